/*
 * Builds the desktop settings screen from its preference XML and wires listeners that keep related
 * options consistent. Before the XML is inflated, it stores the desktop_grid_5_4 string as the
 * grid layout on six-inch phones that have no saved layout yet. It then sends the search bar entry
 * to its own activity, removes the add-icon option below API 26, and ties the folder background
 * color option to the folder style. The notification bar options share enabled state: hiding the
 * bar disables dark icons and transparency, and a transparent bar disables dark icons. Saved
 * values set the starting state, and turning on the darker overlay opens an opacity slider dialog.
 */
package com.p.launcher.setting.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.p.launcher.setting.SettingsHelper;

import com.welrovan.plauncher.R;
import com.p.launcher.Utilities;
import com.p.launcher.dialog.MaterialDialog;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.setting.SearchStyleActivity;
import com.p.launcher.setting.data.SettingData;
import com.p.launcher.setting.pref.CheckBoxPreference;

public class DesktopPreFragment extends SettingPreFragment {
	Preference pref_folder_background_color;
	Preference ui_folder_style;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before addPreferencesFromResource so the inflated grid preference shows the
		// stored value; a layout that is already saved, even one never chosen by hand, is left
		// alone.
		if (TextUtils.isEmpty(SettingsHelper.getStringCustomDefault(getActivity(), "ui_desktop_grid_layout", null)) && Utilities.isSixInChPhone(getActivity())) {
			LauncherPrefs.putString(getActivity(), "ui_desktop_grid_layout", getResources().getString(R.string.desktop_grid_5_4));
		}
		addPreferencesFromResource(R.xml.preference_desktop);
		Preference pref_search_bg = findPreference("pref_search_bar_style");
		if (pref_search_bg != null) {
			pref_search_bg.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					try {
						Intent i = new Intent(getActivity(), SearchStyleActivity.class);
						startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false leaves the click unconsumed after the activity starts; a
					// failed launch is only logged and the screen stays open.
					return false;
				}
			});
		}
		// Only devices at API 26 or higher keep the add-icon-to-home option.
		boolean mSupportsShortcuts = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
		if (!mSupportsShortcuts) {
			getPreferenceScreen().removePreference(findPreference("pref_add_icon_to_home"));
		}

		ui_folder_style = findPreference("ui_folder_style");
		pref_folder_background_color = findPreference("pref_folder_background_color");
		// Both preferences must exist; when the saved style, or the folder_default_style string if
		// none is saved, equals folder_galaxy_note_style, the color option starts disabled.
		if (pref_folder_background_color != null && ui_folder_style != null) {
			if (TextUtils.equals(SettingsHelper.getString(getContext(), ui_folder_style.getKey(), R.string.folder_default_style), "folder_galaxy_note_style")) {
				pref_folder_background_color.setEnabled(false);
			}
			ui_folder_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object o) {
					// The listener sees the new value before it is stored, and returning true lets
					// it be saved, so the enabled state always follows the chosen style.
					if ("folder_galaxy_note_style".equals(o)) {
						pref_folder_background_color.setEnabled(false);
					} else {
						pref_folder_background_color.setEnabled(true);
					}
					return true;
				}
			});
		}

		final CheckBoxPreference dark_icons_preference = (CheckBoxPreference) findPreference("pref_desktop_dark_icons");
		// With this set, the row is drawn greyed out whenever it is disabled.
		dark_icons_preference.setShouldDisableView(true);

		final CheckBoxPreference transparent_notification_preference = (CheckBoxPreference) findPreference("pref_desktop_transparent_notification_bar");
		transparent_notification_preference.setShouldDisableView(true);
		// A transparent bar disables dark icons, and an opaque one enables them again.
		transparent_notification_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if ((Boolean) newValue) {
					dark_icons_preference.setEnabled(false);
				} else {
					dark_icons_preference.setEnabled(true);
				}
				return true;
			}
		});
		CheckBoxPreference pref_hide_notification_bar = (CheckBoxPreference) findPreference("pref_desktop_hide_notification_bar");
		pref_hide_notification_bar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Hiding the notification bar disables both bar-dependent options, which outranks
				// the transparency rule; showing it again applies that rule.
				if ((Boolean) newValue) {
					dark_icons_preference.setEnabled(false);
					transparent_notification_preference.setEnabled(false);
				} else {
					dark_icons_preference.setEnabled(!transparent_notification_preference.isChecked());
					transparent_notification_preference.setEnabled(true);
				}
				return true;
			}
		});
		// The starting state repeats the listeners' rules from saved values. For example, a shown,
		// transparent bar leaves transparency enabled and dark icons disabled.
		if (SettingData.getDesktopHideNotificationBar(getContext())) {
			dark_icons_preference.setEnabled(false);
			transparent_notification_preference.setEnabled(false);
		} else {
			dark_icons_preference.setEnabled(true);
			transparent_notification_preference.setEnabled(true);
		}
		if (SettingData.getNotificationIsTransparent(getContext())) {
			dark_icons_preference.setEnabled(false);
		} else if (!SettingData.getDesktopHideNotificationBar(getContext())) {
			dark_icons_preference.setEnabled(true);
		}
		CheckBoxPreference pref_desktop_darker_overlay_enable = (CheckBoxPreference) findPreference("pref_desktop_darker_overlay_enable");
		if (pref_desktop_darker_overlay_enable != null) {
			pref_desktop_darker_overlay_enable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					if ((Boolean) newValue) {
						final MaterialDialog dialog = new MaterialDialog(getContext());
						View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.pref_desktop_darker_overlay_seekbar_item, null);
						SeekBar seekBar = (SeekBar) view.findViewById(R.id.darker_overlay_opacity_seekbar);
						final TextView textView = (TextView) view.findViewById(R.id.darker_overlay_opacity_textview);
						// Returning false rejects the check, so the overlay stays off if the
						// layout lacks either view.
						if (seekBar == null || textView == null) {
							return false;
						}
						// Opacity is a percentage that defaults to 20 when nothing is saved, so
						// the label first reads "20%".
						int progress = LauncherPrefs.getIntCustomDefault(getContext(), "pref_desktop_darker_overlay", 20);
						textView.setText(progress + "%");
						seekBar.setProgress(progress);
						seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
							@Override
							public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
								textView.setText(progress + "%");
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								// The value is saved only when a drag ends, not on every step; the
								// label still updates on each step.
								LauncherPrefs.putInt(getContext(), "pref_desktop_darker_overlay", seekBar.getProgress());
							}
						});
						dialog.setTitle(R.string.pref_desktop_darker_overlay);
						dialog.setContentView(view);
						dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
						// Any dismissal, whether by the confirm button or otherwise, broadcasts
						// the opacity change.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								getContext().sendBroadcast(new Intent("action_change_desktop_darker_overlay_opacity"));
							}
						});
						dialog.show();

					} else {
						// Turning the overlay off sends the same broadcast without opening a
						// dialog.
						getContext().sendBroadcast(new Intent("action_change_desktop_darker_overlay_opacity"));
					}
					// Returning true saves the checked state as soon as the dialog opens, before
					// any opacity is confirmed.
					return true;
				}
			});
		}
	}
}
