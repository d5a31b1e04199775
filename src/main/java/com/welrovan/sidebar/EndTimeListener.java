package com.welrovan.sidebar;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/** Stores the chosen end of the protection window and, in timing mode, applies it at once. */
class EndTimeListener implements TimePickerDialog.OnTimeSetListener {
    final EyeProtectionActivity activity;

    EndTimeListener(EyeProtectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Hour and minute are not zero-padded: 7:05 is stored as "7:5".
        String time = hourOfDay + ":" + minute;
        ProtectionPrefs.setEndTime(activity, time);
        activity.endTimeSwitch.setSummary(time);
        TurnOnTimeListener.applyWindow(activity);
    }
}
