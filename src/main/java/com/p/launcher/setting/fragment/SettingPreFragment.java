package com.p.launcher.setting.fragment;

import android.content.Context;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

/** Base of the settings pages: keeps the host as mContext and names the page by its screen's title. */
public class SettingPreFragment extends PreferenceFragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext stays null until the fragment is attached.
        mContext = context;
    }

    public String getTitle() {
        PreferenceScreen screen = getPreferenceScreen();
        // Null when there is no screen yet or it has no title.
        return screen == null || screen.getTitle() == null ? null : screen.getTitle().toString();
    }
}
