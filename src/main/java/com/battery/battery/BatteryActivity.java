package com.battery.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The battery screen, opened from the sidebar's battery card. */
public class BatteryActivity extends AppCompatActivity {
    /** The title of the page shown last (set by the pages). */
    public static String title;

    public static void start(Context context) {
        Intent intent = new Intent(context, BatteryActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
