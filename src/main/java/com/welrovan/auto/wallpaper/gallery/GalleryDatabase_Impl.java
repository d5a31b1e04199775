/*
 * Backs the gallery's Room database with two tables, chosen_photos and metadata_cache, each keyed
 * by an auto-increment _id and holding a unique uri. createOpenHelper plugs a RoomOpenHelper
 * delegate into the SQLite open helper factory from the configuration. Room then calls that
 * delegate to build the tables on first creation, to check the schema after a migration, and to
 * store the opened database and start invalidation tracking. createInvalidationTracker names both
 * tables so that change observers are told of writes to them. The two DAO accessors each build
 * their DAO lazily, at most once per database instance, and pass this database to it.
 */
package com.welrovan.auto.wallpaper.gallery;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class GalleryDatabase_Impl extends GalleryDatabase {
  /**
   * The DAO is cached here and marked volatile, so the unlocked null check in chosenPhotoDao sees
   * a fully built instance created by another thread.
   */
  private volatile ChosenPhotoDao _chosenPhotoDao;

  private volatile MetadataDao _metadataDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only the two real tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    Map<String, Set<String>> _viewTables = Collections.emptyMap();
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "chosen_photos","metadata_cache");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 6 goes to the delegate, and Room compares it with the stored database version
    // to choose between creating, migrating or just opening.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chosen_photos` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uri` TEXT NOT NULL, `is_tree_uri` INTEGER NOT NULL)");
        // Because this index is unique, each uri can be stored at most once, so a second insert of
        // the same uri conflicts.
        _db.execSQL("CREATE UNIQUE INDEX `index_chosen_photos_uri` ON `chosen_photos` (`uri`)");
        // datetime and location have no NOT NULL, so a cached metadata row may hold only the uri.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `metadata_cache` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uri` TEXT NOT NULL, `datetime` INTEGER, `location` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_metadata_cache_uri` ON `metadata_cache` (`uri`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the same identity hash that is passed to RoomOpenHelper below, and Room
        // compares the two on later opens to detect a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"591bae162b18b21f88ae807552cf255b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped, and room_master_table is kept.
        _db.execSQL("DROP TABLE IF EXISTS `chosen_photos`");
        _db.execSQL("DROP TABLE IF EXISTS `metadata_cache`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the loop is skipped.
        if (GalleryDatabase_Impl.this.mCallbacks != null) {
          int _size = GalleryDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            GalleryDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored on this instance first, so it can be reached through the instance
        // before tracker setup and the registered callbacks run.
        GalleryDatabase_Impl.this.mDatabase = _db;
        GalleryDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (GalleryDatabase_Impl.this.mCallbacks != null) {
          int _size = GalleryDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            GalleryDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(final SupportSQLiteDatabase _db) {
        // Builds the expected shape of chosen_photos. _id has primary-key position 1 and the other
        // columns 0, and each not-null flag matches the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsChosenPhotos = new HashMap<String, TableInfo.Column>(3);
        _columnsChosenPhotos.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsChosenPhotos.put("uri", new TableInfo.Column("uri", "TEXT", true, 0));
        _columnsChosenPhotos.put("is_tree_uri", new TableInfo.Column("is_tree_uri", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChosenPhotos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChosenPhotos = new HashSet<TableInfo.Index>(1);
        _indicesChosenPhotos.add(new TableInfo.Index("index_chosen_photos_uri", true, Arrays.asList("uri")));
        final TableInfo _infoChosenPhotos = new TableInfo("chosen_photos", _columnsChosenPhotos, _foreignKeysChosenPhotos, _indicesChosenPhotos);
        // Reads the table's real schema from the database. Any difference in columns, types,
        // nullability or the unique uri index throws, so a migration that leaves the table wrong
        // stops the open instead of running against a mismatched schema.
        final TableInfo _existingChosenPhotos = TableInfo.read(_db, "chosen_photos");
        if (!_infoChosenPhotos.equals(_existingChosenPhotos)) {
          throw new IllegalStateException("Migration didn't properly handle chosen_photos(com.welrovan.auto.wallpaper.gallery.ChosenPhoto).\n"
                  + " Expected:\n" + _infoChosenPhotos + "\n"
                  + " Found:\n" + _existingChosenPhotos);
        }
        final HashMap<String, TableInfo.Column> _columnsMetadataCache = new HashMap<String, TableInfo.Column>(4);
        _columnsMetadataCache.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsMetadataCache.put("uri", new TableInfo.Column("uri", "TEXT", true, 0));
        // false marks datetime as nullable, as in the CREATE statement, so a migration that adds
        // it as NOT NULL fails this check.
        _columnsMetadataCache.put("datetime", new TableInfo.Column("datetime", "INTEGER", false, 0));
        _columnsMetadataCache.put("location", new TableInfo.Column("location", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMetadataCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMetadataCache = new HashSet<TableInfo.Index>(1);
        _indicesMetadataCache.add(new TableInfo.Index("index_metadata_cache_uri", true, Arrays.asList("uri")));
        final TableInfo _infoMetadataCache = new TableInfo("metadata_cache", _columnsMetadataCache, _foreignKeysMetadataCache, _indicesMetadataCache);
        final TableInfo _existingMetadataCache = TableInfo.read(_db, "metadata_cache");
        if (!_infoMetadataCache.equals(_existingMetadataCache)) {
          throw new IllegalStateException("Migration didn't properly handle metadata_cache(com.welrovan.auto.wallpaper.gallery.Metadata).\n"
                  + " Expected:\n" + _infoMetadataCache + "\n"
                  + " Found:\n" + _existingMetadataCache);
        }
      }
    }, "591bae162b18b21f88ae807552cf255b", "ad83af959f44d71e1ed01d3f18be8cf6");
    // The configured factory builds the real helper from the database name and this callback, so
    // the delegate above is what runs on create and on open.
    final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _builder.name(configuration.name);
    _builder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _config = _builder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_config);
    return _helper;
  }

  @Override
  public ChosenPhotoDao chosenPhotoDao() {
    // Once the DAO is set, it is returned without locking. Inside the lock the null check runs
    // again, so two threads racing past the first check still create only one DAO.
    if (_chosenPhotoDao != null) {
      return _chosenPhotoDao;
    } else {
      synchronized(this) {
        if(_chosenPhotoDao == null) {
          _chosenPhotoDao = new ChosenPhotoDao_Impl(this);
        }
        return _chosenPhotoDao;
      }
    }
  }

  @Override
  MetadataDao metadataDao() {
    // Uses the same double-checked lazy creation as chosenPhotoDao, but this accessor is
    // package-private.
    if (_metadataDao != null) {
      return _metadataDao;
    } else {
      synchronized(this) {
        if(_metadataDao == null) {
          _metadataDao = new MetadataDao_Impl(this);
        }
        return _metadataDao;
      }
    }
  }
}
