package com.welrovan.auto.wallpaper.room;

/**
 * The newest artwork that has a source (ArtworkDao.getLatestWithSource).
 */
public class ArtworkSource {
  public Artwork artwork;
}
