/*
 * Runs the settings screen for an eye protection mode that tints and dims the screen. Switches
 * turn the tint on, turn on a daily timed window, and open time pickers for that window's start
 * and end; two seek bars set tint strength and dimming. onCreate picks one of two controllers for
 * the device, and every later action goes to that one controller. Each switch first checks overlay
 * or popup permission; if it is missing, a dialog asks for it and the switch is unchecked instead
 * of acting. Settings are saved to preferences before the controller is updated.
 */
package com.welrovan.sidebar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.welrovan.plauncher.R;
import com.welrovan.sidebar.utils.DeviceUtils;
import com.p.launcher.dialog.MaterialDialog;
import com.welrovan.sidebar.view.ProtectionOverlayController;
import com.welrovan.sidebar.view.SwitchView;
import com.welrovan.sidebar.view.XiaomiProtectionController;
import com.tencent.mmkv.MMKV;

import common.util.permission.OverlayPermission;
import common.util.prefs.PrefHelper;

import java.util.Calendar;

public class EyeProtectionActivity extends Activity implements SwitchView.SwitchListener, SeekBar.OnSeekBarChangeListener {
    private SeekBar protectionSeekBar;
    private SeekBar brightnessSeekBar;
    /**
     * The last two switches act as clickable rows whose summaries show the stored start and end
     * times.
     */
    SwitchView protectionSwitch,timingSwitch,turnOnTimeSwitch, endTimeSwitch;
    /**
     * Mirrors the main switch and is re-read from isChecked() before each decision, so it is not
     * trusted across calls.
     */
    private boolean protectionEnabled = false;
    private ProtectionOverlayController overlayController;
    private XiaomiProtectionController xiaomiController;
    /**
     * After onCreate exactly one controller field is non-null, and this flag says which one; every
     * method that touches a controller branches on it first.
     */
    private boolean useXiaomiController;

    /**
     * Used when a timed window should begin: the Xiaomi controller is simply shown, while the
     * overlay controller is put into timing mode before start().
     */
    static void activateProtection(EyeProtectionActivity activity) {
        if(activity.useXiaomiController){
            activity.xiaomiController.show();
        } else {
            activity.overlayController.timingMode = true;
            activity.overlayController.start();
        }
    }
    // True when hour2:minute2 is later than hour1:minute1
    private boolean isLater(int hour1, int minute1, int hour2, int minute2) {
        // Hours decide first and minutes only break a tie, so (9,50) vs (10,5) is true from the
        // hour alone, and equal times give false.
        if (hour2 > hour1) {
            return true;
        }
        return hour1 == hour2 && minute2 > minute1;
    }
    /**
     * Enables or disables the timing rows and both seek bars together, leaving the main switch
     * usable.
     */
    static void setControlsEnabled(EyeProtectionActivity activity, boolean enabled) {
        activity.timingSwitch.setSwitchEnabled(enabled);
        activity.turnOnTimeSwitch.setSwitchEnabled(enabled);
        activity.endTimeSwitch.setSwitchEnabled(enabled);
        activity.protectionSeekBar.setEnabled(enabled);
        activity.brightnessSeekBar.setEnabled(enabled);
    }
    /**
     * Times are stored as "H:mm" strings and split at the colon. The window includes its start
     * minute and excludes its end minute.
     */
    final boolean isInProtectionTime() {
        String startTime = ProtectionPrefs.getStartTime(this);
        String endTime = ProtectionPrefs.getEndTime(this);
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        String[] startSplit = startTime.split(":");
        int startHour = Integer.valueOf(startSplit[0]).intValue();
        int startMinute = Integer.valueOf(startSplit[1]).intValue();
        String[] endSplit = endTime.split(":");
        int endHour = Integer.valueOf(endSplit[0]).intValue();
        int endMinute = Integer.valueOf(endSplit[1]).intValue();
        // Same-day window: with 08:00–20:00, 07:59 fails the first test and 20:00 fails the
        // second, while 08:00 and 19:59 reach true.
        if (isLater(startHour, startMinute, endHour, endMinute)) {
            if (isLater(hour, minute, startHour, startMinute)) {
                return false;
            }
            if (!isLater(hour, minute, endHour, endMinute)) {
                return false;
            }
        } else if (startHour == endHour && startMinute == endMinute) {
            return false;
        } else {
            // Overnight window: with 22:00–06:00, a time of 12:00 is before the start and not
            // before the end, so it returns false; 23:30 and 05:00 return true.
            if (isLater(hour, minute, startHour, startMinute) && !isLater(hour, minute, endHour, endMinute)) {
                return false;
            }
        }
        return true;
    }
    static void deactivateProtection(EyeProtectionActivity activity) {
        if(activity.useXiaomiController){
            activity.xiaomiController.hide();
        } else {
            activity.overlayController.hide();
        }
    }
    /**
     * Shown when overlay permission is missing. If the dialog is closed without its button,
     * nothing is undone, because the caller has already unchecked the switch.
     */
    private void showOverlayPermissionDialog() {
        MaterialDialog d = new MaterialDialog(this);
        d.setTitle(R.string.notice);
        d.setMessage(R.string.request_draw_over_app);
        d.setPositiveButton(R.string.got_it, new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the system screen for granting draw-over-apps permission to this package.
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + EyeProtectionActivity.this.getPackageName()));
                EyeProtectionActivity.this.startActivity(intent);
                d.dismiss();
            }
        });
        d.show();
    }
    private void showXiaomiPermissionDialog() {
        // A one-element array so the anonymous listeners can record whether the button was
        // pressed.
        final boolean[] processClicked = {false};
        MaterialDialog d = new MaterialDialog(this);
        d.setTitle(R.string.notice);
                d.setMessage(R.string.set_popup_window_perm_on_xiaomi_text);
                d.setPositiveButton(R.string.got_it, new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                Uri.parse("package:" + EyeProtectionActivity.this.getPackageName()));
                        EyeProtectionActivity.this.startActivity(intent);
                        processClicked[0] = true;
                        d.dismiss();
                    }
                });
        // If the dialog was closed without going to settings and the main switch is still on,
        // protection is turned off, saved, its controls disabled and the tint hidden.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (!processClicked[0]) {
                    protectionEnabled = protectionSwitch.isChecked();
                    if (protectionEnabled) {
                        protectionEnabled = false;
                        protectionSwitch.setChecked(protectionEnabled);
                        ProtectionPrefs.setProtectionEnabled(EyeProtectionActivity.this, protectionEnabled);
                        setControlsEnabled(EyeProtectionActivity.this, protectionEnabled);
                        EyeProtectionActivity.deactivateProtection(EyeProtectionActivity.this);
                    }
                }
            }
        });
        d.show();
    }
    @Override
    public void onSwitchClick(View view, int id) {
        // The main switch is already toggled when this runs, so isChecked() gives the state the
        // user wants.
        if (id == R.id.eye_protection_switch) {
            protectionEnabled = protectionSwitch.isChecked();
            // On Xiaomi devices with MIUI above 8, or when overlay permission is required, the
            // MIUI popup permission must be granted before protection can turn on. Turning
            // protection off never needs a permission.
            if (protectionEnabled && TextUtils.equals("Xiaomi", Build.BRAND)
                    && (DeviceUtils.getMiuiVersion() > 8 || DeviceUtils.overlayPermissionRequired)
                    && !DeviceUtils.hasMiuiPopupPermission(this)) {
                showXiaomiPermissionDialog();
            } else if (protectionEnabled && DeviceUtils.overlayPermissionRequired && !OverlayPermission.canDrawOverlays(this)) {
                showOverlayPermissionDialog();
            } else {
                // Only with permissions in place: save the state, then show or hide the tint on
                // the active controller.
                ProtectionPrefs.setProtectionEnabled(this, protectionEnabled);
                if (protectionEnabled) {
                    if (useXiaomiController) {
                        xiaomiController.show();
                    } else {
                        overlayController.show();
                    }
                } else {
                    if (useXiaomiController) {
                        xiaomiController.hide();
                    } else {
                        overlayController.hide();
                    }
                }
                // Tells other parts of this app about the new state; setPackage keeps the
                // broadcast inside this package.
                Intent intent = new Intent();
                intent.setAction("action_update_tools_view_eye_protection");
                intent.putExtra("eyeProtection", protectionEnabled);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                return;
            }
            // Reached only after a permission dialog, so the switch does not stay on without
            // protection running.
            protectionSwitch.setChecked(false);
            return;
        }
        if (id == R.id.eye_protection_timing_switch) {
            // The same permission checks as the main switch guard turning timing on; the switch is
            // then unchecked instead of left on.
            boolean toOpen = timingSwitch.isChecked();
            if (toOpen && TextUtils.equals("Xiaomi", Build.BRAND)
                    && (DeviceUtils.getMiuiVersion() > 8 || DeviceUtils.overlayPermissionRequired)
                    && !DeviceUtils.hasMiuiPopupPermission(this)) {
                showXiaomiPermissionDialog();
                timingSwitch.setChecked(false);
                return;
            } else if (toOpen && DeviceUtils.overlayPermissionRequired && !OverlayPermission.canDrawOverlays(this)) {
                showOverlayPermissionDialog();
                timingSwitch.setChecked(false);
                return;
            }
            // Saved straight to the default MMKV store under the timing key, with an immediate
            // commit.
            MMKV mmkv = MMKV.defaultMMKV();
            mmkv.putBoolean("pref_protection_timing", toOpen);
            mmkv.commit();
            // The Xiaomi controller is shown only if the current time is inside the window. The
            // overlay controller is started in timing mode whatever the time.
            if (toOpen) {
                if(useXiaomiController){
                    if (isInProtectionTime()) {
                        xiaomiController.show();
                    }
                } else {
                    overlayController.timingMode = true;
                    overlayController.start();
                }
            }
            // Inside the window, the main switch is checked too so it matches the visible tint.
            if (toOpen && isInProtectionTime()) {
                protectionSwitch.setChecked(true);
                return;
            }
            return;
        }
        // Both time rows need the same permissions as the switches. The picker then opens on the
        // stored time.
        if (id == R.id.eye_turn_on_time) {
            if (TextUtils.equals("Xiaomi", Build.BRAND)
                    && (DeviceUtils.getMiuiVersion() > 8 || DeviceUtils.overlayPermissionRequired)
                    && !DeviceUtils.hasMiuiPopupPermission(this)) {
                showXiaomiPermissionDialog();
            } else if (DeviceUtils.overlayPermissionRequired && !OverlayPermission.canDrawOverlays(this)) {
                showOverlayPermissionDialog();
            } else {
                String[] split = ProtectionPrefs.getStartTime(this).split(":");
                // The final true selects the 24-hour picker, matching the "H:mm" format that
                // isInProtectionTime parses.
                new TimePickerDialog(this, new TurnOnTimeListener(this), Integer.valueOf(split[0]).intValue(), Integer.valueOf(split[1]).intValue(), true).show();
            }
        } else if (id == R.id.eye_end_time) {
            if (TextUtils.equals("Xiaomi", Build.BRAND)
                    && (DeviceUtils.getMiuiVersion() > 8 || DeviceUtils.overlayPermissionRequired)
                    && !DeviceUtils.hasMiuiPopupPermission(this)) {
                showXiaomiPermissionDialog();
            }else if (DeviceUtils.overlayPermissionRequired && !OverlayPermission.canDrawOverlays(this)) {
                showOverlayPermissionDialog();
            } else {
                String[] split = ProtectionPrefs.getEndTime(this).split(":");
                new TimePickerDialog(this, new EndTimeListener(this), Integer.valueOf(split[0]).intValue(), Integer.valueOf(split[1]).intValue(), true).show();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eye_protection_mode);
        protectionSwitch = findViewById(R.id.eye_protection_switch);
        protectionSwitch.setSwitchListener(this, protectionSwitch.getId());
        timingSwitch = findViewById(R.id.eye_protection_timing_switch);
        timingSwitch.setSwitchListener(this, timingSwitch.getId());
        turnOnTimeSwitch = findViewById(R.id.eye_turn_on_time);
        turnOnTimeSwitch.setSwitchListener(this, turnOnTimeSwitch.getId());
        endTimeSwitch = findViewById(R.id.eye_end_time);
        endTimeSwitch.setSwitchListener(this, endTimeSwitch.getId());
        protectionSeekBar = findViewById(R.id.eye_protection_seekBar);
        brightnessSeekBar = findViewById(R.id.eye_protection_brightness_seekBar);
        // The Xiaomi controller is used only for Xiaomi devices on MIUI 8 below Android 7.1
        // (N_MR1). Every other device uses the overlay controller.
        if(TextUtils.equals("Xiaomi", Build.BRAND)
                && DeviceUtils.getMiuiVersion() == 8
                && Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N_MR1) {
            xiaomiController = XiaomiProtectionController.getInstance(this);
            overlayController = null;
            useXiaomiController = true;
        } else {
            overlayController = ProtectionOverlayController.getInstance(this);
            xiaomiController = null;
            useXiaomiController = false;
        }
        timingSwitch.setDividerVisible(false );
        turnOnTimeSwitch.setDividerVisible(false);
        int finalIntensity = ProtectionPrefs.getColorIntensity(this);
        // Stored intensity 0–255 is scaled to the 0–100 bar with integer division, e.g. 128 →
        // 12800/255 = 50.
        protectionSeekBar.setProgress(finalIntensity*100/255);
        float brightness = ProtectionPrefs.getBrightness(this);
        // Brightness is stored as a factor of 1 or less and the bar shows how much is dimmed, e.g.
        // 0.5 → 50.
        int brightnessProgress = (int) ((1.0f-brightness)*100);
        brightnessSeekBar.setProgress(brightnessProgress);
        // Listened to only now, so showing the stored values writes nothing back rounded.
        protectionSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        boolean protectionState = ProtectionPrefs.isProtectionEnabled(this);
        protectionSwitch.setChecked(protectionState);
        protectionEnabled = protectionState;
        boolean timingState = ProtectionPrefs.isTimingEnabled(this);
        timingSwitch.setChecked(timingState);
        String startTime = ProtectionPrefs.getStartTime(this);
        turnOnTimeSwitch.setSummary(startTime);
        String endTime = ProtectionPrefs.getEndTime(this);
        endTimeSwitch.setSummary(endTime);

        // Set Action Bar
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.eye_protection_mode));
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            // Replace the home button's icon and set its horizontal padding
            int homeId = Resources.getSystem().getIdentifier("up", "id", "android");
            if (homeId > 0) {
                // Any failure here, such as the view not being found or not being an ImageView, is
                // ignored and leaves the default home icon.
                try {
                    ImageView homeView = getWindow().findViewById(homeId);
                    homeView.setImageResource(R.drawable.back);
                    homeView.setPadding(DeviceUtils.dpToPx(17,getResources().getDisplayMetrics()), 0, DeviceUtils.dpToPx(17,getResources().getDisplayMetrics()), 0);
                } catch (Exception e) {
                }
            }
        }
        // The action bar is fetched again and its height passed to tintWindow together with the
        // screen's background color.
        actionBar = getActionBar();
        if(actionBar != null){
            DeviceUtils.tintWindow(getWindow(), ContextCompat.getColor(this, R.color.eye_protection_bg_color), actionBar.getHeight());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(seekBar == protectionSeekBar){
            // Bar 0–100 becomes intensity 0–255 by truncation, e.g. 50 → 0.5 × 255 = 127.5 → 127,
            // which the controller receives at once.
            float dark = progress/100.0f;
            int finalIntensity = (int) (dark*255);
            PrefHelper.getInstance(this).putInt(PrefHelper.getPrefsName(this), "pref_eye_protection_color", finalIntensity);
            if(useXiaomiController) {
                xiaomiController.setColorIntensity(finalIntensity);
            } else {
                overlayController.setColorIntensity(finalIntensity);
            }
        } else if (seekBar == brightnessSeekBar) {
            // The bar measures dimming, so the brightness factor is (100 − progress)/100, floored
            // at 0.09: 30 → 0.7, while 95 → 0.05 is raised to 0.09 so the screen never goes fully
            // dark.
            float percentage = Math.max(0.09f, (100 - progress)* 1.0f /100);
            PrefHelper.getInstance(this).putFloat(PrefHelper.getPrefsName(this), "pref_eye_protection_brightness", percentage);
            if(useXiaomiController) {
                xiaomiController.setBrightness(percentage);
            } else {
                overlayController.setBrightness(percentage);
            }
        }
    }

    /**
     * Only live changes matter; the start and end of a drag need no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
