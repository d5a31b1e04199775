/*
 * Checks for, and asks for, read access to external storage, the permission the search page's
 * caches need.
 */
package core.system.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** The storage permission that the search page's caches need. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static boolean hasStoragePermission(Context context) {
        // True only when the permission is already granted at the time of the call.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        // The answer arrives later in the activity's onRequestPermissionsResult, tagged with
        // requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }
}
