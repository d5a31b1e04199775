/*
 * A metadata DAO with no queries; its constructor ignores the database it is given.
 */
package com.welrovan.auto.wallpaper.gallery;

import androidx.room.RoomDatabase;

public final class MetadataDao_Impl extends MetadataDao {
  public MetadataDao_Impl(RoomDatabase __db) {
  }
}
