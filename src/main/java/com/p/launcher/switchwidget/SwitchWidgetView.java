/*
 * Builds the switch row each time the view joins a window and tears it down when it leaves. On
 * attach, eight switches are created against the launcher activity. Each switch gets an ImageView
 * that passes taps and long taps on to it, and the switch then draws its state into that icon. On
 * detach, each switch kept in mSwitches gets onDestroy before the list is cleared and the icons
 * are removed, so attach and detach must alternate or the row would fill twice.
 */
package com.p.launcher.switchwidget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.p.launcher.Launcher;
import com.p.launcher.switchwidget.switchtemplate.APNSwitch;
import com.p.launcher.switchwidget.switchtemplate.AirplaneSwitch;
import com.p.launcher.switchwidget.switchtemplate.AutosyncSwitch;
import com.p.launcher.switchwidget.switchtemplate.BluetoothSwitch;
import com.p.launcher.switchwidget.switchtemplate.BrightnessSwitch;
import com.p.launcher.switchwidget.switchtemplate.FlashLightSwitch;
import com.p.launcher.switchwidget.switchtemplate.GPSSwitch;
import com.p.launcher.switchwidget.switchtemplate.ScreenTimeoutSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * The switch widget's row: while on screen it holds the eight switches, each shown by an icon
 * that a tap toggles; the switches follow changes made elsewhere until the row leaves the screen.
 */
public class SwitchWidgetView extends LinearLayout {
    private final List<SwitchTemplate> mSwitches = new ArrayList<>();

    public SwitchWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Activity activity = Launcher.getLauncher(getContext());
        // The order of this array is the left-to-right order of the icons in the row.
        SwitchTemplate[] switches = {new APNSwitch(activity), new AirplaneSwitch(activity),
                new AutosyncSwitch(activity), new BluetoothSwitch(activity), new BrightnessSwitch(activity),
                new FlashLightSwitch(activity), new GPSSwitch(activity), new ScreenTimeoutSwitch(activity)};
        for (final SwitchTemplate item : switches) {
            ImageView icon = new ImageView(getContext());
            icon.setContentDescription(item.getName());
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onTap();
                }
            });
            icon.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    item.onLongTap();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            // A zero width with a weight of 1 gives each of the eight icons an equal share of the
            // row's width.
            addView(icon, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            // The icon is handed over only after it has been added, so onCreate sees it already
            // inside the row.
            item.onCreate(icon);
            mSwitches.add(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (SwitchTemplate item : mSwitches) {
            item.onDestroy();
        }
        mSwitches.clear();
        removeAllViews();
        super.onDetachedFromWindow();
    }
}
