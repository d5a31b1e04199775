/*
 * Stores and loads Source records in the `sources` table of a RoomDatabase, as one-shot results
 * and as LiveData that refreshes when the table changes. Writes go through three adapters built
 * once in the constructor; each pairs a fixed SQL string with a bind method that fills its
 * placeholders by position, and insert, delete and update run one adapter inside a transaction.
 * One-shot reads acquire a pooled RoomSQLiteQuery, copy cursor rows into Source objects field by
 * field, then close the cursor and release the statement. Component names and command lists pass
 * through the two converter classes, and booleans are stored as the integers 1 and 0.
 */
package com.welrovan.auto.wallpaper.room;

import android.content.ComponentName;
import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrovan.auto.wallpaper.room.converter.ComponentNameTypeConverter;
import com.welrovan.auto.wallpaper.room.converter.UserCommandTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements every SourceDao operation against the single RoomDatabase given to the constructor;
 * the only state is that database and the three write adapters, all set once and never reassigned.
 */
public final class SourceDao_Impl implements SourceDao {
    /**
     * Runs every statement, and also supplies the query executor and invalidation tracker that the
     * LiveData-returning methods depend on.
     */
    private final RoomDatabase __db;

    /**
     * Uses INSERT OR ABORT, so inserting a Source whose component_name is already stored fails the
     * statement with an exception instead of replacing or skipping the existing row.
     */
    private final EntityInsertionAdapter<Source> __insertionAdapterOfSource;

    /**
     * Matches rows by component_name alone; every other field of the Source passed to delete() is
     * ignored.
     */
    private final EntityDeletionOrUpdateAdapter<Source> __deletionAdapterOfSource;

    /**
     * Binds 13 placeholders: the 12 column values for SET, followed by the component_name used in
     * the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<Source> __updateAdapterOfSource;

    /**
     * All three adapters are created eagerly and share __db, so the DAO must be built with the
     * same database instance that its callers query.
     */
    public SourceDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSource = new EntityInsertionAdapter<Source>(__db) {
            @Override
            public String createQuery() {
                // The 12 column names and the 12 placeholders are matched by position to the bind
                // indices below; adding or reordering a column means changing this string and
                // bind() together.
                return "INSERT OR ABORT INTO `sources`(`component_name`,`selected`,`label`,`defaultDescription`,`description`,`color`,`targetSdkVersion`,`settingsActivity`,`setupActivity`,`wantsNetworkAvailable`,`supportsNextArtwork`,`commands`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Source value) {
                // Nullable text values go through bindNull rather than bindString, so a null field
                // is stored as SQL NULL instead of being passed to bindString.
                final String _tmp = ComponentNameTypeConverter.componentNameToString(value.componentName);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                // Booleans become 1 or 0 here and are read back with `!= 0`, so true is written as
                // 1 and 1 != 0 gives true again.
                final int _tmp_1 = value.selected ? 1 : 0;
                stmt.bindLong(2, _tmp_1);
                if (value.label == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.label);
                }
                if (value.defaultDescription == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.defaultDescription);
                }
                if (value.description == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.description);
                }
                // color and targetSdkVersion are primitive ints, so they are never NULL; bindLong
                // widens them and the readers narrow them back with getInt.
                stmt.bindLong(6, value.color);
                stmt.bindLong(7, value.targetSdkVersion);
                // settingsActivity and setupActivity use the same converter as the key column,
                // each landing in its own placeholder, 8 and 9.
                final String _tmp_2 = ComponentNameTypeConverter.componentNameToString(value.settingsActivity);
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_2);
                }
                final String _tmp_3 = ComponentNameTypeConverter.componentNameToString(value.setupActivity);
                if (_tmp_3 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_3);
                }
                final int _tmp_4 = value.wantsNetworkAvailable ? 1 : 0;
                stmt.bindLong(10, _tmp_4);
                final int _tmp_5 = value.supportsNextArtwork ? 1 : 0;
                stmt.bindLong(11, _tmp_5);
                // The whole command list is flattened into one text column; the readers rebuild it
                // with stringToCommands, so the two converter methods must stay inverses of each
                // other.
                final String _tmp_6 = UserCommandTypeConverter.commandsToString(value.commands);
                if (_tmp_6 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_6);
                }
            }
        };
        this.__deletionAdapterOfSource = new EntityDeletionOrUpdateAdapter<Source>(__db) {
            @Override
            public String createQuery() {
                // If the Source's component name converts to null, NULL is bound and
                // `component_name = NULL` is never true in SQL, so no row is deleted.
                return "DELETE FROM `sources` WHERE `component_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Source value) {
                // Only placeholder 1 exists in this statement, so the key is the only value bound.
                final String _tmp = ComponentNameTypeConverter.componentNameToString(value.componentName);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
            }
        };
        this.__updateAdapterOfSource = new EntityDeletionOrUpdateAdapter<Source>(__db) {
            @Override
            public String createQuery() {
                // component_name is both set and matched on the same value, so an update never
                // changes a row's key; with OR ABORT a constraint failure throws, and a Source
                // with no matching row changes nothing.
                return "UPDATE OR ABORT `sources` SET `component_name` = ?,`selected` = ?,`label` = ?,`defaultDescription` = ?,`description` = ?,`color` = ?,`targetSdkVersion` = ?,`settingsActivity` = ?,`setupActivity` = ?,`wantsNetworkAvailable` = ?,`supportsNextArtwork` = ?,`commands` = ? WHERE `component_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Source value) {
                // Indices 1 to 12 are bound exactly as in the insertion adapter, so the two bind
                // methods must change in step.
                final String _tmp = ComponentNameTypeConverter.componentNameToString(value.componentName);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                final int _tmp_1 = value.selected ? 1 : 0;
                stmt.bindLong(2, _tmp_1);
                if (value.label == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.label);
                }
                if (value.defaultDescription == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.defaultDescription);
                }
                if (value.description == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.description);
                }
                stmt.bindLong(6, value.color);
                stmt.bindLong(7, value.targetSdkVersion);
                final String _tmp_2 = ComponentNameTypeConverter.componentNameToString(value.settingsActivity);
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_2);
                }
                final String _tmp_3 = ComponentNameTypeConverter.componentNameToString(value.setupActivity);
                if (_tmp_3 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_3);
                }
                final int _tmp_4 = value.wantsNetworkAvailable ? 1 : 0;
                stmt.bindLong(10, _tmp_4);
                final int _tmp_5 = value.supportsNextArtwork ? 1 : 0;
                stmt.bindLong(11, _tmp_5);
                final String _tmp_6 = UserCommandTypeConverter.commandsToString(value.commands);
                if (_tmp_6 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_6);
                }
                // key for the WHERE clause
                final String _tmp_7 = ComponentNameTypeConverter.componentNameToString(value.componentName);
                if (_tmp_7 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_7);
                }
            }
        };
    }

    @Override
    public void insert(final Source source) {
        // setTransactionSuccessful() is reached only when the adapter call returns without
        // throwing, while endTransaction() in finally runs on every path, including after an
        // exception. Keep this order in all three write
        // methods.
        __db.beginTransaction();
        try {
            // The adapter compiles, binds and executes the INSERT; an abort caused by a duplicate
            // key surfaces here as an exception, so setTransactionSuccessful() is skipped.
            __insertionAdapterOfSource.insert(source);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final Source source) {
        __db.beginTransaction();
        try {
            // handle() binds the key and runs the DELETE; a Source with no stored row completes
            // normally and deletes nothing.
            __deletionAdapterOfSource.handle(source);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final Source source) {
        __db.beginTransaction();
        try {
            // handle() runs the UPDATE for the row whose key matches the Source's component name;
            // every column of that row is overwritten, including the text columns when their
            // fields are null.
            __updateAdapterOfSource.handle(source);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Source findByComponentName(final ComponentName componentName) {
        // Lookup by the key column, which the delete and update adapters also match on, so at most
        // one row is expected.
        final String _sql = "SELECT * FROM sources WHERE component_name = ?";
        // The second argument, 1, is the number of placeholders, which makes argument index 1 the
        // only valid one; the pooled statement must be given back through release().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null componentName binds NULL, and since `= NULL` matches nothing the method then
        // returns null.
        final String _tmp = ComponentNameTypeConverter.componentNameToString(componentName);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are resolved by name once per query rather than per row;
            // getColumnIndexOrThrow throws if a column is absent from the result.
            final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
            final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
            final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
            final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
            final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
            final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
            final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
            final Source _result;
            // An empty result makes moveToFirst() false and the method returns null; when rows
            // exist only the first one is read.
            if (_cursor.moveToFirst()) {
                final ComponentName _tmp_1 = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfComponentName));
                // Source is built from its component name, and every other field is filled by
                // assignment afterwards.
                _result = new Source(_tmp_1);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSelected);
                _result.selected = _tmp_2 != 0;
                _result.label = _cursor.getString(_cursorIndexOfLabel);
                _result.defaultDescription = _cursor.getString(_cursorIndexOfDefaultDescription);
                _result.description = _cursor.getString(_cursorIndexOfDescription);
                // Read back from the value that bindLong stored, so the int written by insert or
                // update comes back unchanged.
                _result.color = _cursor.getInt(_cursorIndexOfColor);
                _result.targetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
                final ComponentName _tmp_3;
                _tmp_3 = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfSettingsActivity));
                _result.settingsActivity = _tmp_3;
                final ComponentName _tmp_4;
                _tmp_4 = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfSetupActivity));
                _result.setupActivity = _tmp_4;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
                _result.wantsNetworkAvailable = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
                _result.supportsNextArtwork = _tmp_6 != 0;
                final List<UserCommand> _tmp_7;
                // The stored text is turned back into a List<UserCommand> by the inverse of the
                // converter used in bind().
                _tmp_7 = UserCommandTypeConverter.stringToCommands(_cursor.getString(_cursorIndexOfCommands));
                _result.commands = _tmp_7;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed before release() is called on the statement, and both run even if
            // mapping a row throws.
            _statement.release();
        }
    }

    @Override
    public Source getSelected() {
        // The ORDER BY makes the pick repeatable when several rows have selected=1: with component
        // names "a/x" and "b/y" both selected, "a/x" sorts first and is returned.
        final String _sql = "SELECT * FROM sources WHERE selected=1 ORDER BY component_name";
        // No placeholders, so 0 is passed and nothing is bound before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
            final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
            final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
            final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
            final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
            final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
            final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
            final Source _result;
            // Returns null when no row is selected, so callers must handle a missing selection.
            if (_cursor.moveToFirst()) {
                final ComponentName _tmp = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfComponentName));
                _result = new Source(_tmp);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                _result.selected = _tmp_1 != 0;
                _result.label = _cursor.getString(_cursorIndexOfLabel);
                _result.defaultDescription = _cursor.getString(_cursorIndexOfDefaultDescription);
                _result.description = _cursor.getString(_cursorIndexOfDescription);
                _result.color = _cursor.getInt(_cursorIndexOfColor);
                _result.targetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
                final ComponentName _tmp_2;
                _tmp_2 = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfSettingsActivity));
                _result.settingsActivity = _tmp_2;
                final ComponentName _tmp_3;
                _tmp_3 = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfSetupActivity));
                _result.setupActivity = _tmp_3;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
                _result.wantsNetworkAvailable = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
                _result.supportsNextArtwork = _tmp_5 != 0;
                final List<UserCommand> _tmp_6;
                _tmp_6 = UserCommandTypeConverter.stringToCommands(_cursor.getString(_cursorIndexOfCommands));
                _result.commands = _tmp_6;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Same close-then-release order as findByComponentName, so a pooled statement is never
            // handed back while its cursor is open.
            _statement.release();
        }
    }

    @Override
    public LiveData<Source> observeSelected() {
        // The query matches getSelected(), so the observed value and the one-shot value name the
        // same row for the same table contents.
        final String _sql = "SELECT * FROM sources WHERE selected=1 ORDER BY component_name";
        // Acquired once per returned LiveData and reused by every later compute() run; it is
        // released only in finalize().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // compute() runs on the database's query executor, and runs again whenever invalidate() is
        // called on this object.
        return new ComputableLiveData<Source>(__db.getQueryExecutor()) {
            // Kept per LiveData instance, so each call to observeSelected() registers its own
            // observer.
            private InvalidationTracker.Observer _observer;

            @Override
            protected Source compute() {
                // The observer is created and registered only on the first computation; the field
                // keeps later runs from adding it again. Any change to the `sources` table calls
                // invalidate() on this LiveData.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("sources") {
                        @Override
                        public void onInvalidated(final Set<String> tables) {
                            // The changed table names are not inspected because "sources" is the
                            // only table this observer watches.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addObserver(_observer);
                }
                // Each recomputation opens a new cursor over the same statement and sees the table
                // as it is at that moment.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
                    final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
                    final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
                    final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
                    final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
                    final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
                    final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
                    final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
                    final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
                    final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
                    final Source _result;
                    // Like getSelected(), a table with no selected row yields a null value for
                    // observers.
                    if (_cursor.moveToFirst()) {
                        final ComponentName _tmp = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfComponentName));
                        _result = new Source(_tmp);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                        _result.selected = _tmp_1 != 0;
                        _result.label = _cursor.getString(_cursorIndexOfLabel);
                        _result.defaultDescription = _cursor.getString(_cursorIndexOfDefaultDescription);
                        _result.description = _cursor.getString(_cursorIndexOfDescription);
                        _result.color = _cursor.getInt(_cursorIndexOfColor);
                        _result.targetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
                        final ComponentName _tmp_2;
                        _tmp_2 = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfSettingsActivity));
                        _result.settingsActivity = _tmp_2;
                        final ComponentName _tmp_3;
                        _tmp_3 = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfSetupActivity));
                        _result.setupActivity = _tmp_3;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
                        _result.wantsNetworkAvailable = _tmp_4 != 0;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
                        _result.supportsNextArtwork = _tmp_5 != 0;
                        final List<UserCommand> _tmp_6;
                        _tmp_6 = UserCommandTypeConverter.stringToCommands(_cursor.getString(_cursorIndexOfCommands));
                        _result.commands = _tmp_6;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement stays acquired for the next
                    // recomputation.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement is returned once this LiveData object is collected rather
                // than after each query.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<Source>> observeSelectedOnNetwork() {
        // Both flags must be 1; with no ORDER BY, the list comes back in whatever order SQLite
        // returns the rows.
        final String _sql = "SELECT * FROM sources WHERE selected=1 AND wantsNetworkAvailable=1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Set up like observeSelected(): one statement per LiveData, an observer registered on the
        // first run, and a new query after each change to `sources`.
        return new ComputableLiveData<List<Source>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Source> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("sources") {
                        @Override
                        public void onInvalidated(final Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
                    final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
                    final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
                    final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
                    final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
                    final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
                    final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
                    final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
                    final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
                    final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
                    // The list is sized from the row count, so it is empty rather than null when
                    // no source matches.
                    final List<Source> _result = new ArrayList<Source>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext() visits every row
                    // exactly once and stops after the last.
                    while (_cursor.moveToNext()) {
                        final Source _item;
                        final ComponentName _tmp;
                        _tmp = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfComponentName));
                        _item = new Source(_tmp);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                        _item.selected = _tmp_1 != 0;
                        _item.label = _cursor.getString(_cursorIndexOfLabel);
                        _item.defaultDescription = _cursor.getString(_cursorIndexOfDefaultDescription);
                        _item.description = _cursor.getString(_cursorIndexOfDescription);
                        _item.color = _cursor.getInt(_cursorIndexOfColor);
                        _item.targetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
                        final ComponentName _tmp_2;
                        _tmp_2 = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfSettingsActivity));
                        _item.settingsActivity = _tmp_2;
                        final ComponentName _tmp_3;
                        _tmp_3 = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfSetupActivity));
                        _item.setupActivity = _tmp_3;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
                        _item.wantsNetworkAvailable = _tmp_4 != 0;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
                        _item.supportsNextArtwork = _tmp_5 != 0;
                        final List<UserCommand> _tmp_6;
                        _tmp_6 = UserCommandTypeConverter.stringToCommands(_cursor.getString(_cursorIndexOfCommands));
                        _item.commands = _tmp_6;
                        // Rows are appended in cursor order, one Source per row.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // As in observeSelected(), the statement is kept for reuse and released only
                    // in finalize().
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<Source>> observeAll() {
        // Returns every row with no filter and no ORDER BY; any change to `sources` triggers a new
        // full read.
        final String _sql = "SELECT * FROM sources";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<Source>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Source> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("sources") {
                        @Override
                        public void onInvalidated(final Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
                    final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
                    final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
                    final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
                    final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
                    final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
                    final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
                    final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
                    final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
                    final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
                    // The list is never null; an empty table produces an empty list.
                    final List<Source> _result = new ArrayList<Source>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Source _item;
                        final ComponentName _tmp;
                        _tmp = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfComponentName));
                        _item = new Source(_tmp);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                        _item.selected = _tmp_1 != 0;
                        _item.label = _cursor.getString(_cursorIndexOfLabel);
                        _item.defaultDescription = _cursor.getString(_cursorIndexOfDefaultDescription);
                        _item.description = _cursor.getString(_cursorIndexOfDescription);
                        _item.color = _cursor.getInt(_cursorIndexOfColor);
                        _item.targetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
                        final ComponentName _tmp_2;
                        _tmp_2 = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfSettingsActivity));
                        _item.settingsActivity = _tmp_2;
                        final ComponentName _tmp_3;
                        _tmp_3 = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfSetupActivity));
                        _item.setupActivity = _tmp_3;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
                        _item.wantsNetworkAvailable = _tmp_4 != 0;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
                        _item.supportsNextArtwork = _tmp_5 != 0;
                        final List<UserCommand> _tmp_6;
                        _tmp_6 = UserCommandTypeConverter.stringToCommands(_cursor.getString(_cursorIndexOfCommands));
                        _item.commands = _tmp_6;
                        // Each mapped Source is added in cursor order, so the list order follows
                        // the query result.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the statement held for the lifetime of this LiveData.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<Source> getAll() {
        // One-shot counterpart of observeAll(), running the same query once on the calling thread.
        final String _sql = "SELECT * FROM sources";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfComponentName = _cursor.getColumnIndexOrThrow("component_name");
            final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            final int _cursorIndexOfDefaultDescription = _cursor.getColumnIndexOrThrow("defaultDescription");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfTargetSdkVersion = _cursor.getColumnIndexOrThrow("targetSdkVersion");
            final int _cursorIndexOfSettingsActivity = _cursor.getColumnIndexOrThrow("settingsActivity");
            final int _cursorIndexOfSetupActivity = _cursor.getColumnIndexOrThrow("setupActivity");
            final int _cursorIndexOfWantsNetworkAvailable = _cursor.getColumnIndexOrThrow("wantsNetworkAvailable");
            final int _cursorIndexOfSupportsNextArtwork = _cursor.getColumnIndexOrThrow("supportsNextArtwork");
            final int _cursorIndexOfCommands = _cursor.getColumnIndexOrThrow("commands");
            // The list is sized from the row count and stays empty when the table has no rows.
            final List<Source> _result = new ArrayList<Source>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Source _item;
                final ComponentName _tmp;
                _tmp = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfComponentName));
                _item = new Source(_tmp);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                _item.selected = _tmp_1 != 0;
                _item.label = _cursor.getString(_cursorIndexOfLabel);
                _item.defaultDescription = _cursor.getString(_cursorIndexOfDefaultDescription);
                _item.description = _cursor.getString(_cursorIndexOfDescription);
                _item.color = _cursor.getInt(_cursorIndexOfColor);
                _item.targetSdkVersion = _cursor.getInt(_cursorIndexOfTargetSdkVersion);
                final ComponentName _tmp_2;
                _tmp_2 = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfSettingsActivity));
                _item.settingsActivity = _tmp_2;
                final ComponentName _tmp_3;
                _tmp_3 = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(_cursorIndexOfSetupActivity));
                _item.setupActivity = _tmp_3;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfWantsNetworkAvailable);
                _item.wantsNetworkAvailable = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfSupportsNextArtwork);
                _item.supportsNextArtwork = _tmp_5 != 0;
                final List<UserCommand> _tmp_6;
                _tmp_6 = UserCommandTypeConverter.stringToCommands(_cursor.getString(_cursorIndexOfCommands));
                _item.commands = _tmp_6;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Closed and released on every path, including when mapping a row throws.
            _statement.release();
        }
    }

    @Override
    public List<ComponentName> getComponentNames() {
        // Only one column is selected, so the loop reads it by index 0 instead of looking it up by
        // name.
        final String _sql = "SELECT component_name FROM sources";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<ComponentName> _result = new ArrayList<ComponentName>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ComponentName _item;
                final ComponentName _tmp;
                // Each stored key string is turned back into a ComponentName by the same converter
                // used when writing it.
                _tmp = ComponentNameTypeConverter.stringToComponentName(_cursor.getString(0));
                _item = _tmp;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByComponentNames(final ComponentName[] componentNames) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM sources WHERE component_name IN (");
        // A null array throws NullPointerException here before any SQL is built.
        final int _inputSize = componentNames.length;
        // One "?" is written per element, joined by commas; for 3 names the SQL becomes "DELETE
        // FROM sources WHERE component_name IN (?,?,?)", and an empty array writes no placeholders
        // at all.
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled and bound before the beginTransaction() /
        // setTransactionSuccessful() / endTransaction() block, so only its execution falls inside
        // that block.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // Placeholders are numbered from 1, so array element i is bound to placeholder i + 1.
        int _argIndex = 1;
        for (ComponentName _item : componentNames) {
            final String _tmp = ComponentNameTypeConverter.componentNameToString(_item);
            if (_tmp == null) {
                // A null entry or a name that converts to null binds NULL, which an IN list never
                // matches, so that entry deletes nothing.
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _tmp);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            // All listed rows are removed by one statement inside the transaction; the count of
            // deleted rows is returned by executeUpdateDelete() but not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
