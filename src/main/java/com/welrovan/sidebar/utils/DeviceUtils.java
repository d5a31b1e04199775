package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;

import com.p.launcher.Utilities;

/** Device facts for the eye-protection overlay: MIUI, the overlay permission, sizes. */
public class DeviceUtils {
    /** From Android 6 on, drawing over other apps needs the user's permission. */
    public static boolean overlayPermissionRequired = Build.VERSION.SDK_INT >= 23;

    /** MIUI's version from "ro.miui.ui.version.name" ("V8" is 8), -1 when not MIUI. */
    public static int getMiuiVersion() {
        try {
            // SystemProperties is hidden, so it is reached by reflection. Any failure, including a
            // name like "V12.5" that parseInt rejects, ends in -1.
            String name = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            if (!TextUtils.isEmpty(name) && name.startsWith("V")) {
                return Integer.parseInt(name.substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /** Whether the app may show pop-up windows (the system-alert-window app op). */
    public static boolean hasMiuiPopupPermission(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts. Default, ignored or errored modes all read as no permission.
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static int dpToPx(int dp, DisplayMetrics metrics) {
        return Utilities.pxFromDp(dp, metrics);
    }

    /** Colours the status bar like the action bar below it (of the given height). */
    public static void tintWindow(Window window, int color, int actionBarHeight) {
        // The window's context must be an Activity, or the cast throws.
        Utilities.setStatusColor((Activity) window.getContext(), color);
    }
}
