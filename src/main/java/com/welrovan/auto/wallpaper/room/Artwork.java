package com.welrovan.auto.wallpaper.room;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.util.Date;

/**
 * One image a source delivered, one row of the Artwork table.
 */
public class Artwork {
  public long id;

  /**
   * Stored in column sourceComponentName as the flattened component name.
   */
  public ComponentName componentName;

  public Uri imageUri;

  public String title;

  public String byline;

  public String attribution;

  public String token;

  public String metaFont;

  /**
   * Stored as date_added in milliseconds; DateTypeConverter reads it back.
   */
  public Date date;

  public Intent viewIntent;
}
