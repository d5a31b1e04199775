/*
 * Saves a newly picked window start, shows it as the switch summary and, when timing mode is on,
 * turns protection on or off to match the current time.
 */
package com.welrovan.sidebar;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/** Stores the chosen start of the protection window and, in timing mode, applies it at once. */
class TurnOnTimeListener implements TimePickerDialog.OnTimeSetListener {
    final EyeProtectionActivity activity;

    TurnOnTimeListener(EyeProtectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Not zero-padded: 9:05 becomes "9:5", the same form ProtectionPrefs uses for its
        // defaults.
        String time = hourOfDay + ":" + minute;
        ProtectionPrefs.setStartTime(activity, time);
        activity.turnOnTimeSwitch.setSummary(time);
        applyWindow(activity);
    }

    /**
     * Shared with EndTimeListener; does nothing unless timing mode is on, so a manually set
     * protection state is left alone.
     */
    static void applyWindow(EyeProtectionActivity activity) {
        if (ProtectionPrefs.isTimingEnabled(activity)) {
            if (activity.isInProtectionTime()) {
                EyeProtectionActivity.activateProtection(activity);
            } else {
                EyeProtectionActivity.deactivateProtection(activity);
            }
        }
    }
}
