/*
 * Builds the dock settings screen from its preference XML. The dock background entry opens
 * DockBgSettingActivity. The hotseat search option takes its default from a resource and is
 * removed when Utilities.IS_GN8_LAUNCHER or IS_GS8_LAUNCHER is set. Toggling the app name option
 * copies the new value into the separate pref_dock_show_label key.
 */
package com.p.launcher.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.welrovan.plauncher.R;
import com.p.launcher.Utilities;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.setting.dock.DockBgSettingActivity;

public class DockPreFragment extends SettingPreFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_dock);

		Preference pref_dock_bg = findPreference("pref_dock_bg");
		if (pref_dock_bg != null) {
			pref_dock_bg.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					try {
						Intent i = new Intent(getActivity(), DockBgSettingActivity.class);
						startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false leaves the click unconsumed; a failed launch is only logged.
					return false;
				}
			});
		}
		CheckBoxPreference mSearchPref = (com.p.launcher.setting.pref.CheckBoxPreference) findPreference("pref_hotseat_search");
		// The default is the boolean that the resource names.
		mSearchPref.setDefaultValue(getResources().getBoolean(R.bool.show_hotseat_search));
		if (Utilities.IS_GN8_LAUNCHER || Utilities.IS_GS8_LAUNCHER) {
			getPreferenceScreen().removePreference(mSearchPref);
		}

		CheckBoxPreference pref_show_all_apps_label = (com.p.launcher.setting.pref.CheckBoxPreference) findPreference("pref_show_app_name");
		if (pref_show_all_apps_label != null) {
			pref_show_all_apps_label.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// A value that is not a Boolean writes nothing but is still accepted by
					// returning true. Otherwise pref_dock_show_label is set to the same value as
					// the toggle, for example false when app names are hidden.
					if (newValue instanceof Boolean) {
						if ((Boolean) newValue) {
							LauncherPrefs.putBoolean(getActivity(), "pref_dock_show_label", true);
						} else {
							LauncherPrefs.putBoolean(getActivity(), "pref_dock_show_label", false);
						}
					}
					return true;
				}
			});
		}
	}
}
