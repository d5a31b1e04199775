package com.p.launcher.gesture;

import android.text.TextUtils;

/** The app a gesture opens, stored as "package;class;label". */
public class GestureActionUtil {
    /** The stored app's fields ([0] package, [1] class, [2] label); null when none is stored. */
    public static String[] initStringData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // The limit of 3 keeps any ';' in the label inside [2]. Data with fewer ';' gives a
        // shorter array.
        return data.split(";", 3);
    }
}
