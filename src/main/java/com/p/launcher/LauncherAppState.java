/*
 * Keeps one process-wide instance, built on the application context, which owns the launcher
 * model, the icon cache and the grid profile. getInstance creates it on first use and rebuilds it
 * whenever the application context differs. The provider is kept in a static field set from
 * outside through setLauncherProvider, so getLauncherProvider returns null until that call.
 */
package com.p.launcher;

import android.content.Context;

/** Process-wide launcher state: the model, the icon cache and the device profile. */
public class LauncherAppState {
    private static LauncherAppState sInstance;
    private static LauncherProvider sLauncherProvider;

    private final Context mContext;
    private final LauncherModel mModel;
    private final IconCache mIconCache;
    private InvariantDeviceProfile mInvariantDeviceProfile;

    public static synchronized LauncherAppState getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Comparing application contexts lets activities and services share one instance; a
        // different application context replaces it, and with it the model and the icon cache.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new LauncherAppState(app);
        }
        return sInstance;
    }

    public static InvariantDeviceProfile getIDP(Context context) {
        return getInstance(context).getInvariantDeviceProfile();
    }

    static void setLauncherProvider(LauncherProvider provider) {
        sLauncherProvider = provider;
    }

    private LauncherAppState(Context context) {
        mContext = context;
        mIconCache = new IconCache(context);
        // The model keeps this instance and reads the context, icon cache and profile through it
        // when it loads.
        mModel = new LauncherModel(this);
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
    }

    public Context getContext() {
        return mContext;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }

    /** Reads the grid again after the settings changed it. */
    public void reloadInvariantDeviceProfile() {
        // A new object replaces the old one, so anyone still holding the old profile keeps the old
        // grid; the model picks up the new one on its next workspace load.
        mInvariantDeviceProfile = new InvariantDeviceProfile(mContext);
    }

    public LauncherProvider getLauncherProvider() {
        return sLauncherProvider;
    }
}
