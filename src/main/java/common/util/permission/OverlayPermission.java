package common.util.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Whether the app may draw over other apps (always, before Android 6). */
public class OverlayPermission {
    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists only from API 23; the short-circuit keeps it from being
        // called earlier.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }
}
