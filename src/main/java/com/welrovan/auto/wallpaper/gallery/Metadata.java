package com.welrovan.auto.wallpaper.gallery;

import android.net.Uri;

/**
 * Cached date and place of one photo, one row of metadata_cache (uri is unique).
 */
public class Metadata {
  public long id;

  public final Uri uri;

  /**
   * Boxed so the date can be absent (null).
   */
  public Long datetime;

  public String location;

  public Metadata(Uri uri) {
    this.uri = uri;
  }
}
