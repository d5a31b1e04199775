package com.welrovan.auto.wallpaper.room;

import java.util.List;

/**
 * The newest artwork that has a source, with whether that source supports a next artwork and its
 * commands (ArtworkDao.getLatestWithSource).
 */
public class ArtworkSource {
  public Artwork artwork;

  /**
   * Comes from the source's row, not from the artwork.
   */
  public boolean supportsNextArtwork;

  public List<UserCommand> commands;
}
