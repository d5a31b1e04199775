package com.welrovan.auto.wallpaper.gallery.converter;

import android.net.Uri;

/**
 * Stores a Uri as its string form; null stays null both ways.
 */
public class UriTypeConverter {
  public static String uriToString(Uri uri) {
    return uri == null ? null : uri.toString();
  }

  public static Uri stringToUri(String string) {
    // Uri.parse does not validate, so every non-null stored string comes back as a Uri.
    return string == null ? null : Uri.parse(string);
  }
}
