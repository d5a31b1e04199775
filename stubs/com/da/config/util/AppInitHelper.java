package com.da.config.util;

import android.content.Context;

/** Stand-in for the ad-config SDK's start-up hook (see DaMixggIntentService): nothing to set up. */
public class AppInitHelper {
    public static void initial(Context context) {
    }
}
