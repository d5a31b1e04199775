package com.p.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/** Icons of the installed apps, drawn at the launcher's icon size. */
public class IconCache {
    private final Context mContext;
    private final HashMap<ComponentName, Bitmap> mCache = new HashMap<>();

    public IconCache(Context context) {
        mContext = context;
    }

    public Drawable getFullResDefaultActivityIcon() {
        return mContext.getPackageManager().getDefaultActivityIcon();
    }

    /** The icon the launcher shows for the component. */
    public synchronized Bitmap getThemeIconFromIconCache(ComponentName component) {
        Bitmap icon = mCache.get(component);
        if (icon == null) {
            Drawable drawable;
            try {
                drawable = mContext.getPackageManager().getActivityIcon(component);
            } catch (PackageManager.NameNotFoundException e) {
                drawable = getFullResDefaultActivityIcon();
            }
            icon = Utilities.createIconBitmap(drawable, mContext);
            mCache.put(component, icon);
        }
        return icon;
    }

    public synchronized void remove(ComponentName component) {
        mCache.remove(component);
    }
}
