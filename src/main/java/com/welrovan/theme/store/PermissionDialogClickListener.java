package com.welrovan.theme.store;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/** After the explanation, asks for the storage permission the store's files need. */
class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    final ThemeTabActivity activity;

    PermissionDialogClickListener(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Request code 1 identifies this request in the activity's permission result callback;
        // only read access is asked for.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }
}
