package com.p.launcher.util;

import android.content.Context;

import com.p.ad.billing.BillingChecker;

public class AppUtil {
    /** True once a Prime purchase or subscription is recorded; see BillingChecker. */
    public static boolean isPrimeUser(Context context) {
        // Checked on every call; nothing is cached here.
        return BillingChecker.isPrime(context);
    }
}
