/*
 * Toggles one sidebar setting when a row of SidebarConfigAdapter is clicked, choosing the setting
 * by the row's position. Positions 0–2 flip the memory-clean, battery and storage visibility keys
 * in the "sidebar_pref" MMKV store that SidebarAdapter reads on bind, and position 3 flips
 * "load_news". Turning news on first needs external storage permission on API 23+. After any
 * click, the row style is updated and the config adapter is refreshed.
 */
package com.welrovan.sidebar.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.welrovan.plauncher.R;
import com.tencent.mmkv.MMKV;

class SidebarToggleListener implements View.OnClickListener {

    final SidebarConfigAdapter adapter;
    final int position;
    final SidebarConfigAdapter.ConfigViewHolder holder;

    SidebarToggleListener(SidebarConfigAdapter adapter, int position, SidebarConfigAdapter.ConfigViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // For positions 0–2 this is the value before the flip, so true means the feature has just
        // been turned off. Positions above 3 change nothing and pass false.
        boolean isChecked = false;
        if (position == 0) {
            // Each branch reopens the same MMKV instance and stores it on the adapter before
            // reading.
            adapter.prefs = MMKV.mmkvWithID("sidebar_pref");
            isChecked = adapter.prefs.getBoolean("showMemoryClean", true);
            SharedPreferences.Editor editor = isChecked ?
                    adapter.prefs.edit().putBoolean("showMemoryClean", false) :
                    adapter.prefs.edit().putBoolean("showMemoryClean", true);
            editor.commit();
        } else if (position == 1) {
            adapter.prefs = MMKV.mmkvWithID("sidebar_pref");
            isChecked = adapter.prefs.getBoolean("showBatteryManage", true);
            SharedPreferences.Editor editor = isChecked ?
                    adapter.prefs.edit().putBoolean("showBatteryManage", false) :
                    adapter.prefs.edit().putBoolean("showBatteryManage", true);
            editor.commit();
        } else if (position == 2) {
            adapter.prefs = MMKV.mmkvWithID("sidebar_pref");
            isChecked = adapter.prefs.getBoolean("showStorageManage", true);
            SharedPreferences.Editor editor = isChecked ?
                    adapter.prefs.edit().putBoolean("showStorageManage", false) :
                    adapter.prefs.edit().putBoolean("showStorageManage", true);
            editor.commit();
        } else if (position == 3) {
            adapter.prefs = MMKV.mmkvWithID("sidebar_pref");
            // For news, isChecked is set by hand: true after turning news off, false after turning
            // it on, and left false while permission is pending.
            boolean loadNews = adapter.prefs.getBoolean("load_news", true);
            if (loadNews) {
                SharedPreferences.Editor editor = adapter.prefs
                        .edit().putBoolean("load_news", false);
                editor.commit();
                isChecked = true;
            } else {
                // hasStoragePermission is only checked on API 23 and above; below that, news is
                // enabled directly.
                if (Build.VERSION.SDK_INT >= 23 && !SidebarConfigAdapter.hasStoragePermission(adapter)) {
                    final Activity activity = ((Activity) adapter.context);
                    // When a rationale should be shown for READ but not for WRITE, nothing
                    // happens: no dialog and no preference change. In every other case a
                    // non-cancellable dialog explains the need.
                    if (activity.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")
                            && !activity.shouldShowRequestPermissionRationale
                            ("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    } else {
                        new AlertDialog.Builder(activity)
                                .setMessage("Please allow permission to read sdcard to obtain news!")
                                .setCancelable(false)
                                .setPositiveButton(R.string.got_it,
                                        new DialogInterface.OnClickListener() {
                                            @
                                                    Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Asks for both storage permissions with request
                                                // code 123. "load_news" stays false here, so news is
                                                // not enabled by this click whatever the user
                                                // answers.
                                                activity.requestPermissions(new String[]{
                                                        "android.permission.READ_EXTERNAL_STORAGE",
                                                        "android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
                                            }
                                        }).show();
                    }
                } else {
                    SharedPreferences.Editor editor = adapter.prefs
                            .edit().putBoolean("load_news", true);
                    editor.commit();
                    isChecked = false;
                }
            }
        }
        // Runs on every click, including when the permission dialog was shown, so the row is
        // restyled from isChecked.
        adapter.updateItemStyle(isChecked, holder.title, holder.icon);
        // Rebinds all config rows so that each shows the stored state.
        adapter.notifyDataSetChanged();

    }
}
