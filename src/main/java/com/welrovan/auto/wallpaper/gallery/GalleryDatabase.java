/*
 * Gives access to the two gallery DAOs and empties both tables of the gallery store.
 */
package com.welrovan.auto.wallpaper.gallery;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The gallery store (chosen_photos, metadata_cache). Build it with
 * Room.databaseBuilder(context, GalleryDatabase.class, name); Room finds GalleryDatabase_Impl.
 */
public abstract class GalleryDatabase extends RoomDatabase {
  public abstract ChosenPhotoDao chosenPhotoDao();

  abstract MetadataDao metadataDao();

  @Override
  public void clearAllTables() {
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    // This must run off the main thread. Both deletes share one transaction, so if either delete
    // throws, neither table is emptied.
    beginTransaction();
    try {
      _db.execSQL("DELETE FROM `chosen_photos`");
      _db.execSQL("DELETE FROM `metadata_cache`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }
}
