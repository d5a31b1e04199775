/*
 * Handles a tap on the eye-protection tile. Each tap creates a fresh controller, picking the
 * Xiaomi one only on MIUI 8 below API 25, then checks the overlay permission. When the permission
 * is missing, a notice dialog opens and this tap ends without toggling, so the user taps again
 * after granting. Otherwise the tap flips the stored protection flag: turning on tints the icon
 * green and enables the chosen controller, and turning off tints it white and refreshes the
 * controller.
 */
package com.welrovan.sidebar.adapter;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import common.util.permission.OverlayPermission;
import com.welrovan.plauncher.R;
import com.welrovan.sidebar.ProtectionPrefs;
import com.welrovan.sidebar.holder.ToolHolder;
import com.welrovan.sidebar.utils.DeviceUtils;
import com.p.launcher.dialog.MaterialDialog;
import com.welrovan.sidebar.view.ProtectionOverlayController;
import com.welrovan.sidebar.view.XiaomiProtectionController;
import com.umeng.analytics.MobclickAgent;

/** 护眼开启按钮的点击监听 */
class ToggleClickListener implements View.OnClickListener {
    final ToolsAdapter adapter;
    final ToolHolder holder;

    ToggleClickListener(ToolsAdapter toolsadapter, ToolHolder toolHolder) {
        this.adapter = toolsadapter;
        this.holder = toolHolder;
    }

    public void onClick(View view) {
        MobclickAgent.onEvent(adapter.context, "sidebar_click_tools");
        // 兼容 miui 8，api 不超过 24
        if (TextUtils.equals("Xiaomi", Build.BRAND) && DeviceUtils.getMiuiVersion() == 8 && Build.VERSION.SDK_INT < 25) {
            // Exactly one controller is non-null afterwards, and useXiaomiController says which one;
            // refreshToggle and enable rely on this pairing.
            adapter.xiaomiController = XiaomiProtectionController.create(adapter.context);
            adapter.screenFilter = null;
            adapter.useXiaomiController = true;
        } else {
            adapter.screenFilter = ProtectionOverlayController.create(adapter.context);
            adapter.xiaomiController = null;
            adapter.useXiaomiController = false;
        }

        // Reset on every tap. Each branch below that opens a dialog clears it, and that dialog's
        // button sets it back to true.
        adapter.overlayReady = true;
        // 确保对应系统权限已授予
        if (TextUtils.equals("Xiaomi", Build.BRAND) && (DeviceUtils.getMiuiVersion() > 8 || DeviceUtils.overlayPermissionRequired) && !DeviceUtils.hasMiuiPopupPermission(adapter.context)) {
            adapter.overlayReady = false;
            // One-element array so that the grant button and the dismiss listener, which outlive
            // this call, can share a flag. The button writes true, and the dismiss listener turns
            // protection off while the flag is still false.
            final boolean[] granted = {false};
            final MaterialDialog dialog = new MaterialDialog(adapter.context);
            dialog.setTitle(R.string.notice);
            dialog.setMessage(R.string.set_popup_window_perm_on_xiaomi_text);
            dialog.setPositiveButton(R.string.got_it, new PermissionGrantClickListener(adapter, granted, dialog));
            dialog.setOnDismissListener(new PermissionDialogDismissListener(adapter, granted));
            dialog.show();
        } else if (DeviceUtils.overlayPermissionRequired) {
            // Reached only when the Xiaomi popup check did not open a dialog. This dialog has no
            // dismiss listener, so closing it without the button leaves the overlay not ready
            // until the next tap.
            if (!OverlayPermission.canDrawOverlays(adapter.context)) {
                adapter.overlayReady = false;
                // 请求悬浮窗权限
                MaterialDialog confirmDialog = new MaterialDialog(adapter.context);
                confirmDialog.setTitle(R.string.notice);
                confirmDialog.setMessage(R.string.request_draw_over_app);
                confirmDialog.setPositiveButton(R.string.got_it, new OverlayPermissionClickListener(adapter, confirmDialog));
                confirmDialog.show();
            }
        }

        // overlayReady is false only while a permission dialog of this click is open.
        if (adapter.overlayReady) {
            // The stored flag, not the icon color, decides the direction: when protection is
            // enabled, this tap turns it off.
            if (ProtectionPrefs.isProtectionEnabled(adapter.context)) {
                holder.icon.setColorFilter(Color.WHITE);
                ProtectionPrefs.setProtectionEnabled(adapter.context, false);
                ToolsAdapter.refreshToggle(adapter);
            } else {
                holder.icon.setColorFilter(Color.parseColor("#69DF4D"));
                ProtectionPrefs.setProtectionEnabled(adapter.context, true);
                if (adapter.useXiaomiController) {
                    adapter.xiaomiController.enable();
                } else {
                    adapter.screenFilter.enable();
                }
            }
        }
    }
}
