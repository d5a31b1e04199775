/*
 * Backs WallpaperDatabase with SQLite. The open helper creates the Artwork and sources tables and
 * Room's master table when the file is first made, and drops them on demand. On each open it hands
 * the database to the base class and starts invalidation tracking. The two DAOs are built lazily,
 * at most once each, and share this database. clearAllTables empties both tables in one
 * transaction and must run off the main thread.
 */
package com.welrovan.auto.wallpaper.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of WallpaperDatabase (tables Artwork and sources), written the way Room
 * generates it, like GalleryDatabase_Impl. The identity hash stands for this schema.
 */
public final class WallpaperDatabase_Impl extends WallpaperDatabase {
  /**
   * Volatile so the unsynchronized first check in artworkDao() sees a fully built instance written
   * by another thread.
   */
  private volatile ArtworkDao _artworkDao;

  private volatile SourceDao _sourceDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    Map<String, Set<String>> _viewTables = Collections.emptyMap();
    // The tracker watches exactly these two table names; they must match the CREATE TABLE names or
    // LiveData queries on them will not refresh.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Artwork","sources");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 and the identity hash passed below tie this helper to the schema written in
    // createAllTables; changing a table means changing both.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Artwork` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourceComponentName` TEXT, `imageUri` TEXT, `title` TEXT, `byline` TEXT, `attribution` TEXT, `token` TEXT, `metaFont` TEXT, `date_added` INTEGER, `viewIntent` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sources` (`component_name` TEXT NOT NULL, `selected` INTEGER NOT NULL, `label` TEXT, `defaultDescription` TEXT, `description` TEXT, `color` INTEGER NOT NULL, `targetSdkVersion` INTEGER NOT NULL, `settingsActivity` TEXT, `setupActivity` TEXT, `wantsNetworkAvailable` INTEGER NOT NULL, `supportsNextArtwork` INTEGER NOT NULL, `commands` TEXT, PRIMARY KEY(`component_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema's identity hash in the fixed master row so a later open can compare
        // it with the hash given to the helper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"02c3dd6013d2d984e26daf39f64c3555\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Artwork`");
        _db.execSQL("DROP TABLE IF EXISTS `sources`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were added to the builder, so it is checked
        // before the loop.
        if (WallpaperDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0; _i < WallpaperDatabase_Impl.this.mCallbacks.size(); _i++) {
            WallpaperDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before user callbacks run, so
        // both already see an open database.
        WallpaperDatabase_Impl.this.mDatabase = _db;
        WallpaperDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (WallpaperDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0; _i < WallpaperDatabase_Impl.this.mCallbacks.size(); _i++) {
            WallpaperDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }
    }, "02c3dd6013d2d984e26daf39f64c3555");
    final SupportSQLiteOpenHelper.Configuration _config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_config);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes are blocking writes.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together; if either throws, endTransaction runs without
      // setTransactionSuccessful and the transaction rolls back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Artwork`");
      _db.execSQL("DELETE FROM `sources`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public ArtworkDao artworkDao() {
    if (_artworkDao != null) {
      return _artworkDao;
    } else {
      // Double-checked locking: the second null test under the lock stops two threads from each
      // building a DAO.
      synchronized(this) {
        if(_artworkDao == null) {
          _artworkDao = new ArtworkDao_Impl(this);
        }
        return _artworkDao;
      }
    }
  }

  @Override
  public SourceDao sourceDao() {
    if (_sourceDao != null) {
      return _sourceDao;
    } else {
      synchronized(this) {
        if(_sourceDao == null) {
          _sourceDao = new SourceDao_Impl(this);
        }
        return _sourceDao;
      }
    }
  }
}
