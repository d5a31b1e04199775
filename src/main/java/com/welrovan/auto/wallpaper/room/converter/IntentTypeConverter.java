package com.welrovan.auto.wallpaper.room.converter;

import android.content.Intent;

import java.net.URISyntaxException;

/**
 * Reads back an Intent stored as Intent.toUri(Intent.URI_INTENT_SCHEME); NULL or an unreadable
 * string reads as null.
 */
public class IntentTypeConverter {
  public static Intent toIntent(String string) {
    if (string == null) {
      return null;
    }
    try {
      // A string that is not an intent: URI still parses, into an ACTION_VIEW intent with that
      // string as its data.
      return Intent.parseUri(string, Intent.URI_INTENT_SCHEME);
    } catch (URISyntaxException e) {
      return null;
    }
  }
}
