/*
 * Stores the application as a static context in onCreate and initializes MMKV storage there, so
 * getContext returns null before onCreate runs. The app lists copy the model's shared all-apps
 * list under its lock. The recent list matches the favorite manager's flattened component names
 * against that copy and keeps the manager's order.
 */
package com.p.launcher;

import android.app.Application;
import android.content.Context;

import com.p.launcher.recent.DrawerSortByFavoriteManager;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

public class LauncherApplication extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        MMKV.initialize(this);
    }

    /** The installed apps, as the launcher's model loaded them (the search page finds apps in them). */
    public ArrayList<AppInfo> getAllApps() {
        // Copying inside the lock on this list lets the caller iterate freely while the model's
        // worker thread clears and refills it.
        AllAppsList apps = LauncherAppState.getInstance(this).getModel().mBgAllAppsList;
        synchronized (apps) {
            return new ArrayList<>(apps.data);
        }
    }

    /** The installed apps launched lately, newest first. */
    public ArrayList<AppInfo> getRecentApps() {
        ArrayList<AppInfo> apps = getAllApps();
        ArrayList<AppInfo> recent = new ArrayList<>();
        // For each recent name every app is scanned; a name that matches no installed app is
        // skipped, and a name listed twice adds its app twice.
        for (String component : DrawerSortByFavoriteManager.getInstance(this).getRecentsFavoriteList()) {
            for (AppInfo app : apps) {
                if (component.equals(app.componentName.flattenToString())) {
                    recent.add(app);
                }
            }
        }
        return recent;
    }
}
