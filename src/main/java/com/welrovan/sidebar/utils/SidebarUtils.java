package com.welrovan.sidebar.utils;

import android.app.Activity;
import android.view.WindowManager;

/** Sidebar helpers; here only the status-bar colour that the quick-setting guide uses. */
public class SidebarUtils {
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
