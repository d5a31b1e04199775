package com.p.launcher.graphics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.p.launcher.Utilities;

public class LauncherIcons {
    /** The shortcut's icon, drawn at the launcher's icon size, or null when it cannot be found. */
    public static Bitmap createIconBitmap(Intent.ShortcutIconResource iconRes, Context context) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(iconRes.packageName);
            // resourceName is the full "package:type/name", so no type or package is passed. An
            // unknown name gives id 0; getDrawable then throws NotFoundException and null is
            // returned.
            int id = res.getIdentifier(iconRes.resourceName, null, null);
            return Utilities.createIconBitmap(res.getDrawable(id, null), context);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }
}
