package com.welrovan.sidebar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

/**
 * One tile of the sidebar's tool grid: its label and top icon, and for a chosen app the component
 * it starts. The static helpers open the camera, calculator and sound settings for the fixed tools.
 */
public class BubbleTextView extends TextView {
    /** The torch state last read from the sidebar prefs ("light_on_off"). */
    public static boolean torchOn;
    public Context context;
    public String packageName;
    public String className;

    public BubbleTextView(Context context) {
        super(context);
        this.context = context;
    }

    public BubbleTextView(Context context, String packageName, String className) {
        this(context);
        this.packageName = packageName;
        this.className = className;
    }

    public static void openCamera(Context context) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // NEW_TASK lets a non-Activity context, such as the sidebar's, start the camera.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openCalc(Context context) {
        // The selector picks whichever installed app handles the calculator category.
        start(context, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR));
    }

    /** The ring tool opens the sound (ringtone and ringer) settings. */
    public static void openRing(Context context) {
        start(context, new Intent(Settings.ACTION_SOUND_SETTINGS));
    }

    private static void start(Context context, Intent intent) {
        // NEW_TASK allows a non-Activity context. A missing handler is only logged, so the tap
        // does nothing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
