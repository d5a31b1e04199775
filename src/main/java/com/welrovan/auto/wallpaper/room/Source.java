package com.welrovan.auto.wallpaper.room;

import android.content.ComponentName;

import java.util.List;

/**
 * An artwork source, one row of the sources table keyed by its component name.
 */
public class Source {
  /**
   * Primary key component_name; it is final, so a different component means a different row.
   */
  public final ComponentName componentName;

  public boolean selected;

  public String label;

  public String defaultDescription;

  public String description;

  /**
   * The primitive fields map to NOT NULL columns; the reference fields map to nullable ones.
   */
  public int color;

  public int targetSdkVersion;

  public ComponentName settingsActivity;

  public ComponentName setupActivity;

  public boolean wantsNetworkAvailable;

  public boolean supportsNextArtwork;

  public List<UserCommand> commands;

  public Source(ComponentName componentName) {
    this.componentName = componentName;
  }
}
