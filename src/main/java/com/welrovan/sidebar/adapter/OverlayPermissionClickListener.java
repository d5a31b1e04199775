/*
 * Positive button of the overlay-permission notice shown by ToggleClickListener. It opens the
 * system screen where this app can be allowed to draw over other apps, using a package: URI built
 * from the app's package name. It then marks the adapter's overlay as ready and closes the dialog.
 */
package com.welrovan.sidebar.adapter;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import common.app.base.utils.HourDiffUtils;
import com.p.launcher.dialog.MaterialDialog;

/** 跳转到悬浮窗权限设置界面授权的点击监听器 */
class OverlayPermissionClickListener implements View.OnClickListener {
    final ToolsAdapter adapter;
    final MaterialDialog dialog;

    OverlayPermissionClickListener(ToolsAdapter toolsadapter, MaterialDialog dialog) {
        this.adapter = toolsadapter;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse(HourDiffUtils.newBuilder("package:").append(adapter.context.getPackageName()).toString())
        );
        adapter.context.startActivity(intent);
        adapter.overlayReady = true;
        dialog.dismiss();
    }
}
