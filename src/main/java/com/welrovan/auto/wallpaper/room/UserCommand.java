package com.welrovan.auto.wallpaper.room;

/**
 * A command a source offers for its current artwork.
 */
public class UserCommand {
  public final int id;

  /**
   * May be null when the stored JSON entry had no title.
   */
  public final String title;

  public UserCommand(int id, String title) {
    this.id = id;
    this.title = title;
  }
}
