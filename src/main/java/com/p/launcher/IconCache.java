package com.p.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.icon.IconPackLoader;

import com.welrovan.theme.store.util.ThemeUtils;

import java.util.HashMap;

/** Icons of the installed apps, drawn at the launcher's icon size. */
public class IconCache {
    private final Context mContext;
    private final HashMap<ComponentName, Bitmap> mCache = new HashMap<>();
    private IconPackLoader mIconPack;

    public IconCache(Context context) {
        mContext = context;
    }

    public Drawable getFullResDefaultActivityIcon() {
        return mContext.getPackageManager().getDefaultActivityIcon();
    }

    /** The icon the launcher shows for the component, as the current icon theme draws it. */
    public synchronized Bitmap getThemeIconFromIconCache(ComponentName component) {
        // Cached per component until remove or flush, so a theme change shows only after flush.
        Bitmap icon = mCache.get(component);
        if (icon == null) {
            // The theme's own picture is used as it is. Only icons without one get the back, upon
            // and mask.
            Drawable drawable = getThemeDrawable(component);
            if (drawable != null) {
                icon = Utilities.createIconBitmap(drawable, mContext);
            } else {
                try {
                    // The app's own icon, or the system default when the component no longer
                    // exists.
                    drawable = mContext.getPackageManager().getActivityIcon(component);
                } catch (PackageManager.NameNotFoundException e) {
                    drawable = getFullResDefaultActivityIcon();
                }
                icon = composeThemeIcon(component, Utilities.createIconBitmap(drawable, mContext));
            }
            // Icons built from the default picture are cached too, until remove or flush.
            mCache.put(component, icon);
        }
        return icon;
    }

    private IconPackLoader getIconPack() {
        if (mIconPack == null) {
            // Loaded on first use. If applyTheme fails, this loader is still used until flush.
            mIconPack = new IconPackLoader(true);
            try {
                mIconPack.applyTheme(mContext, IconPackLoader.getThemePackageName(mContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mIconPack;
    }

    /** The theme's own picture for the component (today's one for a calendar), or null. */
    private Drawable getThemeDrawable(ComponentName component) {
        IconPackLoader pack = getIconPack();
        // A calendar picture takes precedence over the plain one.
        String name = pack.getCalendarIcon(component.toString());
        if (name == null) {
            name = pack.getDrawableName(component.toString());
        }
        if (name == null || pack.getThemeContext() == null) {
            return null;
        }
        Resources res = pack.getThemeContext().getResources();
        // getIdentifier returns 0 when the package has no such drawable; the theme file is tried
        // then.
        int id = res.getIdentifier(name, "drawable", pack.getThemePackage());
        return id != 0 ? pack.loadDrawable(res, id)
                : ThemeUtils.getThemeDrawable(name, IconPackLoader.getThemeFileName(mContext));
    }

    /** An icon the theme has no picture for is put on the theme's back, cut by its mask. */
    private Bitmap composeThemeIcon(ComponentName component, Bitmap icon) {
        IconPackLoader pack = getIconPack();
        Drawable back = pack.randomIconBack(component.getPackageName());
        Drawable upon = pack.randomIconUpon(component.getPackageName());
        Bitmap mask = pack.hasIconMask() ? Utilities.createIconBitmap(pack.getIconMask(), mContext) : null;
        if (back != null) {
            // The back, the app icon, the optional upon and the mask are combined at the theme's
            // scale.
            return IconPackLoader.composeIcon(Utilities.createIconBitmap(back, mContext), icon,
                    upon != null ? Utilities.createIconBitmap(upon, mContext) : null, mask, pack.getIconScale());
        }
        // With no back, only the mask applies; with neither, the icon is returned unchanged.
        return mask != null ? IconPackLoader.maskBitmap(icon, mask) : icon;
    }

    public synchronized void remove(ComponentName component) {
        mCache.remove(component);
    }

    /** Forgets every icon and the icon theme, so that the next icons follow the current theme. */
    public synchronized void flush() {
        mCache.clear();
        // Dropping the loader makes the next lookup load whichever theme is current.
        mIconPack = null;
    }
}
