package com.p.ad.billing;

import android.content.Context;

import com.p.launcher.setting.LauncherPrefs;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

/**
 * The app's one paid ("Prime") state. A verified one-time purchase sets it; PrimeActivity stores a
 * subscription as is_sub_user. Both sit in the default store, so every reader (AppUtil.isPrimeUser,
 * the settings' locked items) gets the same answer.
 */
public class BillingChecker {
    static final String KEY_PRIME = "is_prime_user";
    static final String KEY_SUB = "is_sub_user";

    public static void setPrime(boolean prime) {
        // Writes only is_prime_user; is_sub_user is left as it is.
        MMKV.defaultMMKV().putBoolean(KEY_PRIME, prime);
    }

    public static boolean isPrime(Context context) {
        // Either flag grants Prime. A flag that was never stored counts as false.
        return LauncherPrefs.getBooleanCustomDefault(context, KEY_PRIME, false)
                || LauncherPrefs.getBooleanCustomDefault(context, KEY_SUB, false);
    }

    /** Counts a tap on the purchase screen. */
    public static void onPrimeClick(Context context) {
        // The event name "prime_click" is what the analytics reports count.
        MobclickAgent.onEvent(context, "prime_click");
    }
}
