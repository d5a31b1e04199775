package com.preferencelib.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * A checkbox preference kept in the launcher's preference store: MMKV's default store is the
 * app's default preference file, which this preference persists to.
 */
public class MMKVCheckBoxPreference extends CheckBoxPreference {
    /**
     * Passes defStyle through, so a style attribute the caller gives applies to this checkbox as
     * well.
     */
    public MMKVCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
