/*
 * Maps ChosenPhoto objects to and from rows of the chosen_photos table through a Room database.
 * Reads bind their arguments, run a query and turn each row into a ChosenPhoto, converting the uri
 * text with UriTypeConverter and the is_tree_uri integer into a boolean. The live variants re-run
 * that read on the database's query executor whenever the table changes, and the paged variant
 * loads it a page at a time. Writes run inside a transaction on the shared database, and the
 * insert adapter and delete statement are built once per instance and reused on every call.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrovan.auto.wallpaper.gallery.converter.UriTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ChosenPhotoDao_Impl extends ChosenPhotoDao {
  /**
   * Shared database handle; every query, statement and transaction in this class goes through it,
   * including those run later by the live and paged sources.
   */
  final RoomDatabase database;

  /**
   * Built once in the constructor and reused for every insert; it binds one ChosenPhoto per
   * execution of its INSERT OR REPLACE statement.
   */
  private final androidx.room.EntityInsertionAdapter insertionAdapter;

  /**
   * Reusable DELETE statement; callers must acquire it and release it afterwards so the next call
   * can use it again.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public ChosenPhotoDao_Impl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<ChosenPhoto>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an unsaved photo whose id is still 0 is written
        // with a NULL _id instead of a literal 0, while a nonzero id replaces any row that has the
        // same key.
        return "INSERT OR REPLACE INTO `chosen_photos`(`_id`,`uri`,`is_tree_uri`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ChosenPhoto value) {
        // Placeholder order is _id, uri, is_tree_uri, matching the column list in the query above.
        stmt.bindLong(1, value.id);
        final String _tmp;
        // A null result from the converter is stored as SQL NULL rather than as a string.
        _tmp = UriTypeConverter.uriToString(value.uri);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final int _tmp_1;
        // The boolean is stored as an integer, 1 for true and 0 for false, which the readers below
        // turn back with a nonzero test.
        _tmp_1 = value.isTreeUri ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chosen_photos";
        return _query;
      }
    };
  }

  @Override
  void deleteAll() {
    // Acquire before the transaction and release in the finally block, so the statement goes back
    // to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was not reached, ending the transaction rolls the delete back.
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  void deleteByIds(final List<Long> ids) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM chosen_photos WHERE _id IN (");
    final int _inputSize = ids.size();
    // Adds one comma-separated placeholder per id, so three ids give the statement DELETE FROM
    // chosen_photos WHERE _id IN (?,?,?).
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A fresh statement is compiled on each call because its text depends on how many ids were
    // passed.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    // Binding indexes start at 1 and follow the list order, and a null element is bound as SQL
    // NULL.
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  LiveData<ChosenPhoto> findLiveById(final Long id) {
    final String _sql = "SELECT * FROM chosen_photos WHERE _id = ?";
    // One argument slot is reserved for the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // compute runs on the query executor, not on the caller's thread, and its result is posted to
    // the returned LiveData.
    return new ComputableLiveData<ChosenPhoto>(database.getQueryExecutor()) {
      private InvalidationTracker.Observer observer;

      @Override
      protected ChosenPhoto compute() {
        // The observer is registered only on the first compute, so later recomputes do not add
        // duplicate observers.
        if (observer == null) {
          // Watches the tables given to it and invalidates the live data when they change.
          observer = new InvalidationTracker.Observer("chosen_photos") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addObserver(observer);
        }
        // The same bound statement is run on every recompute, which is why it is released in
        // finalize and not after each query.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
          final int _cursorIndexOfIsTreeUri = _cursor.getColumnIndexOrThrow("is_tree_uri");
          final ChosenPhoto _result;
          // At most the first row is read, and an id with no matching row yields null.
          if (_cursor.moveToFirst()) {
            final Uri _tmpUri;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfUri);
            _tmpUri = UriTypeConverter.stringToUri(_tmp);
            // The constructor takes only the uri, so id and isTreeUri are assigned afterwards from
            // the same row.
            _result = new ChosenPhoto(_tmpUri);
            _result.id = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsTreeUri;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsTreeUri);
            // Any nonzero stored value maps to true, for example 1 gives true and 0 gives false.
            _tmpIsTreeUri = _tmp_1 != 0;
            _result.isTreeUri = _tmpIsTreeUri;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query once this LiveData source is no longer reachable, since every
      // recompute reuses it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  ChosenPhoto findById(final Long id) {
    final String _sql = "SELECT * FROM chosen_photos WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
      final int _cursorIndexOfIsTreeUri = _cursor.getColumnIndexOrThrow("is_tree_uri");
      final ChosenPhoto _result;
      if (_cursor.moveToFirst()) {
        final Uri _tmpUri;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfUri);
        _tmpUri = UriTypeConverter.stringToUri(_tmp);
        _result = new ChosenPhoto(_tmpUri);
        _result.id = _cursor.getLong(_cursorIndexOfId);
        final boolean _tmpIsTreeUri;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTreeUri);
        _tmpIsTreeUri = _tmp_1 != 0;
        _result.isTreeUri = _tmpIsTreeUri;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the pooled query so that later acquires can reuse it; the query is not
      // used after this.
      _statement.release();
    }
  }

  @Override
  List<ChosenPhoto> findByIds(final List<Long> ids) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM chosen_photos WHERE _id IN (");
    // The number of ids fixes both the placeholder count and the argument count, so an id list of
    // size n reserves n slots.
    final int _inputSize = ids.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
      final int _cursorIndexOfIsTreeUri = _cursor.getColumnIndexOrThrow("is_tree_uri");
      // Rows come back in database order, not in the order of the ids argument, and ids that match
      // no row are simply absent.
      final List<ChosenPhoto> _result = new ArrayList<ChosenPhoto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChosenPhoto _item_1;
        final Uri _tmpUri;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfUri);
        _tmpUri = UriTypeConverter.stringToUri(_tmp);
        _item_1 = new ChosenPhoto(_tmpUri);
        _item_1.id = _cursor.getLong(_cursorIndexOfId);
        final boolean _tmpIsTreeUri;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTreeUri);
        _tmpIsTreeUri = _tmp_1 != 0;
        _item_1.isTreeUri = _tmpIsTreeUri;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  DataSource.Factory<Integer, ChosenPhoto> findAllPaged() {
    // Highest _id first, so the most recently inserted rows lead the list when ids increase.
    final String _sql = "SELECT * FROM chosen_photos ORDER BY _id DESC";
    // This one query is shared by every data source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, ChosenPhoto>() {
      @Override
      public DataSource<Integer, ChosenPhoto> create() {
        // The data source pages through the shared query with limit and offset and is invalidated
        // when chosen_photos changes; false means the page loads are not wrapped in a transaction.
        return new androidx.room.paging.LimitOffsetDataSource<ChosenPhoto>(database, _statement, false, "chosen_photos") {
          @Override
          protected List<ChosenPhoto> convertRows(final Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfUri = cursor.getColumnIndexOrThrow("uri");
            final int _cursorIndexOfIsTreeUri = cursor.getColumnIndexOrThrow("is_tree_uri");
            final List<ChosenPhoto> _result = new ArrayList<ChosenPhoto>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ChosenPhoto _item;
              final Uri _tmpUri;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfUri);
              _tmpUri = UriTypeConverter.stringToUri(_tmp);
              _item = new ChosenPhoto(_tmpUri);
              _item.id = cursor.getLong(_cursorIndexOfId);
              final boolean _tmpIsTreeUri;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsTreeUri);
              _tmpIsTreeUri = _tmp_1 != 0;
              _item.isTreeUri = _tmpIsTreeUri;
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  LiveData<List<ChosenPhoto>> findAllLive() {
    final String _sql = "SELECT * FROM chosen_photos ORDER BY _id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ChosenPhoto>>(database.getQueryExecutor()) {
      private InvalidationTracker.Observer observer;

      @Override
      protected List<ChosenPhoto> compute() {
        if (observer == null) {
          // Any change to the watched tables triggers a new compute.
          observer = new InvalidationTracker.Observer("chosen_photos") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addObserver(observer);
        }
        // Each invalidation re-reads the whole table and builds a new list, so observers receive a
        // complete snapshot rather than a change.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
          final int _cursorIndexOfIsTreeUri = _cursor.getColumnIndexOrThrow("is_tree_uri");
          final List<ChosenPhoto> _result = new ArrayList<ChosenPhoto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChosenPhoto _item;
            final Uri _tmpUri;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfUri);
            _tmpUri = UriTypeConverter.stringToUri(_tmp);
            _item = new ChosenPhoto(_tmpUri);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsTreeUri;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsTreeUri);
            _tmpIsTreeUri = _tmp_1 != 0;
            _item.isTreeUri = _tmpIsTreeUri;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the shared statement only when this source is finalized, because each recompute
      // runs the query again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<ChosenPhoto> findAll() {
    // Synchronous full read on the calling thread, ordered the same way as findAllLive and
    // findAllPaged.
    final String _sql = "SELECT * FROM chosen_photos ORDER BY _id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
      final int _cursorIndexOfIsTreeUri = _cursor.getColumnIndexOrThrow("is_tree_uri");
      final List<ChosenPhoto> _result = new ArrayList<ChosenPhoto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChosenPhoto _item;
        final Uri _tmpUri;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfUri);
        _tmpUri = UriTypeConverter.stringToUri(_tmp);
        _item = new ChosenPhoto(_tmpUri);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        final boolean _tmpIsTreeUri;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTreeUri);
        _tmpIsTreeUri = _tmp_1 != 0;
        _item.isTreeUri = _tmpIsTreeUri;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  void insertAll(final List<ChosenPhoto> chosenPhotos) {
    // All rows go in one transaction, so if any insert throws, none of the list is kept.
    database.beginTransaction();
    try {
      insertionAdapter.insert(chosenPhotos);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  long insert(final ChosenPhoto photo) {
    long _result;
    database.beginTransaction();
    try {
      // Returns the row id reported for the inserted or replaced row, which is the new key when
      // the photo's id was 0.
      _result = insertionAdapter.insertAndReturnId(photo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }
}
