/*
 * Runs when the Xiaomi popup-permission notice closes. The one-element array is shared with
 * PermissionGrantClickListener. If that button did not set the flag, this listener switches
 * protection off, marks the overlay not ready and refreshes the current controller.
 */
package com.welrovan.sidebar.adapter;

import android.content.DialogInterface;

import com.welrovan.sidebar.ProtectionPrefs;

/** 对话框消失的监听器 */
class PermissionDialogDismissListener implements DialogInterface.OnDismissListener {
    final ToolsAdapter adapter;
    final boolean granted[];

    PermissionDialogDismissListener(ToolsAdapter toolsadapter, boolean[] granted) {
        this.adapter = toolsadapter;
        this.granted = granted;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        if (!granted[0]) {
            ProtectionPrefs.setProtectionEnabled(adapter.context, false);
            adapter.overlayReady = false;
            ToolsAdapter.refreshToggle(adapter);
        }
    }
}
