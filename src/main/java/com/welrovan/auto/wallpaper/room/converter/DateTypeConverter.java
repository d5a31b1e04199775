package com.welrovan.auto.wallpaper.room.converter;

import java.util.Date;

/**
 * Reads a stored millisecond time back as a Date; NULL reads as null.
 */
public class DateTypeConverter {
  /**
   * Only the Long-to-Date direction is defined here.
   */
  public static Date toDate(Long time) {
    return time == null ? null : new Date(time);
  }
}
