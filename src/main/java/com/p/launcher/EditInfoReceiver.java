package com.p.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.p.launcher.LauncherSettings.Favorites;

/**
 * Takes the result of EditInfoActivity (broadcast com.welrovan.plauncher_editinfo_action): the new
 * title goes into the item's favorites row, the new picture into the icon overrides
 * (ChangeIconPreference, with the title when the drawer shows them too; a reset removes them),
 * then the launcher loads its items again.
 */
class EditInfoReceiver extends BroadcastReceiver {
    static final String ACTION = "com.welrovan.plauncher_editinfo_action";

    private final Launcher mLauncher;

    EditInfoReceiver(Launcher launcher) {
        mLauncher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("icon_title");
        ContentValues values = new ContentValues();
        values.put(Favorites.TITLE, title);
        // The row is chosen by icon_id, passed as a bound argument rather than written into the
        // SQL text.
        context.getContentResolver().update(Favorites.CONTENT_URI, values, Favorites._ID + "=?",
                new String[] {String.valueOf(intent.getLongExtra("icon_id", -1))});

        ComponentName cn = intent.getParcelableExtra("component_name");
        Bitmap icon = intent.getParcelableExtra("icon_bitmap");
        // Without a component, only the title changes.
        if (cn != null) {
            ChangeIconPreference overrides = ChangeIconPreference.getInstance(context.getApplicationContext());
            // A reset takes precedence over a new picture sent with it.
            if (intent.getBooleanExtra("isReset", false)) {
                overrides.removeValue(cn.getPackageName(), cn.getClassName());
            } else if (icon != null) {
                ChangeIconPreference.saveBmp(icon, cn.getPackageName(), cn.getClassName());
                // The picture is saved before the override is recorded. The title is stored only
                // when isApplyInDrawer is set; otherwise an empty string is stored.
                overrides.setValue(cn.getPackageName(), cn.getClassName(),
                        intent.getBooleanExtra("isApplyInDrawer", false) ? title : "");
            }
        }
        // Reloads in every case, so the launcher reads the updated row and overrides.
        mLauncher.reload();
    }
}
