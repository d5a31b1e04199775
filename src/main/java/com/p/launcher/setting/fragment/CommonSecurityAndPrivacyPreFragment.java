package com.p.launcher.setting.fragment;

import android.os.Bundle;
import android.preference.Preference;

import com.welrovan.plauncher.R;
import com.p.launcher.gesture.AppChooserActivity;
import com.p.launcher.setting.LauncherPrefs;

/**
 * The security and privacy page: app lock, and the apps chosen for the two app lists, picked in
 * AppChooserActivity and stored by the host activity's onActivityResult (requests 68 and 71), and the apps whose
 * notifications show a badge on their icons (request 72).
 */
public class CommonSecurityAndPrivacyPreFragment extends SettingPreFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_security);
        pickApps("pref_common_select_application", 68);
        pickApps("pref_common_set_hidden_apps_for_guest_mode", 71);
        // Each request code tells the host which key the picked apps go under; codes must stay
        // distinct and match its onActivityResult.
        pickApps("pref_show_badge_apps", 72);
    }

    private void pickApps(final String key, final int requestCode) {
        // findPreference returns null for a key missing from preference_security, and this line
        // then throws.
        findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Started from the activity, not the fragment, so the result reaches the activity
                // with the plain request code.
                getActivity().startActivityForResult(AppChooserActivity.getSelectAppsIntent(getActivity(),
                        LauncherPrefs.getStringCustomDefault(getActivity(), key, "")), requestCode);
                return true;
            }
        });
    }
}
