/*
 * Handles the dialog's allow button by requesting read access to external storage with request
 * code 1, which onRequestPermissionsResult checks.
 */
package com.example.feedback_client;

import android.content.DialogInterface;

class PermissionDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    PermissionDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //request permissions
        activity.requestPermissions(MainActivity.storagePermissions, 1);
    }
}
