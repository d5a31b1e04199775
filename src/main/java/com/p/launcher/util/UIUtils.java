package com.p.launcher.util;

import androidx.appcompat.app.AlertDialog;

import com.welrovan.plauncher.R;
import com.p.launcher.Launcher;

public class UIUtils {
    /** Tells that the desktop is locked (settings can unlock it); shown once at a time. */
    public static void showDesktopLockDialog(final Launcher launcher, boolean alreadyOpen) {
        // Callers pass launcher.isAlreadyOpenLockDialog, set below and cleared on dismiss, so only
        // one dialog is open at a time.
        if (alreadyOpen) {
            return;
        }
        launcher.isAlreadyOpenLockDialog = true;
        new AlertDialog.Builder(launcher)
                .setMessage(R.string.desktop_locked)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> launcher.isAlreadyOpenLockDialog = false)
                .show();
    }
}
