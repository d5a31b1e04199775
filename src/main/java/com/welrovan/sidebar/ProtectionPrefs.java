package com.welrovan.sidebar;

import android.content.Context;

import com.p.launcher.Utilities;

/** Sidebar helpers; here only the dp conversion that the desktop guide uses. */
public class ProtectionPrefs {
    public static int dpToPx(Context context, int dp) {
        return Utilities.pxFromDp(dp, context.getResources().getDisplayMetrics());
    }
}
