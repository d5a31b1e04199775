/*
 * Builds its screen in code as a vertical list inside a scroll view, holding two radio groups and
 * a colour button. addChoices appends to mRoot, so it runs only after mRoot is created. Both kinds
 * of choice write the launcher's store before sending the broadcast, so a receiver that reads the
 * store sees the new value.
 */
package com.p.launcher.setting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.preferencelib.preferences.colorpicker.ColorPickerPreference;

/**
 * The home screen search bar's style: its shape, logo and colour. Each choice is stored at once
 * and the search bar on the home screen restyles on the "search_style_action" broadcast.
 */
public class SearchStyleActivity extends BaseCompatActivity {
    private LinearLayout mRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pref_search_bar_style);
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        // Padding is given in pixels, not dp.
        mRoot.setPadding(32, 16, 32, 16);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(mRoot);
        setContentView(scroll);
        // Shape defaults to 1 and logo to 0 when nothing is stored; that index also decides which
        // radio button starts checked.
        addChoices(R.string.search_bar_shape, R.array.search_bar_shape_entries, "ui_desktop_search_bar_background", 1);
        addChoices(R.string.search_bar_logo, R.array.search_bar_logo_entries, "ui_desktop_search_bar_logo", 0);
        Button color = new Button(this);
        color.setText(R.string.search_bar_color);
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerPreference picker = new ColorPickerPreference(SearchStyleActivity.this);
                picker.setKey("ui_desktop_search_bar_color");
                picker.setTitle(R.string.search_bar_color);
                picker.setAlphaSliderEnabled(true);
                picker.setHexValueEnabled(true);
                // The picker opens on the stored colour, or on the resource's default colour when
                // none is stored yet.
                picker.setColor(LauncherPrefs.getIntCustomDefault(SearchStyleActivity.this, "ui_desktop_search_bar_color",
                        getResources().getColor(R.color.search_bar_default_color)));
                picker.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The colour is written to the launcher's store here, and returning true
                        // accepts the change in the picker.
                        LauncherPrefs.putInt(SearchStyleActivity.this, "ui_desktop_search_bar_color", (Integer) newValue);
                        sendBroadcast(new Intent("search_style_action"));
                        return true;
                    }
                });
                picker.showDialog();
            }
        });
        mRoot.addView(color);
    }

    private void addChoices(int title, int entries, final String key, int def) {
        TextView label = new TextView(this);
        label.setText(title);
        mRoot.addView(label);
        RadioGroup group = new RadioGroup(this);
        String[] names = getResources().getStringArray(entries);
        // A stored index outside 0 to names.length - 1 leaves no button checked.
        int current = LauncherPrefs.getIntCustomDefault(this, key, def);
        for (int i = 0; i < names.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setText(names[i]);
            // RadioGroup gives each added button an id.
            group.addView(button);
            // Checking happens before the listener is attached below, so the initial check neither
            // writes nor broadcasts.
            if (i == current) {
                group.check(button.getId());
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The stored value is the button's position in the group, so the third entry
                // stores 2. This matches how the initial check compares i with the stored index.
                LauncherPrefs.putInt(SearchStyleActivity.this, key, group.indexOfChild(group.findViewById(checkedId)));
                sendBroadcast(new Intent("search_style_action"));
            }
        });
        mRoot.addView(group);
    }
}
