/*
 * startLoader queues one job on a shared worker thread. The job builds the sorted app list from
 * the launcher activities, then reads the favorites table into home-screen items and writes back
 * the rows it moves or adds. Both results are then bound on the main thread, apps first. The
 * sorted app list is also copied into mBgAllAppsList under its lock for other readers.
 * findFreeCell scans the desktop pages in order for the first gap that fits an item's span.
 */
package com.p.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.p.launcher.LauncherSettings.Favorites;
import com.p.launcher.config.FeatureFlags;
import com.p.launcher.setting.LauncherPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the installed apps from the PackageManager and the home screen's items from the launcher
 * provider on the worker thread, and binds them to the launcher on the main thread. Without an
 * all-apps button (FeatureFlags.NO_ALL_APPS_ICON) every app gets a place on the home screen.
 */
public class LauncherModel {
    /**
     * Both methods run on the main thread; bindAllApplications is always called just before
     * bindWorkspace for the same load.
     */
    public interface Callbacks {
        void bindAllApplications(ArrayList<AppInfo> apps);

        void bindWorkspace(ArrayList<AppInfo> items);
    }

    /**
     * Shared by every model instance; getWorkerLooper creates them on first use and again if the
     * thread has died, under the class lock.
     */
    private static HandlerThread sWorkerThread;
    private static Handler sWorker;

    private final LauncherAppState mApp;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    public final AllAppsList mBgAllAppsList = new AllAppsList();
    /**
     * Weak, so the model does not keep a finished launcher alive; it is used only by forceReload.
     */
    private java.lang.ref.WeakReference<Callbacks> mCallbacks;

    LauncherModel(LauncherAppState app) {
        mApp = app;
    }

    public static synchronized Looper getWorkerLooper() {
        if (sWorkerThread == null || !sWorkerThread.isAlive()) {
            sWorkerThread = new HandlerThread("launcher-loader");
            sWorkerThread.start();
            sWorker = new Handler(sWorkerThread.getLooper());
        }
        return sWorkerThread.getLooper();
    }

    public static void runOnWorkerThread(Runnable r) {
        // Called for its effect alone: it makes sure sWorker exists and its thread is alive before
        // posting.
        getWorkerLooper();
        sWorker.post(r);
    }

    /** Loads everything again for the launcher that last started the loader. */
    public void forceReload() {
        // Does nothing if startLoader was never called or the launcher it was given has been
        // garbage collected.
        Callbacks callbacks = mCallbacks != null ? mCallbacks.get() : null;
        if (callbacks != null) {
            startLoader(callbacks);
        }
    }

    public void startLoader(final Callbacks callbacks) {
        // Each call replaces the remembered callbacks and queues a full load; the single worker
        // thread runs queued loads one after another.
        mCallbacks = new java.lang.ref.WeakReference<>(callbacks);
        runOnWorkerThread(() -> {
            final ArrayList<AppInfo> apps = loadAllApps();
            final ArrayList<AppInfo> items = loadWorkspace(apps);
            // The posted lambda holds callbacks strongly, so it still binds even if the weak
            // reference has been cleared by then.
            mMainHandler.post(() -> {
                callbacks.bindAllApplications(apps);
                callbacks.bindWorkspace(items);
            });
        });
    }

    /**
     * Builds one AppInfo per activity that matches MAIN with the LAUNCHER category, using the
     * label (or, without one, the activity class name) as title and the icon cache's icon.
     */
    private ArrayList<AppInfo> loadAllApps() {
        Context context = mApp.getContext();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(main, 0);
        ArrayList<AppInfo> apps = new ArrayList<>();
        ChangeIconPreference overrides = ChangeIconPreference.getInstance(context);
        for (ResolveInfo ri : infos) {
            AppInfo app = new AppInfo();
            app.componentName = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            CharSequence label = ri.loadLabel(context.getPackageManager());
            app.title = label != null ? label : ri.activityInfo.name;
            app.iconBitmap = mApp.getIconCache().getThemeIconFromIconCache(app.componentName);
            // An icon edited with "also in the app drawer" keeps its title here, and its picture
            String drawerTitle = overrides.getValue(ri.activityInfo.packageName, ri.activityInfo.name);
            // An empty stored title counts as no override, so the system label and cached icon
            // stay.
            if (drawerTitle != null && !drawerTitle.isEmpty()) {
                app.title = drawerTitle;
                app.iconBitmap = customIcon(app.componentName, app.iconBitmap);
            }
            apps.add(app);
        }
        // Case-insensitive title sort; for example "camera", "Clock" and "calendar" come out as
        // calendar, camera, Clock.
        Collections.sort(apps, (a, b) -> a.title.toString().compareToIgnoreCase(b.title.toString()));
        // Refilled under the list's own lock, the one LauncherApplication.getAllApps copies under;
        // the callbacks get the local list, not this shared one.
        synchronized (mBgAllAppsList) {
            mBgAllAppsList.data.clear();
            mBgAllAppsList.data.addAll(apps);
        }
        return apps;
    }

    /**
     * Returns the items of every container; a row whose app is no longer installed is skipped but
     * stays in the table.
     */
    private ArrayList<AppInfo> loadWorkspace(ArrayList<AppInfo> apps) {
        ContentResolver cr = mApp.getContext().getContentResolver();
        ArrayList<AppInfo> items = new ArrayList<>();
        ArrayList<ComponentName> placed = new ArrayList<>();
        // Items left outside a grid that was made smaller get free cells of the new grid.
        InvariantDeviceProfile idp = mApp.getInvariantDeviceProfile();
        ArrayList<AppInfo> outside = new ArrayList<>();
        // Rows arrive in _id order, so an earlier row is placed first when items are moved to free
        // cells below; a null cursor just gives no rows.
        try (Cursor c = cr.query(Favorites.CONTENT_URI, null, null, null, Favorites._ID)) {
            while (c != null && c.moveToNext()) {
                AppInfo item = new AppInfo();
                item.id = c.getLong(c.getColumnIndexOrThrow(Favorites._ID));
                item.itemType = c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE));
                item.container = c.getLong(c.getColumnIndexOrThrow(Favorites.CONTAINER));
                item.screenId = c.getInt(c.getColumnIndexOrThrow(Favorites.SCREEN));
                item.cellX = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLX));
                item.cellY = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY));
                item.spanX = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANX));
                item.spanY = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANY));
                item.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
                item.appWidgetProvider = c.getString(c.getColumnIndexOrThrow(Favorites.APPWIDGET_PROVIDER));
                String intent = c.getString(c.getColumnIndexOrThrow(Favorites.INTENT));
                // Only rows with an intent are matched to installed apps; a string that doesn't
                // parse gives a null component, which matches no app, so that row is skipped too.
                if (intent != null) {
                    item.componentName = ComponentName.unflattenFromString(intent);
                    AppInfo app = findApp(apps, item.componentName);
                    if (app == null) {
                        continue;
                    }
                    if (item.title == null) {
                        item.title = app.title;
                    }
                    // Any stored override, even an empty one, selects the custom picture here;
                    // customIcon still falls back to the app's icon when no picture was saved.
                    item.iconBitmap = ChangeIconPreference.getInstance(mApp.getContext()).getValue(
                            item.componentName.getPackageName(), item.componentName.getClassName()) != null
                            ? customIcon(item.componentName, app.iconBitmap) : app.iconBitmap;
                    // Records every installed app that already has a row, in any container, so the
                    // pass that adds new apps skips it.
                    placed.add(item.componentName);
                }
                // Example on a 4×5 grid: cellX 3 with spanX 2 gives 5 > 4, so the item doesn't
                // fit; only desktop items that don't fit go to outside, and items in other
                // containers are kept as stored.
                boolean fits = item.cellX + item.spanX <= idp.numColumns && item.cellY + item.spanY <= idp.numRows;
                (fits || item.container != Favorites.CONTAINER_DESKTOP ? items : outside).add(item);
            }
        }
        // An item that a widget was put over (the guide's widgets on placed apps) moves to a free cell too.
        for (AppInfo item : items) {
            // Widgets are never moved here; an item is tested only by its top-left cell against
            // each desktop widget's rectangle.
            if (item.container == Favorites.CONTAINER_DESKTOP && item.itemType != Favorites.ITEM_TYPE_CUSTOM_APPWIDGET
                    && isUnderWidget(items, item)) {
                outside.add(item);
            }
        }
        // Removing the items first means their old cells no longer count as taken when they are
        // placed again.
        items.removeAll(outside);
        // Each moved item goes back into items after placing, so the next one sees its new cell;
        // the update writes only screen and cell, and the stored spans stay.
        for (AppInfo item : outside) {
            findFreeCell(items, item, idp);
            ContentValues values = new ContentValues();
            values.put(Favorites.SCREEN, item.screenId);
            values.put(Favorites.CELLX, item.cellX);
            values.put(Favorites.CELLY, item.cellY);
            cr.update(Favorites.CONTENT_URI, values, Favorites._ID + "=?", new String[] {String.valueOf(item.id)});
            items.add(item);
        }
        // With "add icon to home screen" off, apps installed after the first start stay off it.
        boolean addNewApps = placed.isEmpty() || LauncherPrefs.getBooleanCustomDefault(mApp.getContext(), "pref_add_icon_to_home", true);
        // Only when the flag drops the all-apps button does each unplaced app get a desktop cell;
        // apps arrive title-sorted, so they fill free cells alphabetically.
        if (FeatureFlags.NO_ALL_APPS_ICON && addNewApps) {
            for (AppInfo app : apps) {
                if (placed.contains(app.componentName)) {
                    continue;
                }
                AppInfo item = new AppInfo();
                item.componentName = app.componentName;
                item.title = app.title;
                item.iconBitmap = app.iconBitmap;
                findFreeCell(items, item, idp);
                ContentValues values = new ContentValues();
                values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPLICATION);
                // Stored in the short flattened form, which unflattenFromString reads back to the
                // same component on the next load.
                values.put(Favorites.INTENT, app.componentName.flattenToShortString());
                values.put(Favorites.SCREEN, item.screenId);
                values.put(Favorites.CELLX, item.cellX);
                values.put(Favorites.CELLY, item.cellY);
                android.net.Uri uri = cr.insert(Favorites.CONTENT_URI, values);
                // The new row id is the last path segment of the returned URI, or -1 when the
                // insert gave no URI.
                item.id = uri != null ? Long.parseLong(uri.getLastPathSegment()) : -1;
                items.add(item);
            }
        }
        return items;
    }

    /** The picture the user gave the app in EditInfoActivity, else {@code icon}. */
    private static Bitmap customIcon(ComponentName cn, Bitmap icon) {
        Bitmap custom = ChangeIconPreference.getBitmap(cn.getPackageName(), cn.getClassName());
        return custom != null ? custom : icon;
    }

    /**
     * Linear search by component equality; returns null when the app isn't installed or cn is
     * null.
     */
    private static AppInfo findApp(ArrayList<AppInfo> apps, ComponentName cn) {
        for (AppInfo app : apps) {
            if (app.componentName.equals(cn)) {
                return app;
            }
        }
        return null;
    }

    /**
     * True when the item's top-left cell lies inside a desktop widget on the same screen; a widget
     * at (1,1) spanning 2×2 covers x 1–2 and y 1–2, so an item at (2,2) is under it and one at
     * (3,1) is not.
     */
    private static boolean isUnderWidget(ArrayList<AppInfo> items, AppInfo item) {
        for (AppInfo widget : items) {
            if (widget.itemType == Favorites.ITEM_TYPE_CUSTOM_APPWIDGET && widget.container == Favorites.CONTAINER_DESKTOP
                    && widget.screenId == item.screenId && item.cellX >= widget.cellX && item.cellX < widget.cellX + widget.spanX
                    && item.cellY >= widget.cellY && item.cellY < widget.cellY + widget.spanY) {
                return true;
            }
        }
        return false;
    }

    /** Puts the item in the first free cell of the desktop, page by page. */
    static void findFreeCell(ArrayList<AppInfo> items, AppInfo item, InvariantDeviceProfile idp) {
        // Pages are tried from 0 upward with no upper bound; a page past the last used one is
        // empty, so any span that fits the grid finds a cell.
        for (int screen = 0; ; screen++) {
            // The occupancy grid is rebuilt for each page from items, so it includes cells handed
            // out by earlier calls once the caller has added those items.
            boolean[][] occupied = new boolean[idp.numColumns][idp.numRows];
            for (AppInfo other : items) {
                if (other.container != Favorites.CONTAINER_DESKTOP || other.screenId != screen) {
                    continue;
                }
                // Spans are cut off at the grid edge, so an item reaching past a smaller grid
                // marks only cells that exist.
                for (int x = other.cellX; x < Math.min(idp.numColumns, other.cellX + other.spanX); x++) {
                    for (int y = other.cellY; y < Math.min(idp.numRows, other.cellY + other.spanY); y++) {
                        occupied[x][y] = true;
                    }
                }
            }
            // Row by row, left to right: on a 4-column page with (0,0) and (1,0) taken, a 1×1 item
            // lands at (2,0) before any cell of row 1.
            for (int y = 0; y + item.spanY <= idp.numRows; y++) {
                for (int x = 0; x + item.spanX <= idp.numColumns; x++) {
                    if (isFree(occupied, x, y, item.spanX, item.spanY)) {
                        item.screenId = screen;
                        item.cellX = x;
                        item.cellY = y;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Checks each cell of the span rectangle; findFreeCell keeps x+spanX and y+spanY inside the
     * grid, so the array bounds hold.
     */
    private static boolean isFree(boolean[][] occupied, int x, int y, int spanX, int spanY) {
        for (int i = x; i < x + spanX; i++) {
            for (int j = y; j < y + spanY; j++) {
                if (occupied[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }
}
