package com.welrovan.auto.wallpaper.gallery;

import android.net.Uri;

/**
 * A photo or a document tree the user picked, one row of chosen_photos (uri is unique).
 */
public class ChosenPhoto {
  /**
   * Row id; chosen_photos rows are otherwise identified by the unique uri.
   */
  public long id;

  public final Uri uri;

  public boolean isTreeUri;

  public ChosenPhoto(Uri uri) {
    this.uri = uri;
  }
}
