package com.welrovan.auto.wallpaper.room;

import androidx.room.RoomDatabase;

/**
 * The artwork/source store (Artwork, sources). Build it with
 * Room.databaseBuilder(context, WallpaperDatabase.class, name); Room finds WallpaperDatabase_Impl.
 */
public abstract class WallpaperDatabase extends RoomDatabase {
  public abstract ArtworkDao artworkDao();

  /**
   * Each DAO is created once per database instance (see WallpaperDatabase_Impl).
   */
  public abstract SourceDao sourceDao();
}
