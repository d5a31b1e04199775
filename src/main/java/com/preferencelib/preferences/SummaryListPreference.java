package com.preferencelib.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/** A list preference that shows the chosen entry as its summary. */
public class SummaryListPreference extends ListPreference {
    public SummaryListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // Runs after super.setValue so getEntry() already reflects the new value; a value missing
        // from the entry values gives a null summary.
        setSummary(getEntry());
    }
}
