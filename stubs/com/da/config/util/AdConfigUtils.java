package com.da.config.util;

import android.content.Context;

/**
 * Stand-in for the ad-config SDK's helpers (see DaMixggIntentService): without Play services there
 * is no advertising id, so it is empty.
 */
public class AdConfigUtils {
    public static String getGaid(Context context) {
        return "";
    }
}
