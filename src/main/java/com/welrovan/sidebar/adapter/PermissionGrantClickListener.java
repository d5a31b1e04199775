/*
 * Positive button of the Xiaomi popup-permission notice. It opens the system overlay-permission
 * screen for this app, marks the overlay ready and records the grant in the shared one-element
 * array.
 */
package com.welrovan.sidebar.adapter;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import common.app.base.utils.HourDiffUtils;
import com.p.launcher.dialog.MaterialDialog;

/** 允许弹出授权界面的点击监听器 */
class PermissionGrantClickListener implements View.OnClickListener {
    final ToolsAdapter adapter;
    final boolean granted[];
    final MaterialDialog dialog;

    PermissionGrantClickListener(ToolsAdapter toolsadapter, boolean[] granted, MaterialDialog dialog) {
        this.adapter = toolsadapter;
        this.granted = granted;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse(HourDiffUtils.newBuilder("package:").append(adapter.context.getPackageName()).toString())
        );
        adapter.context.startActivity(intent);
        adapter.overlayReady = true;
        // Set before dismiss() so that PermissionDialogDismissListener, which reads the same array
        // when the dialog closes, leaves protection on. Closing the dialog any other way leaves
        // the flag false.
        granted[0] = true;
        dialog.dismiss();
    }
}
