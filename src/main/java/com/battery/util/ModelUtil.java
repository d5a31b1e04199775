/*
 * Applies and stores battery modes. On Android 6 and later, isLocked reports whether permission to
 * write system settings is still missing, and if so opens the screen to grant it. applySettings
 * writes brightness, timeout and haptic feedback as system settings. It then sets the ringer,
 * Wi-Fi, Bluetooth and master sync through their services. The two groups sit in separate try
 * blocks, so a refusal in the first still lets the second run. saveSettings keeps a mode in MMKV
 * under fixed keys, and getRunningProcesses returns a copied list of running processes.
 */
package com.battery.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import app.battery.model.ModeSettings;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/** Battery modes: applying one to the device, keeping one, and the device's running processes. */
public class ModelUtil {
    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /**
     * A mode writes system settings, which needs the user's permission to modify them: until it
     * is given, applying is locked and the screen to give it is opened.
     */
    public static boolean isLocked(Activity activity) {
        // Before Android 6 this permission is granted at install, so nothing is locked there.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            return true;
        }
        return false;
    }

    /** Sets brightness, screen timeout, haptic feedback, ringer, Wi-Fi, Bluetooth and sync. */
    public static void applySettings(Context context, ModeSettings mode) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // AUTO only switches on automatic brightness, and its -1 value is never written as a
            // brightness level.
            if (mode.getBrightness() == ModeSettings.BrightnessLevel.AUTO) {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } else {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, mode.getBrightness().getValue());
            }
            // The cast loses nothing, because the longest option, 1800000 ms, fits in an int.
            Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, (int) mode.getTimeout().getMillis());
            Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, mode.isHaptic() ? 1 : 0);
        } catch (SecurityException e) {
            // no permission to modify system settings
            e.printStackTrace();
        }
        // Within this block the first refused call ends it: a SecurityException from the ringer
        // skips Wi-Fi, Bluetooth and sync.
        try {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audio.setRingerMode(mode.isVibrate() ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                wifi.setWifiEnabled(mode.isWifi());
            }
            BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
            if (bluetooth != null) {
                if (mode.isBluetooth()) {
                    bluetooth.enable();
                } else {
                    bluetooth.disable();
                }
            }
            ContentResolver.setMasterSyncAutomatically(mode.isSync());
        } catch (SecurityException e) {
            // do-not-disturb or Bluetooth access not granted
            e.printStackTrace();
        }
    }

    /** Keeps the mode's settings (the custom mode) in the store. */
    public static void saveSettings(ModeSettings mode, MMKV mmkv) {
        // Brightness is kept as the raw value, so AUTO is stored as -1. The timeout is stored in
        // milliseconds rather than as an enum name.
        mmkv.putInt("screen_brightness", mode.getBrightness().getValue());
        mmkv.putLong("screen_timeout", mode.getTimeout().getMillis());
        mmkv.putBoolean("is_vibrate", mode.isVibrate());
        mmkv.putBoolean("is_wifi_on", mode.isWifi());
        mmkv.putBoolean("is_bluetooth_on", mode.isBluetooth());
        mmkv.putBoolean("is_sync_on", mode.isSync());
        mmkv.putBoolean("is_haptic_feedback_on", mode.isHaptic());
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null result becomes an empty list, and the returned list is a new ArrayList that the
        // caller may change.
        return processes == null ? new ArrayList<>() : new ArrayList<>(processes);
    }
}
