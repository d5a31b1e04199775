/*
 * Serves the launcher's SQLite database through the content provider interface, using the last
 * path segment of each URI as the table name, so the same query, insert, update and delete code
 * covers both the favorites and settings tables. Writes notify observers of the URI they came in
 * on, and query registers that same URI on its cursor so readers hear of them; insert notifies
 * only when a row was added, while delete and update notify whatever their count. Favorites
 * inserted without an id get one past the highest stored id. call() writes two wallpaper values
 * into settings in one step.
 */
package com.p.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.p.launcher.LauncherSettings.Favorites;
import com.p.launcher.LauncherSettings.Settings;
import com.p.launcher.setting.LauncherPrefs;

/**
 * Stores the home screen's items (favorites) and the launcher's settings values (settings).
 * A new database starts with the search bar on the first screen.
 */
public class LauncherProvider extends ContentProvider {
    /**
     * Created in onCreate; the database file itself opens on the first getReadableDatabase or
     * getWritableDatabase call, which is when DatabaseHelper.onCreate builds the tables.
     */
    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        LauncherAppState.setLauncherProvider(this);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The MIME type is built from the table name: a URI ending in favorites gives
        // vnd.android.cursor.dir/favorites.
        return "vnd.android.cursor.dir/" + uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = mOpenHelper.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection,
                selectionArgs, null, null, sortOrder);
        // Ties the cursor to the request URI, so a later notifyChange on that URI tells whoever
        // holds this cursor to reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Favorites rows need an explicit id: when the caller gave none, generateNewItemId fills
        // one in, e.g. with ids 1 and 7 stored the new row gets 8. Other tables, and favorites
        // that carry an id, are inserted as given.
        if (Favorites.TABLE_NAME.equals(uri.getLastPathSegment()) && !values.containsKey(Favorites._ID)) {
            values.put(Favorites._ID, generateNewItemId());
        }
        long id = mOpenHelper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
        // SQLiteDatabase.insert returns -1 when the row could not be added; then null is returned
        // and nothing is broadcast.
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        // The request URI with the new row id appended, e.g. ending in /8.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
        // Observers are notified even when no row matched.
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only this one method is handled; any other name, or null extras, returns null. Absent
        // keys read as null for the colours and 0 for the wallpaper id.
        if (Settings.METHOD_SET_EXTRACTED_COLORS_AND_WALLPAPER_ID.equals(method) && extras != null) {
            ContentValues values = new ContentValues();
            values.put("key", Settings.EXTRA_EXTRACTED_COLORS);
            values.put("value", extras.getString(Settings.EXTRA_EXTRACTED_COLORS));
            // replace does an insert-or-replace on the key primary key, so each setting keeps a
            // single row; the same ContentValues is reused, with key and value overwritten for the
            // second row.
            mOpenHelper.getWritableDatabase().replace("settings", null, values);
            values.put("key", Settings.EXTRA_WALLPAPER_ID);
            // Stored as text because the value column is TEXT.
            values.put("value", String.valueOf(extras.getInt(Settings.EXTRA_WALLPAPER_ID)));
            mOpenHelper.getWritableDatabase().replace("settings", null, values);
            // One notification covers both rows; the empty Bundle tells the caller the method was
            // handled.
            notifyChange(Settings.CONTENT_URI);
            return new Bundle();
        }
        return null;
    }

    /**
     * The next id is read at call time as MAX(_id) + 1: with ids 1, 2 and 5 stored it returns 6,
     * and ids freed below the maximum are not reused.
     */
    public long generateNewItemId() {
        try (Cursor c = mOpenHelper.getReadableDatabase().rawQuery("SELECT MAX(_id) FROM favorites", null)) {
            return c.moveToFirst() ? c.getLong(0) + 1 : 1;
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context mContext;

        DatabaseHelper(Context context) {
            // Opens launcher.db at schema version 1 with the default cursor factory; onUpgrade is
            // empty, so existing tables stay as they are.
            super(context, "launcher.db", null, 1);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // New favorites default to container -100 (equal to Favorites.CONTAINER_DESKTOP),
            // screen 0 and a 1 by 1 span; appWidgetId defaults to -1.
            db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                    + " container INTEGER DEFAULT -100, screen INTEGER DEFAULT 0, cellX INTEGER, cellY INTEGER,"
                    + " spanX INTEGER DEFAULT 1, spanY INTEGER DEFAULT 1, itemType INTEGER,"
                    + " appWidgetId INTEGER NOT NULL DEFAULT -1, appWidgetProvider TEXT)");
            // A text key/value table, written by call().
            db.execSQL("CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT)");
            ContentValues search = new ContentValues();
            // This row is inserted directly, bypassing insert() and generateNewItemId, so its id 1
            // is set by hand; it sits at cell (0,0), 4 cells wide and 1 high, on screen 0 of the
            // desktop through the column defaults.
            search.put(Favorites._ID, 1);
            search.put(Favorites.CELLX, 0);
            search.put(Favorites.CELLY, 0);
            search.put(Favorites.SPANX, 4);
            search.put(Favorites.SPANY, 1);
            search.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_CUSTOM_APPWIDGET);
            search.put(Favorites.APPWIDGET_ID, -100);
            search.put(Favorites.APPWIDGET_PROVIDER, "com.welrovan.plauncher/com.p.launcher.widget.custom.SearchWidget");
            db.insert("favorites", null, search);
            // The quick-setting guide replaces the search bar by this id.
            LauncherPrefs.putLong(mContext, "pref_search_widget_id", 1);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
