package com.da.config.util;

import android.content.Context;

/**
 * Stands in for the ad-config SDK's helper (not served). getGaid gives the Google advertising id,
 * which needs Play services; here there is none, so it is empty.
 */
public class AdConfigUtils {
    public static String getGaid(Context context) {
        return "";
    }
}
