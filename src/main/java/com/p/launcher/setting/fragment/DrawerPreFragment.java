/*
 * Builds the app drawer settings screen from an XML preference resource and attaches a listener to
 * each entry the resource provides. The background list either stores a fixed color or opens a
 * code-built color picker for a custom one. The grid entry opens a dialog with two number pickers;
 * confirming saves the rows and columns and derives a shrink ratio for drawer icons and labels
 * from the resulting cell size. The grid entry is held in a field because the style listener later
 * enables or disables it.
 */
package com.p.launcher.setting.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.p.launcher.setting.SettingsHelper;

import com.welrovan.plauncher.R;
import com.p.launcher.DeviceProfile;
import com.p.launcher.LauncherAppState;
import com.p.launcher.dialog.MaterialDialog;
import com.p.launcher.setting.SettingsActivity;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.setting.data.SettingData;
import com.p.launcher.setting.pref.CheckBoxPreference;
import com.preferencelib.preferences.SummaryListPreference;
import com.preferencelib.preferences.colorpicker.ColorPickerPreference;

import java.lang.reflect.Field;

public class DrawerPreFragment extends SettingPreFragment {
    /**
     * Recent apps checkbox; after lookup its click handling is set up by SettingsActivity.
     */
    private CheckBoxPreference pref_enable_recent_apps_section;
    static final String TAG = DrawerPreFragment.class.getName();
    /**
     * Shared between the grid dialog, which rewrites its "rows x columns" summary, and the drawer
     * style listener, which toggles whether it is enabled.
     */
    Preference pref_drawer_portrait_grid;
    SummaryListPreference pref_drawer_style;
    SummaryListPreference pref_drawer_bg_color_style;

    public DrawerPreFragment() {
    }

    // Tints the picker's selection divider through its private field.
    private void setDividerColor(NumberPicker picker, int color) {
        try {
            // getDeclaredField throws NoSuchFieldException rather than returning null when the
            // picker has no such field; that case is caught below and only logged, so the default
            // divider stays.
            Field f = NumberPicker.class.getDeclaredField("mSelectionDivider");
            if (f != null) {
                f.setAccessible(true);
                // A new ColorDrawable replaces the divider drawable, so the divider is drawn as a
                // flat color.
                ColorDrawable colorDrawable = new ColorDrawable(color);
                f.set(picker, colorDrawable);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void setNumberPickerDivider(NumberPicker numberPicker, int height) {
        // Scans the declared fields by name instead of calling getDeclaredField, so a missing
        // field is skipped with no exception at all.
        Field[] fields = NumberPicker.class.getDeclaredFields();
        for (Field f : fields) {
            if (f.getName().equals("mSelectionDividerHeight")) {
                f.setAccessible(true);
                try {
                    f.set(numberPicker, height);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Only the first field with that name is set.
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resource must be inflated before the findPreference calls below, or each lookup
        // returns null.
        addPreferencesFromResource(R.xml.preference_drawer);

        LauncherAppState.getInstance(mContext).getInvariantDeviceProfile().getDeviceProfile(mContext);
        pref_drawer_bg_color_style = (SummaryListPreference) findPreference("pref_drawer_bg_color_style");
        if(pref_drawer_bg_color_style != null){
            SettingData.getDrawerBgColor(getActivity());
            pref_drawer_bg_color_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // newValue is the entry value chosen in the list; TextUtils.equals also
                    // accepts null without throwing.
                    CharSequence sequence = (CharSequence) newValue;
                    if (TextUtils.equals("Light", sequence)) {
                        // Light stores a color taken from resources under ui_drawer_color.
                        LauncherPrefs.putInt(getActivity(), "ui_drawer_color", getResources().getColor(R.color.allapps_icon_text_dark_color));
                    } else if (TextUtils.equals("Dark", sequence)) {
                        // Dark, Transparent and Blur wallpaper all store this same constant under
                        // ui_drawer_color.
                        LauncherPrefs.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                    } else if (TextUtils.equals("Transparent", sequence)) {
                        LauncherPrefs.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                    } else if (TextUtils.equals("Blur wallpaper", sequence)) {
                        LauncherPrefs.putInt(getActivity(), "ui_drawer_color", Color.parseColor("#DFffffff"));
                    } else {
                        // Any other value opens a color picker built in code and never added to
                        // this screen. Its own listener writes the picked color under
                        // pref_drawer_bg_color, a key separate from ui_drawer_color.
                        ColorPickerPreference pref_drawer_bg_color = new ColorPickerPreference(getActivity());
                        pref_drawer_bg_color.setKey("pref_drawer_bg_color");
                        pref_drawer_bg_color.setAlphaSliderEnabled(true);
                        pref_drawer_bg_color.setHexValueEnabled(true);
                        // The picker starts from the saved custom color, or black when none is
                        // saved.
                        int value = LauncherPrefs.getIntCustomDefault(getActivity(), "pref_drawer_bg_color", Color.BLACK);
                        pref_drawer_bg_color.setColor(value);
                        pref_drawer_bg_color.showDialog();
                        pref_drawer_bg_color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                LauncherPrefs.putInt(getActivity(), "pref_drawer_bg_color", (Integer) newValue);
                                return true;
                            }
                        });
                        // Every branch returns true, so the list always persists the selected
                        // value.
                        return true;
                    }
                    return true;
                }
            });

        }
        pref_drawer_portrait_grid = findPreference("ui_drawer_portrait_grid");
        pref_drawer_portrait_grid.setSummary(SettingsHelper.getDrawerGridRow(getContext()) + " x " + SettingsHelper.getDrawerGridColumn(getContext()));
        if (pref_drawer_portrait_grid != null) {
            pref_drawer_portrait_grid.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Requires the fragment's context to be an Activity; the cast throws
                    // otherwise.
                    View view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.two_number_picker_preference_layout, null);

                    final NumberPicker rowPicker = (NumberPicker) view.findViewById(R.id.picker1);
                    // Both pickers allow 3 to 12 inclusive and start at the saved size.
                    rowPicker.setMaxValue(12);
                    rowPicker.setMinValue(3);
                    rowPicker.setValue(SettingsHelper.getDrawerGridRow(getContext()));
                    // Restyles the divider through the two reflection helpers, with height 2.
                    setDividerColor(rowPicker, getContext().getResources().getColor(R.color.theme_text_color));
                    setNumberPickerDivider(rowPicker, 2);
                    ((TextView) view.findViewById(R.id.title1)).setText(R.string.row);

                    final NumberPicker columnPicker = (NumberPicker) view.findViewById(R.id.picker2);
                    columnPicker.setMaxValue(12);
                    columnPicker.setMinValue(3);
                    columnPicker.setValue(SettingsHelper.getDrawerGridColumn(mContext));
                    setDividerColor(columnPicker, getContext().getResources().getColor(R.color.theme_text_color));
                    setNumberPickerDivider(columnPicker, 2);
                    ((TextView) view.findViewById(R.id.title2)).setText(R.string.column);

                    final MaterialDialog dialog = new MaterialDialog(getContext());
                    dialog.setTitle(R.string.drawer_grid);
                    dialog.setContentView(view);
                    dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm saves both sizes, then updates the summary; for example, row
                            // 5 and column 4 give "5 x 4".
                            LauncherPrefs.putInt(getContext(), "pref_drawer_grid_row_size", rowPicker.getValue());
                            LauncherPrefs.putInt(getContext(), "pref_drawer_grid_cloumn_size", columnPicker.getValue());
                            pref_drawer_portrait_grid.setSummary(rowPicker.getValue() + " x " + columnPicker.getValue());
                            dialog.dismiss();

                            // The current device profile supplies the available area, padding and
                            // icon size used to derive the scale.
                            DeviceProfile drawerProfile = LauncherAppState.getInstance(getContext())
                                    .getInvariantDeviceProfile().getDeviceProfile(getContext());
                            Point minCellSize = new Point();
                            Point padding = drawerProfile.getTotalWorkspacePadding();
                            // Width is split by columns (columnPicker) and height by rows (rowPicker),
                            // each after removing the workspace padding.
                            minCellSize.x = DeviceProfile.calculateCellWidth(
                                    drawerProfile.availableWidthPx - padding.x, columnPicker.getValue());
                            minCellSize.y = DeviceProfile.calculateCellHeight(
                                    drawerProfile.availableHeightPx - padding.y, rowPicker.getValue());

                            // Shrink drawer icons and labels when the new cells are smaller than the icon size.
                            float iconSize = drawerProfile.iconSizePx;
                            // 1 is "no shrink", written too so that a sparser grid restores full
                            // size. Example: cell 90x140 px, icon 120 px gives 0.75 from width and
                            // 140/120*0.8≈0.93 from height, so 0.75 is kept.
                            float drawerIconScaleRatio = 1f;
                            if (minCellSize.x < iconSize) {
                                drawerIconScaleRatio = minCellSize.x / iconSize;
                            }
                            if (minCellSize.y * 0.8 < iconSize) {
                                drawerIconScaleRatio = Math.min(drawerIconScaleRatio, minCellSize.y / iconSize * 0.8f);
                            }

                            // The text size key gets the same ratio, so labels shrink along with
                            // icons.
                            SettingsHelper.putFloat(getContext(), "ui_drawer_icon_scale", drawerIconScaleRatio);
                            SettingsHelper.putFloat(getContext(), "ui_drawer_text_size", drawerIconScaleRatio);
                        }
                    });
                    // Cancel has no listener, so nothing is saved and the summary stays as it was.
                    dialog.setNegativeButton(R.string.cancel, null);
                    dialog.show();
                    // Returns false, so the click is not reported as handled even though the
                    // dialog was shown.
                    return false;
                }
            });
        }

        pref_drawer_style = (SummaryListPreference) findPreference("ui_drawer_style");
        if (pref_drawer_style != null) {
            pref_drawer_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Without the grid entry, returning false rejects the change, so the new style
                    // is not stored.
                    if (pref_drawer_portrait_grid == null) {
                        return false;
                    }

                    // The grid entry is enabled only for "horizontal"; any other value disables
                    // it.
                    if (TextUtils.equals((String) newValue, "horizontal")) {
                        pref_drawer_portrait_grid.setEnabled(true);
                    } else {
                        pref_drawer_portrait_grid.setEnabled(false);
                    }
                    return true;
                }
            });
        }
        pref_enable_recent_apps_section = (CheckBoxPreference) findPreference("pref_enable_recent_apps_section");
        if (pref_enable_recent_apps_section != null) {
            SettingsActivity.setupPrimePreferenceClick(getContext(), pref_enable_recent_apps_section);
        }
    }
}
