/*
 * Builds one guide page with a title and two radio choices, picked by the fragment's tag. For the
 * drawer style, icon size and search bar pages, the current preference decides which choice starts
 * checked (mInitial). The theme and desktop pages start on the first choice. A check change
 * records the choice in mSelected and, on those three pages, writes it at once. mSelected outlives
 * the view, so a page that is rebuilt restores the user's choice.
 */
package com.p.launcher.welcomeguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrovan.plauncher.R;
import com.p.launcher.setting.LauncherPrefs;

/**
 * One page of the quick-setting guide (theme, desktop, drawer style, icon size, apply), chosen by
 * the tag QuickSettingActivity gives it. Each page offers two choices; the first is the current
 * one. The choice is kept in the fragment, so it survives the page being left and shown again;
 * isChange() tells QuickSettingActivity whether the user picked the other one.
 */
public class QuickSettingFragment extends Fragment {
    private int mInitial;
    /**
     * -1 means no view has been built yet; once set, the value is 0 or 1, which isChange relies
     * on.
     */
    private int mSelected = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quick_setting_fragment, container, false);
        int[] texts;
        // getTag() must be non-null here, because a switch on a null String throws
        // NullPointerException.
        switch (getTag()) {
            case "theme_fragment":
                texts = new int[] {R.string.quick_setting_theme, R.string.quick_setting_theme_default,
                        R.string.quick_setting_theme_round};
                break;
            case "desktop_fragment":
                texts = new int[] {R.string.quick_setting_desktop, R.string.quick_setting_desktop_navigation_bar,
                        R.string.quick_setting_desktop_transparent};
                break;
            case "drawer_style_fragment":
                mInitial = "horizontal".equals(LauncherPrefs.getStringCustomDefault(getContext(),
                        "ui_drawer_style", "vertical")) ? 1 : 0;
                texts = new int[] {R.string.quick_setting_drawer_style, R.string.quick_setting_drawer_vertical,
                        R.string.quick_setting_drawer_horizontal};
                break;
            case "icon_size_fragment":
                // Any stored size above 100 counts as large: 120 gives 1, while 100 or less gives
                // 0.
                mInitial = LauncherPrefs.getIntCustomDefault(getContext(), "ui_desktop_icon_size", 100) > 100 ? 1 : 0;
                texts = new int[] {R.string.quick_setting_icon_size, R.string.quick_setting_icon_normal,
                        R.string.quick_setting_icon_large};
                break;
            default:
                // Without a stored value, the resource default decides which choice starts
                // checked.
                mInitial = LauncherPrefs.getBooleanCustomDefault(getContext(), "pref_hotseat_search",
                        getResources().getBoolean(R.bool.show_hotseat_search)) ? 1 : 0;
                texts = new int[] {R.string.quick_setting_apply, R.string.quick_setting_search_desktop,
                        R.string.quick_setting_search_dock};
                break;
        }
        ((TextView) view.findViewById(R.id.quick_setting_title)).setText(texts[0]);
        final RadioButton first = view.findViewById(R.id.quick_setting_option_0);
        final RadioButton second = view.findViewById(R.id.quick_setting_option_1);
        first.setText(texts[1]);
        second.setText(texts[2]);
        // Only the first build takes the preference value; later builds of the view keep the
        // user's choice.
        if (mSelected < 0) {
            mSelected = mInitial;
        }
        (mSelected == 0 ? first : second).setChecked(true);
        ((RadioGroup) view.findViewById(R.id.quick_setting_options)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any checked id other than the first button counts as the second choice.
                        mSelected = checkedId == R.id.quick_setting_option_0 ? 0 : 1;
                        save();
                    }
                });
        return view;
    }

    /** Drawer style, icon size and the search bar place are written as soon as they are picked. */
    private void save() {
        // Theme and desktop tags fall through to default and write nothing; their choice is seen
        // only through isChange.
        switch (getTag()) {
            case "drawer_style_fragment":
                LauncherPrefs.putString(getContext(), "ui_drawer_style", mSelected == 1 ? "horizontal" : "vertical");
                break;
            case "icon_size_fragment":
                LauncherPrefs.putInt(getContext(), "ui_desktop_icon_size", mSelected == 1 ? 120 : 100);
                break;
            case "apply_fragment":
                LauncherPrefs.putBoolean(getContext(), "pref_hotseat_search", mSelected == 1);
                break;
            default:
                break;
        }
    }

    public boolean isChange() {
        // This is false before the first view is built, since mSelected is still -1.
        return mSelected >= 0 && mSelected != mInitial;
    }
}
