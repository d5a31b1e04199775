package com.p.launcher.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

/** The launcher's colour preference, as used in the settings screens' XML. */
public class ColorPickerPreference extends com.preferencelib.preferences.colorpicker.ColorPickerPreference {
    /**
     * The two-argument constructor lets the preference be inflated from XML.
     */
    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
