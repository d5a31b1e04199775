/*
 * Stores Artwork objects in the SQLite artwork table and reads them back through a Room database
 * handle. Writes use three reusable statements set up in the constructor (insert, delete by id,
 * delete by image URI), or SQL built per call when a list of ids decides the number of
 * placeholders. Each write runs in its own transaction on the shared database, so a failure rolls
 * the change back. Reads bind arguments into pooled queries, resolve column positions once, then
 * copy every row field by field, using the converter classes to turn stored strings and numbers
 * into ComponentName, Uri, Date and Intent values. Most list reads order by date_added descending,
 * so the first row is the newest; getLatest, observeAll and getLatestWithSource rely on that
 * order.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrovan.auto.wallpaper.room.converter.ComponentNameTypeConverter;
import com.welrovan.auto.wallpaper.room.converter.DateTypeConverter;
import com.welrovan.auto.wallpaper.room.converter.IntentTypeConverter;
import com.welrovan.auto.wallpaper.room.converter.UriTypeConverter;
import com.welrovan.auto.wallpaper.room.converter.UserCommandTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Implements the abstract methods of ArtworkDao. Keeps no row data between calls: its only state
 * is the database handle and the three write statements created from it.
 */
@SuppressWarnings("unchecked")
public final class ArtworkDao_Impl extends ArtworkDao {
  /**
   * Database that every query, transaction and reusable statement in this class runs against. Its
   * schema must contain the artwork table, and for getLatestWithSource also the sources table,
   * because the SQL here names them directly.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the insert statement for one Artwork. Only insert uses it, and insert
   * supplies the transaction around it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfArtwork;

  /**
   * Deletes by primary key alone; binding reads only the id, so every other Artwork field is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfArtwork;

  /**
   * One compiled DELETE by imageUri, reused across calls. deleteByUri must acquire it before
   * binding and release it afterwards so the next caller can use it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUri;

  public ArtworkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind indexes must follow the column list in createQuery: 1 is _id, 2 sourceComponentName, 3
    // imageUri, and so on up to 10 for viewIntent. Adding or reordering a column means changing
    // both the SQL and every index after it.
    this.__insertionAdapterOfArtwork = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an Artwork still holding the default id 0 gets a
        // key chosen by SQLite when _id is an integer primary key, while a nonzero id is inserted
        // as given. OR ABORT makes a conflicting row, for example a duplicate _id, fail the
        // statement and throw instead of replacing the existing row.
        return "INSERT OR ABORT INTO `Artwork`(`_id`,`sourceComponentName`,`imageUri`,`title`,`byline`,`attribution`,`token`,`metaFont`,`date_added`,`viewIntent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object item) {
        final Artwork value = (Artwork) item;
        // The id is bound even when it is 0; the SQL, not this method, decides whether it becomes
        // NULL.
        stmt.bindLong(1, value.id);
        final String _tmp;
        // A null converter result is bound as SQL NULL, not as an empty string. Later lookups with
        // sourceComponentName = ? can never match such a row, because comparing with NULL is never
        // true.
        _tmp = ComponentNameTypeConverter.fromComponentName(value.componentName);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = UriTypeConverter.fromUri(value.imageUri);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        // The compiled insert statement is reused from one insert to the next, so each null field
        // is bound as NULL explicitly; this stops a value from an earlier insert from staying in
        // that slot.
        if (value.title == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.title);
        }
        if (value.byline == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.byline);
        }
        if (value.attribution == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.attribution);
        }
        if (value.token == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.token);
        }
        if (value.metaFont == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.metaFont);
        }
        // A missing date or a zero timestamp is stored as NULL
        final Long _tmp_2;
        if (value.date != null && value.date.getTime() != 0L) {
          _tmp_2 = value.date.getTime();
        } else {
          _tmp_2 = null;
        }
        // Rows written with NULL here sort after all dated rows in the date_added DESC reads,
        // because SQLite orders NULL below every value.
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        final String _tmp_3;
        // The Intent is stored as its intent-scheme URI string, and a null intent becomes NULL.
        // Reads pass that string to IntentTypeConverter.toIntent, so the write format here and
        // that converter must stay in step.
        _tmp_3 = value.viewIntent != null ? value.viewIntent.toUri(Intent.URI_INTENT_SCHEME) : null;
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfArtwork = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Matches on _id only. An Artwork whose id was never assigned (still 0) removes a row only
        // if a row with _id 0 exists.
        return "DELETE FROM `Artwork` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object item) {
        stmt.bindLong(1, ((Artwork) item).id);
      }
    };
    this.__preparedStmtOfDeleteByUri = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with exactly this imageUri string, which can be more than one row.
        final String _query = "DELETE FROM artwork WHERE imageUri=?";
        return _query;
      }
    };
  }

  @Override
  long insert(final Artwork artwork) {
    // The insert runs in its own transaction. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row. When _id is an integer primary key and 0 was passed in,
      // this is the newly assigned id.
      final long _result = __insertionAdapterOfArtwork.insertAndReturnId(artwork);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction always runs, committing only if setTransactionSuccessful was reached first.
      __db.endTransaction();
    }
  }

  @Override
  void delete(final Artwork artworks) {
    __db.beginTransaction();
    try {
      // handle deletes the one row whose _id matches. A missing row removes nothing and is not an
      // error.
      __deletionAdapterOfArtwork.handle(artworks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUri(final Uri uri) {
    // The shared statement is acquired before the transaction starts and released in finally after
    // it ends, so a failed delete still frees it for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUri.acquire();
    __db.beginTransaction();
    try {
      final String _tmp;
      // A null converter result binds NULL, and imageUri = NULL matches no row, so nothing is
      // deleted in that case.
      _tmp = UriTypeConverter.fromUri(uri);
      if (_tmp == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, _tmp);
      }
      // The number of deleted rows is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUri.release(_stmt);
    }
  }

  @Override
  void deleteByComponentExcept(final ComponentName componentName,
      final List<Long> artworksToRetain) {
    // SQL is built on every call because the placeholder count follows the list size. For ids [5,
    // 9] the text is DELETE FROM artwork WHERE sourceComponentName = ? AND _id NOT IN (?,?), bound
    // as the component string at 1, 5 at 2 and 9 at 3.
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM artwork WHERE sourceComponentName = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND _id NOT IN (");
    // An empty list yields NOT IN (), which SQLite accepts and treats as true, so every row of
    // that component is deleted.
    final int _inputSize = artworksToRetain.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled straight from the database rather than from a pool, since the SQL text changes with
    // the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    final String _tmp;
    _tmp = ComponentNameTypeConverter.fromComponentName(componentName);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null element binds NULL. With NULL in a NOT IN list the test is never true, so one null id
    // means no row is deleted at all.
    for (Long _item : artworksToRetain) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding happens before the transaction; only the execution runs inside it and is rolled back
    // if it throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  List<Artwork> getByUriAndIds(final Uri uri, final List<Long> artworksToRetain) {
    // Returns rows that have this imageUri and whose _id is in the list. The SQL has no ORDER BY,
    // so the order of the result is not defined.
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM artwork WHERE imageUri=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND _id IN (");
    final int _inputSize = artworksToRetain.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One slot for the URI plus one for each id. Three ids give 4 arguments, with the ids bound at
    // indexes 2 to 4.
    final int _argCount = 1 + _inputSize;
    // Pooled query object; it goes back to the pool in the finally block, after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    final String _tmp;
    _tmp = UriTypeConverter.fromUri(uri);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null id binds NULL, which never equals any _id, so it adds no rows. An empty list yields
    // IN (), which is false, so the result is empty.
    for (Long _item : artworksToRetain) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once, before the loop. getColumnIndexOrThrow throws if the
      // result set lacks a column, for example when the table schema and this mapping differ.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("sourceComponentName");
      final int _cursorIndexOfImageUri = _cursor.getColumnIndexOrThrow("imageUri");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfByline = _cursor.getColumnIndexOrThrow("byline");
      final int _cursorIndexOfAttribution = _cursor.getColumnIndexOrThrow("attribution");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfMetaFont = _cursor.getColumnIndexOrThrow("metaFont");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfViewIntent = _cursor.getColumnIndexOrThrow("viewIntent");
      // Sized from the row count so the list does not have to grow while it is filled.
      final List<Artwork> _result = new ArrayList<Artwork>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Artwork _item_1;
        _item_1 = new Artwork();
        // Every column is copied into a new Artwork. String columns that hold NULL come back as
        // null fields.
        _item_1.id = _cursor.getLong(_cursorIndexOfId);
        final ComponentName _tmpComponentName;
        _tmpComponentName = ComponentNameTypeConverter.toComponentName(_cursor.getString(_cursorIndexOfComponentName));
        _item_1.componentName = _tmpComponentName;
        final Uri _tmpImageUri;
        _tmpImageUri = UriTypeConverter.toUri(_cursor.getString(_cursorIndexOfImageUri));
        _item_1.imageUri = _tmpImageUri;
        _item_1.title = _cursor.getString(_cursorIndexOfTitle);
        _item_1.byline = _cursor.getString(_cursorIndexOfByline);
        _item_1.attribution = _cursor.getString(_cursorIndexOfAttribution);
        _item_1.token = _cursor.getString(_cursorIndexOfToken);
        _item_1.metaFont = _cursor.getString(_cursorIndexOfMetaFont);
        final Date _tmpDate;
        final Long _tmp_1;
        // date_added is checked for NULL first, so a stored NULL reaches DateTypeConverter.toDate
        // as a null Long rather than as a number.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateTypeConverter.toDate(_tmp_1);
        _item_1.date = _tmpDate;
        final Intent _tmpViewIntent;
        _tmpViewIntent = IntentTypeConverter.toIntent(_cursor.getString(_cursorIndexOfViewIntent));
        _item_1.viewIntent = _tmpViewIntent;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released. Both steps run even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  List<Artwork> getByTokenAndIds(final String token, final List<Long> artworksToRetain) {
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM artwork WHERE token=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND _id IN (");
    final int _inputSize = artworksToRetain.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // With an empty id list the SQL ends in IN () and the count is 1, so the result is always
    // empty.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    _argIndex = 2;
    for (Long _item : artworksToRetain) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Reads run without an explicit transaction; each query sees the table as it is when the
    // cursor is filled.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("sourceComponentName");
      final int _cursorIndexOfImageUri = _cursor.getColumnIndexOrThrow("imageUri");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfByline = _cursor.getColumnIndexOrThrow("byline");
      final int _cursorIndexOfAttribution = _cursor.getColumnIndexOrThrow("attribution");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfMetaFont = _cursor.getColumnIndexOrThrow("metaFont");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfViewIntent = _cursor.getColumnIndexOrThrow("viewIntent");
      // No ORDER BY in the SQL, so rows come back in whatever order SQLite produces them.
      final List<Artwork> _result = new ArrayList<Artwork>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Artwork _item_1;
        _item_1 = new Artwork();
        _item_1.id = _cursor.getLong(_cursorIndexOfId);
        final ComponentName _tmpComponentName;
        _tmpComponentName = ComponentNameTypeConverter.toComponentName(_cursor.getString(_cursorIndexOfComponentName));
        _item_1.componentName = _tmpComponentName;
        final Uri _tmpImageUri;
        _tmpImageUri = UriTypeConverter.toUri(_cursor.getString(_cursorIndexOfImageUri));
        _item_1.imageUri = _tmpImageUri;
        _item_1.title = _cursor.getString(_cursorIndexOfTitle);
        _item_1.byline = _cursor.getString(_cursorIndexOfByline);
        _item_1.attribution = _cursor.getString(_cursorIndexOfAttribution);
        _item_1.token = _cursor.getString(_cursorIndexOfToken);
        _item_1.metaFont = _cursor.getString(_cursorIndexOfMetaFont);
        final Date _tmpDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateTypeConverter.toDate(_tmp);
        _item_1.date = _tmpDate;
        final Intent _tmpViewIntent;
        _tmpViewIntent = IntentTypeConverter.toIntent(_cursor.getString(_cursorIndexOfViewIntent));
        _item_1.viewIntent = _tmpViewIntent;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Artwork> getAll() {
    // Newest first. Rows whose date was missing or zero have NULL in date_added and therefore come
    // last.
    final String _sql = "SELECT * FROM artwork ORDER BY date_added DESC";
    // No placeholders in the SQL, hence an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("sourceComponentName");
      final int _cursorIndexOfImageUri = _cursor.getColumnIndexOrThrow("imageUri");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfByline = _cursor.getColumnIndexOrThrow("byline");
      final int _cursorIndexOfAttribution = _cursor.getColumnIndexOrThrow("attribution");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfMetaFont = _cursor.getColumnIndexOrThrow("metaFont");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfViewIntent = _cursor.getColumnIndexOrThrow("viewIntent");
      // Every row of the table is loaded into memory at once.
      final List<Artwork> _result = new ArrayList<Artwork>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Artwork _item;
        _item = new Artwork();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        final ComponentName _tmpComponentName;
        _tmpComponentName = ComponentNameTypeConverter.toComponentName(_cursor.getString(_cursorIndexOfComponentName));
        _item.componentName = _tmpComponentName;
        final Uri _tmpImageUri;
        _tmpImageUri = UriTypeConverter.toUri(_cursor.getString(_cursorIndexOfImageUri));
        _item.imageUri = _tmpImageUri;
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.byline = _cursor.getString(_cursorIndexOfByline);
        _item.attribution = _cursor.getString(_cursorIndexOfAttribution);
        _item.token = _cursor.getString(_cursorIndexOfToken);
        _item.metaFont = _cursor.getString(_cursorIndexOfMetaFont);
        final Date _tmpDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateTypeConverter.toDate(_tmp);
        _item.date = _tmpDate;
        final Intent _tmpViewIntent;
        _tmpViewIntent = IntentTypeConverter.toIntent(_cursor.getString(_cursorIndexOfViewIntent));
        _item.viewIntent = _tmpViewIntent;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by primary key value and returns null when no row has that id.
   */
  @Override
  public Artwork getById(final long id) {
    final String _sql = "SELECT * FROM artwork WHERE _id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as given; 0 or a negative id simply finds no row unless such a row exists.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("sourceComponentName");
      final int _cursorIndexOfImageUri = _cursor.getColumnIndexOrThrow("imageUri");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfByline = _cursor.getColumnIndexOrThrow("byline");
      final int _cursorIndexOfAttribution = _cursor.getColumnIndexOrThrow("attribution");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfMetaFont = _cursor.getColumnIndexOrThrow("metaFont");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfViewIntent = _cursor.getColumnIndexOrThrow("viewIntent");
      final Artwork _result;
      // Only the first row is mapped. An empty cursor gives null rather than an exception.
      if(_cursor.moveToFirst()) {
        _result = new Artwork();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        final ComponentName _tmpComponentName;
        _tmpComponentName = ComponentNameTypeConverter.toComponentName(_cursor.getString(_cursorIndexOfComponentName));
        _result.componentName = _tmpComponentName;
        final Uri _tmpImageUri;
        _tmpImageUri = UriTypeConverter.toUri(_cursor.getString(_cursorIndexOfImageUri));
        _result.imageUri = _tmpImageUri;
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.byline = _cursor.getString(_cursorIndexOfByline);
        _result.attribution = _cursor.getString(_cursorIndexOfAttribution);
        _result.token = _cursor.getString(_cursorIndexOfToken);
        _result.metaFont = _cursor.getString(_cursorIndexOfMetaFont);
        final Date _tmpDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateTypeConverter.toDate(_tmp);
        _result.date = _tmpDate;
        final Intent _tmpViewIntent;
        _tmpViewIntent = IntentTypeConverter.toIntent(_cursor.getString(_cursorIndexOfViewIntent));
        _result.viewIntent = _tmpViewIntent;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Artwork> getByUri(final Uri uri) {
    final String _sql = "SELECT * FROM artwork WHERE imageUri=? ORDER BY date_added DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    // A null converter result binds NULL; imageUri = NULL is never true, so the list is empty.
    _tmp = UriTypeConverter.fromUri(uri);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("sourceComponentName");
      final int _cursorIndexOfImageUri = _cursor.getColumnIndexOrThrow("imageUri");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfByline = _cursor.getColumnIndexOrThrow("byline");
      final int _cursorIndexOfAttribution = _cursor.getColumnIndexOrThrow("attribution");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfMetaFont = _cursor.getColumnIndexOrThrow("metaFont");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfViewIntent = _cursor.getColumnIndexOrThrow("viewIntent");
      // One Artwork per matching row, in the same newest-first order as the cursor.
      final List<Artwork> _result = new ArrayList<Artwork>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Artwork _item;
        _item = new Artwork();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        final ComponentName _tmpComponentName;
        _tmpComponentName = ComponentNameTypeConverter.toComponentName(_cursor.getString(_cursorIndexOfComponentName));
        _item.componentName = _tmpComponentName;
        final Uri _tmpImageUri;
        _tmpImageUri = UriTypeConverter.toUri(_cursor.getString(_cursorIndexOfImageUri));
        _item.imageUri = _tmpImageUri;
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.byline = _cursor.getString(_cursorIndexOfByline);
        _item.attribution = _cursor.getString(_cursorIndexOfAttribution);
        _item.token = _cursor.getString(_cursorIndexOfToken);
        _item.metaFont = _cursor.getString(_cursorIndexOfMetaFont);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateTypeConverter.toDate(_tmp_1);
        _item.date = _tmpDate;
        final Intent _tmpViewIntent;
        _tmpViewIntent = IntentTypeConverter.toIntent(_cursor.getString(_cursorIndexOfViewIntent));
        _item.viewIntent = _tmpViewIntent;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Artwork> getByToken(final String token) {
    final String _sql = "SELECT * FROM artwork WHERE token=? ORDER BY date_added DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("sourceComponentName");
      final int _cursorIndexOfImageUri = _cursor.getColumnIndexOrThrow("imageUri");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfByline = _cursor.getColumnIndexOrThrow("byline");
      final int _cursorIndexOfAttribution = _cursor.getColumnIndexOrThrow("attribution");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfMetaFont = _cursor.getColumnIndexOrThrow("metaFont");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfViewIntent = _cursor.getColumnIndexOrThrow("viewIntent");
      // List order follows the cursor, so index 0 holds the newest row that has a date.
      final List<Artwork> _result = new ArrayList<Artwork>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Artwork _item;
        _item = new Artwork();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        final ComponentName _tmpComponentName;
        _tmpComponentName = ComponentNameTypeConverter.toComponentName(_cursor.getString(_cursorIndexOfComponentName));
        _item.componentName = _tmpComponentName;
        final Uri _tmpImageUri;
        _tmpImageUri = UriTypeConverter.toUri(_cursor.getString(_cursorIndexOfImageUri));
        _item.imageUri = _tmpImageUri;
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.byline = _cursor.getString(_cursorIndexOfByline);
        _item.attribution = _cursor.getString(_cursorIndexOfAttribution);
        _item.token = _cursor.getString(_cursorIndexOfToken);
        _item.metaFont = _cursor.getString(_cursorIndexOfMetaFont);
        final Date _tmpDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateTypeConverter.toDate(_tmp);
        _item.date = _tmpDate;
        final Intent _tmpViewIntent;
        _tmpViewIntent = IntentTypeConverter.toIntent(_cursor.getString(_cursorIndexOfViewIntent));
        _item.viewIntent = _tmpViewIntent;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByComponent(final ComponentName componentName) {
    final String _sql = "SELECT COUNT(distinct imageUri) FROM artwork WHERE sourceComponentName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = ComponentNameTypeConverter.fromComponentName(componentName);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT always returns one row, so the fallback of 0 applies only if the cursor has no row
      // at all.
      if (_cursor.moveToFirst()) {
        // The count is the only column of the result, hence index 0.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  Cursor queryCursorByComponent(final ComponentName componentName) {
    final String _sql = "SELECT * FROM artwork WHERE sourceComponentName=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    // A null converter result binds NULL, which matches no row and gives an empty cursor.
    _tmp = ComponentNameTypeConverter.fromComponentName(componentName);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public List<Artwork> getByComponent(final ComponentName componentName) {
    final String _sql = "SELECT * FROM artwork WHERE sourceComponentName = ? ORDER BY date_added DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = ComponentNameTypeConverter.fromComponentName(componentName);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("sourceComponentName");
      final int _cursorIndexOfImageUri = _cursor.getColumnIndexOrThrow("imageUri");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfByline = _cursor.getColumnIndexOrThrow("byline");
      final int _cursorIndexOfAttribution = _cursor.getColumnIndexOrThrow("attribution");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfMetaFont = _cursor.getColumnIndexOrThrow("metaFont");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfViewIntent = _cursor.getColumnIndexOrThrow("viewIntent");
      // Undated rows sit at the end of this list because of the DESC ordering on date_added.
      final List<Artwork> _result = new ArrayList<Artwork>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Artwork _item;
        _item = new Artwork();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        final ComponentName _tmpComponentName;
        _tmpComponentName = ComponentNameTypeConverter.toComponentName(_cursor.getString(_cursorIndexOfComponentName));
        _item.componentName = _tmpComponentName;
        final Uri _tmpImageUri;
        _tmpImageUri = UriTypeConverter.toUri(_cursor.getString(_cursorIndexOfImageUri));
        _item.imageUri = _tmpImageUri;
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.byline = _cursor.getString(_cursorIndexOfByline);
        _item.attribution = _cursor.getString(_cursorIndexOfAttribution);
        _item.token = _cursor.getString(_cursorIndexOfToken);
        _item.metaFont = _cursor.getString(_cursorIndexOfMetaFont);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateTypeConverter.toDate(_tmp_1);
        _item.date = _tmpDate;
        final Intent _tmpViewIntent;
        _tmpViewIntent = IntentTypeConverter.toIntent(_cursor.getString(_cursorIndexOfViewIntent));
        _item.viewIntent = _tmpViewIntent;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Artwork> observeAll() {
    final String _sql = "SELECT * FROM artwork ORDER BY date_added DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData calls compute on the database's query executor while the LiveData is
    // active, and again after each invalidate call.
    return new androidx.lifecycle.ComputableLiveData<Artwork>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer observer;

      @Override
      protected Artwork compute() {
        // The null check creates and registers the table observer only on the first compute,
        // keeping one observer for the life of this LiveData.
        if (observer == null) {
          // Any change to the artwork table calls invalidate, which schedules a new compute and so
          // delivers a fresh latest row.
          observer = new InvalidationTracker.Observer("artwork") {
            @Override
            public void onInvalidated(final Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addObserver(observer);
        }
        // The same pooled statement is reused on every recompute, so only the cursor is closed
        // here, not the statement.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("sourceComponentName");
          final int _cursorIndexOfImageUri = _cursor.getColumnIndexOrThrow("imageUri");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfByline = _cursor.getColumnIndexOrThrow("byline");
          final int _cursorIndexOfAttribution = _cursor.getColumnIndexOrThrow("attribution");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
          final int _cursorIndexOfMetaFont = _cursor.getColumnIndexOrThrow("metaFont");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date_added");
          final int _cursorIndexOfViewIntent = _cursor.getColumnIndexOrThrow("viewIntent");
          final Artwork _result;
          // As in getLatest, an empty table yields null, which is delivered to observers as the
          // current value.
          if(_cursor.moveToFirst()) {
            _result = new Artwork();
            _result.id = _cursor.getLong(_cursorIndexOfId);
            final ComponentName _tmpComponentName;
            _tmpComponentName = ComponentNameTypeConverter.toComponentName(_cursor.getString(_cursorIndexOfComponentName));
            _result.componentName = _tmpComponentName;
            final Uri _tmpImageUri;
            _tmpImageUri = UriTypeConverter.toUri(_cursor.getString(_cursorIndexOfImageUri));
            _result.imageUri = _tmpImageUri;
            _result.title = _cursor.getString(_cursorIndexOfTitle);
            _result.byline = _cursor.getString(_cursorIndexOfByline);
            _result.attribution = _cursor.getString(_cursorIndexOfAttribution);
            _result.token = _cursor.getString(_cursorIndexOfToken);
            _result.metaFont = _cursor.getString(_cursorIndexOfMetaFont);
            final Date _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = DateTypeConverter.toDate(_tmp);
            _result.date = _tmpDate;
            final Intent _tmpViewIntent;
            _tmpViewIntent = IntentTypeConverter.toIntent(_cursor.getString(_cursorIndexOfViewIntent));
            _result.viewIntent = _tmpViewIntent;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is held for the life of this LiveData and goes back to the pool only
        // when the object is finalized.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public Artwork getLatest() {
    final String _sql = "SELECT * FROM artwork ORDER BY date_added DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query selects every row, but only the first is mapped; the cursor is closed in finally
    // whatever happens.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("sourceComponentName");
      final int _cursorIndexOfImageUri = _cursor.getColumnIndexOrThrow("imageUri");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfByline = _cursor.getColumnIndexOrThrow("byline");
      final int _cursorIndexOfAttribution = _cursor.getColumnIndexOrThrow("attribution");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfMetaFont = _cursor.getColumnIndexOrThrow("metaFont");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfViewIntent = _cursor.getColumnIndexOrThrow("viewIntent");
      final Artwork _result;
      if(_cursor.moveToFirst()) {
        _result = new Artwork();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        final ComponentName _tmpComponentName;
        _tmpComponentName = ComponentNameTypeConverter.toComponentName(_cursor.getString(_cursorIndexOfComponentName));
        _result.componentName = _tmpComponentName;
        final Uri _tmpImageUri;
        _tmpImageUri = UriTypeConverter.toUri(_cursor.getString(_cursorIndexOfImageUri));
        _result.imageUri = _tmpImageUri;
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.byline = _cursor.getString(_cursorIndexOfByline);
        _result.attribution = _cursor.getString(_cursorIndexOfAttribution);
        _result.token = _cursor.getString(_cursorIndexOfToken);
        _result.metaFont = _cursor.getString(_cursorIndexOfMetaFont);
        final Date _tmpDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateTypeConverter.toDate(_tmp);
        _result.date = _tmpDate;
        final Intent _tmpViewIntent;
        _tmpViewIntent = IntentTypeConverter.toIntent(_cursor.getString(_cursorIndexOfViewIntent));
        _result.viewIntent = _tmpViewIntent;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ArtworkSource getLatestWithSource() {
    final String _sql = "SELECT artwork.*, sources.supportsNextArtwork, sources.commands FROM artwork, sources WHERE artwork.sourceComponentName = sources.component_name ORDER BY date_added DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("sourceComponentName");
      final int _cursorIndexOfImageUri = _cursor.getColumnIndexOrThrow("imageUri");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfByline = _cursor.getColumnIndexOrThrow("byline");
      final int _cursorIndexOfAttribution = _cursor.getColumnIndexOrThrow("attribution");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfMetaFont = _cursor.getColumnIndexOrThrow("metaFont");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfViewIntent = _cursor.getColumnIndexOrThrow("viewIntent");
      // The two source columns come from the joined sources table, so they are looked up by name
      // beside the artwork columns.
      final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
      final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
      final ArtworkSource _result;
      if(_cursor.moveToFirst()) {
        final Artwork _tmpArtwork;
        // The artwork is left null only when every artwork column in the row is NULL; a row with
        // any non-null artwork column is mapped in full.
        if ((_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfComponentName) && _cursor.isNull(_cursorIndexOfImageUri) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfByline) && _cursor.isNull(_cursorIndexOfAttribution) && _cursor.isNull(_cursorIndexOfToken) && _cursor.isNull(_cursorIndexOfMetaFont) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfViewIntent))) {
          _tmpArtwork = null;
        } else {
          _tmpArtwork = new Artwork();
          _tmpArtwork.id = _cursor.getLong(_cursorIndexOfId);
          final ComponentName _tmpComponentName;
          _tmpComponentName = ComponentNameTypeConverter.toComponentName(_cursor.getString(_cursorIndexOfComponentName));
          _tmpArtwork.componentName = _tmpComponentName;
          final Uri _tmpImageUri;
          _tmpImageUri = UriTypeConverter.toUri(_cursor.getString(_cursorIndexOfImageUri));
          _tmpArtwork.imageUri = _tmpImageUri;
          _tmpArtwork.title = _cursor.getString(_cursorIndexOfTitle);
          _tmpArtwork.byline = _cursor.getString(_cursorIndexOfByline);
          _tmpArtwork.attribution = _cursor.getString(_cursorIndexOfAttribution);
          _tmpArtwork.token = _cursor.getString(_cursorIndexOfToken);
          _tmpArtwork.metaFont = _cursor.getString(_cursorIndexOfMetaFont);
          final Date _tmpDate;
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfDate);
          }
          _tmpDate = DateTypeConverter.toDate(_tmp);
          _tmpArtwork.date = _tmpDate;
          final Intent _tmpViewIntent;
          _tmpViewIntent = IntentTypeConverter.toIntent(_cursor.getString(_cursorIndexOfViewIntent));
          _tmpArtwork.viewIntent = _tmpViewIntent;
        }
        _result = new ArtworkSource();
        // The flag is stored as an integer, and any nonzero value counts as true.
        _result.supportsNextArtwork = _cursor.getInt(_cursorIndexOfSupportsNextArtwork) != 0;
        // The stored commands string is turned into the commands value by
        // UserCommandTypeConverter.
        _result.commands = UserCommandTypeConverter.toUserCommands(_cursor.getString(_cursorIndexOfCommands));
        // An ArtworkSource is created whenever a joined row exists, even if its artwork ended up
        // null.
        _result.artwork = _tmpArtwork;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Artwork> search(final String query) {
    // A row is returned once even if several of its fields match. With no ORDER BY, the order of
    // the results is not defined.
    final String _sql = "SELECT * FROM artwork WHERE title LIKE ? OR byline LIKE ? OR attribution LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null query binds NULL in every slot, and LIKE NULL is never true, so the result is empty.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("sourceComponentName");
      final int _cursorIndexOfImageUri = _cursor.getColumnIndexOrThrow("imageUri");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfByline = _cursor.getColumnIndexOrThrow("byline");
      final int _cursorIndexOfAttribution = _cursor.getColumnIndexOrThrow("attribution");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfMetaFont = _cursor.getColumnIndexOrThrow("metaFont");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date_added");
      final int _cursorIndexOfViewIntent = _cursor.getColumnIndexOrThrow("viewIntent");
      // Rows are mapped exactly as in the other list reads, so a change to the column mapping has
      // to be made in each of them.
      final List<Artwork> _result = new ArrayList<Artwork>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Artwork _item;
        _item = new Artwork();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        final ComponentName _tmpComponentName;
        _tmpComponentName = ComponentNameTypeConverter.toComponentName(_cursor.getString(_cursorIndexOfComponentName));
        _item.componentName = _tmpComponentName;
        final Uri _tmpImageUri;
        _tmpImageUri = UriTypeConverter.toUri(_cursor.getString(_cursorIndexOfImageUri));
        _item.imageUri = _tmpImageUri;
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.byline = _cursor.getString(_cursorIndexOfByline);
        _item.attribution = _cursor.getString(_cursorIndexOfAttribution);
        _item.token = _cursor.getString(_cursorIndexOfToken);
        _item.metaFont = _cursor.getString(_cursorIndexOfMetaFont);
        final Date _tmpDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateTypeConverter.toDate(_tmp);
        _item.date = _tmpDate;
        final Intent _tmpViewIntent;
        _tmpViewIntent = IntentTypeConverter.toIntent(_cursor.getString(_cursorIndexOfViewIntent));
        _item.viewIntent = _tmpViewIntent;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
