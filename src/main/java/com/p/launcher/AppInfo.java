/*
 * Holds one app or home-screen item: its favorites placement (container, screen, cell and span),
 * its component, title, icon bitmap and widget provider. getIntent builds the launcher intent that
 * starts its component.
 */
package com.p.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/** An app, or an item of the home screen (a favorites row). */
public class AppInfo {
    public long id = -1;
    public int itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
    public long container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
    public int screenId;
    public int cellX;
    public int cellY;
    public int spanX = 1;
    public int spanY = 1;
    public ComponentName componentName;
    public CharSequence title;
    public Bitmap iconBitmap;
    public String appWidgetProvider;

    public Intent getIntent() {
        // NEW_TASK allows starting from any context, and RESET_TASK_IF_NEEDED lets the system
        // reset the app's task when it is brought to the front, as a launcher tap does.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }
}
