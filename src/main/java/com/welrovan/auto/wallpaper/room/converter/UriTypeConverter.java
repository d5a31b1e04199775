package com.welrovan.auto.wallpaper.room.converter;

import android.net.Uri;

/**
 * Stores a Uri as its string form; null stays null both ways.
 */
public class UriTypeConverter {
  public static String fromUri(Uri uri) {
    return uri == null ? null : uri.toString();
  }

  public static Uri toUri(String string) {
    // Uri.parse does not validate; any non-null string gives a Uri.
    return string == null ? null : Uri.parse(string);
  }
}
