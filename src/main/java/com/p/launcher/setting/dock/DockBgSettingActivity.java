/*
 * Shows two checkboxes built in code. Each starts from its stored boolean and writes its new state
 * back on every toggle. The dock background defaults to on and the navigation bar background to
 * off.
 */
package com.p.launcher.setting.dock;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.welrovan.plauncher.R;
import com.p.launcher.setting.BaseCompatActivity;
import com.p.launcher.setting.LauncherPrefs;

/** The dock's background: the dock background and the navigation bar background, on or off. */
public class DockBgSettingActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pref_dock_bg);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 16, 32, 16);
        root.addView(option(R.string.dock_background_enable, "ui_dock_background_enable", true));
        root.addView(option(R.string.dock_navigation_bar_bg_enable, "ui_dock_navigation_bar_bg_enable", false));
        setContentView(root);
    }

    private CheckBox option(int title, final String key, boolean def) {
        CheckBox box = new CheckBox(this);
        box.setText(title);
        // The checked state is set before the listener is attached, so opening the screen writes
        // nothing.
        box.setChecked(LauncherPrefs.getBooleanCustomDefault(this, key, def));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Only the store changes and nothing is broadcast, so readers see the new value
                // the next time they read it.
                LauncherPrefs.putBoolean(DockBgSettingActivity.this, key, isChecked);
            }
        });
        return box;
    }
}
