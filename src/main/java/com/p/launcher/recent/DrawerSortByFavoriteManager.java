/*
 * Records app launches in a SQLite table of per-component launch counts and last-access times, and
 * serves a list of flattened component names ordered from most to least recently launched.
 * Launches are first queued in memory by insertOrUpdate; when the queue passes three entries,
 * InsertAsyncTask takes a snapshot, writes it to the database on a pool thread and rebuilds the
 * cache. getRecentsFavoriteList merges still-pending launches with the cached rows. The
 * isInsertOrUpdate flag marks the merged result as stale, and an empty mRecentApps forces the
 * database to be read again. Shared lists are changed while holding the manager's lock.
 */
package com.p.launcher.recent;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawerSortByFavoriteManager {

	/**
	 * Holds the row id and launch count that insertFavorite needs to increment an existing row.
	 */
	public static class SortFavorite {
		public int _id;
		public int mCount;
	}

	private static DrawerSortByFavoriteManager sInstance;
	private Context mContext;
	/**
	 * Launches not yet written to the database, oldest first; read by getRecentsFavoriteList so
	 * they appear before they are stored.
	 */
	private List<ComponentName> mShouldInsertItemList = new ArrayList<ComponentName>();

	/**
	 * Set by every writer; while false, getRecentsFavoriteList returns a copy of mRetApps without
	 * rebuilding it.
	 */
	public boolean isInsertOrUpdate = true;

	/**
	 * Component names read from the table, ordered by lastAccess descending.
	 */
	private final ArrayList<String> mRecentApps = new ArrayList<String>();
	/**
	 * Last merged and de-duplicated result handed out by getRecentsFavoriteList.
	 */
	private final ArrayList<String> mRetApps = new ArrayList<String>();

	private FavoriteSortDBHelper mHelper;

	private DrawerSortByFavoriteManager(Context context) {
		mContext = context;
		mHelper = new FavoriteSortDBHelper(mContext);
	}

	/**
	 * Flushes the pending queue off the main thread, then clears and rebuilds the recent list so
	 * it reflects the new lastAccess values. The lists are changed only while holding the manager.
	 */
	static class InsertAsyncTask extends AsyncTask {
		WeakReference<DrawerSortByFavoriteManager> weakReference;
		List<ComponentName> list;

		InsertAsyncTask(DrawerSortByFavoriteManager manager) {
			weakReference = new WeakReference<DrawerSortByFavoriteManager>(manager);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			DrawerSortByFavoriteManager manager = weakReference.get();
			if (manager == null) {
				return null;
			}

			for (ComponentName component : list) {
				manager.insertFavorite(component.flattenToString(), component.getPackageName());
			}
			synchronized (manager) {
				manager.isInsertOrUpdate = true;
				manager.mRecentApps.clear();
				manager.getRecentsFavoriteList();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DrawerSortByFavoriteManager manager = weakReference.get();
			if (manager == null) {
				return;
			}
			// onPreExecute runs inside executeOnExecutor, which insertOrUpdate calls while holding
			// the manager's lock, so the snapshot and clear cannot interleave with another
			// insertOrUpdate.
			list = new ArrayList<ComponentName>(manager.mShouldInsertItemList);
			manager.mShouldInsertItemList.clear();
		}
	}

	public synchronized void insertOrUpdate(ComponentName component) {
		mShouldInsertItemList.add(component);
		isInsertOrUpdate = true;
		// pending launches are written to the database in batches
		if (mShouldInsertItemList.size() > 3) {
			// The fourth queued launch makes the size 4, so each task normally receives four
			// components.
			new InsertAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Adds a row with count 1 for a first launch, or adds one to the stored count, and stamps
	 * lastAccess with the current time in both cases. Returns false if the insert fails or an
	 * exception is thrown.
	 */
	private boolean insertFavorite(String componentName, String packageName) {
		boolean result = false;
		try {
			SortFavorite component = getSortFavorite(componentName);
			final int count;
			ContentValues values = new ContentValues();
			if (component == null) {
				values.put("componentName", componentName);
				values.put("package", packageName);
				values.put("installed", 1);
				values.put("count", 1);
				values.put("lastAccess", System.currentTimeMillis());
				long ret = mHelper.getWritableDatabase().insert("favorite", null, values);
				if (ret == -1) {
					return result;
				}
			} else {
				count = component.mCount + 1;
				values.put("count", count);
				values.put("lastAccess", System.currentTimeMillis());
				long ret = mHelper.getWritableDatabase().update("favorite", values, "_id=?", new String[] { "" +
						component._id });
				if (ret < 0) {
					return result;
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Looks up the first row whose componentName matches, using the index created by the helper,
	 * and returns its id and count; returns null when there is no match.
	 */
	private SortFavorite getSortFavorite(String component) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		Cursor cursor = db.query("favorite", null, "componentName=?", new String[] { component }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			final int idx = cursor.getColumnIndex("_id");
			final int componentNameIdx = cursor.getColumnIndex("componentName");
			final int packageIdx = cursor.getColumnIndex("package");
			final int installedIdx = cursor.getColumnIndex("installed");
			final int countIdx = cursor.getColumnIndex("count");
			final int lastAccessIdx = cursor.getColumnIndex("lastAccess");
			SortFavorite info = new SortFavorite();
			int _id = cursor.getInt(idx);
			info._id = _id;
			String componentName = cursor.getString(componentNameIdx);
			String packageName = cursor.getString(packageIdx);
			int count = cursor.getInt(countIdx);
			info.mCount = count;
			int installed = cursor.getInt(installedIdx);
			long lastAccess = cursor.getInt(lastAccessIdx);
			cursor.close();
			return info;
		}
		if (cursor != null) {
			cursor.close();
		}

		return null;
	}

	public static DrawerSortByFavoriteManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DrawerSortByFavoriteManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Removes every row stored for the package and returns true only if at least one row was
	 * deleted.
	 */
	private boolean deleteFromDatabase(final String pkg) {
		boolean result = false;
		try {
			SQLiteDatabase db = mHelper.getWritableDatabase();
			int ret = db.delete("favorite", "package=?", new String[] { pkg });
			if (ret > 0) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Drops queued launches of the package so they are not written back after its rows are
	 * deleted. Callers hold the manager's lock.
	 */
	private void removeShouldInsertItem(final String pkg) {
		if (mShouldInsertItemList == null || mShouldInsertItemList.isEmpty()) {
			return;
		}
		Iterator<ComponentName> iter = mShouldInsertItemList.iterator();
		while (iter.hasNext()) {
			ComponentName item = iter.next();
			if (item.getPackageName().equals(pkg)) {
				iter.remove();
			}
		}
	}

	public void deleteItemFromDB(final String pkg) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				deleteFromDatabase(pkg);
				synchronized (DrawerSortByFavoriteManager.this) {
					removeShouldInsertItem(pkg);
					isInsertOrUpdate = true;
					// Clearing the cache makes the next getRecentsFavoriteList read the table
					// again without the deleted package.
					mRecentApps.clear();
				}
				return null;
			}
		}.execute();
	}

	public synchronized List<String> getRecentsFavoriteList() {
		if (!isInsertOrUpdate) {
			return new ArrayList<String>(mRetApps);
		}
		synchronized (mRecentApps) {
			// The database is read only when mRecentApps is empty; the writers clear it.
			if (mRecentApps.size() <= 0) {
				List<String> appList = new ArrayList<String>();
				Cursor cursor = null;
				try {
					SQLiteDatabase db = mHelper.getWritableDatabase();
					cursor = db.query("favorite", new String[] { "componentName" }, null, null, null, null,
							"lastAccess DESC");
					final int componentNameIdx = cursor.getColumnIndex("componentName");
					if (cursor.moveToFirst()) {
						do {
							String componentName = cursor.getString(componentNameIdx);
							appList.add(componentName);
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						try {
							cursor.close();
						} catch (Exception e) {
						}
					}
				}
				mRecentApps.addAll(appList);
			}

		}
		// pending items first, newest at the top, then the stored ones
		List<String> list = new ArrayList<String>();
		// The queue is walked backwards so the latest launch comes first; for example, pending [A,
		// B] and stored [B, C] give [B, A, B, C].
		if (mShouldInsertItemList.size() > 0) {
			for (int i = mShouldInsertItemList.size() - 1; i >= 0; i--) {
				list.add(mShouldInsertItemList.get(i).flattenToString());
			}
		}

		list.addAll(mRecentApps);
		mRetApps.clear();
		// Keeps only the first occurrence of each name, so the example above yields [B, A, C]. A
		// pending launch therefore outranks its older stored position.
		for (int i = 0; i < list.size(); i++) {
			String app = list.get(i);
			if (!mRetApps.contains(app)) {
				mRetApps.add(app);
			}
		}
		// A copy is returned, so a caller's list does not change when a worker rebuilds mRetApps.
		isInsertOrUpdate = false;
		return new ArrayList<String>(mRetApps);
	}

	class FavoriteSortDBHelper extends SQLiteOpenHelper {
		public FavoriteSortDBHelper(Context context) {
			// Schema version 1; a version change makes onUpgrade drop the table, which loses all
			// counts.
			super(context, "sort_favorite.db", null, 1);
		}

		private void createVersionThreeIndices(SQLiteDatabase db) {
			String sql = String.format("CREATE INDEX IF NOT EXISTS index_component_name on %s (%s);", "favorite",
					"componentName");
			db.execSQL(sql);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists ");
			sb.append("favorite");
			sb.append(" (_id integer not null primary key autoincrement, ");

			sb.append("componentName");
			sb.append(" text not null, ");

			sb.append("package");
			sb.append(" text not null, ");

			sb.append("installed");
			sb.append(" int not null, ");

			sb.append("count");
			sb.append(" int not null, ");

			sb.append("lastAccess");
			sb.append(" int not null);");
			db.execSQL(sb.toString());

			createVersionThreeIndices(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS favorite");
			onCreate(db);
			createVersionThreeIndices(db);
		}
	}
}
