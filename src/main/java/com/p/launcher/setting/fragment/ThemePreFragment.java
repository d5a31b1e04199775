/*
 * Builds the theme settings page from preference_theme and wires its rows to live state. The
 * rotation row mirrors the system auto-rotate setting through a ContentObserver that is registered
 * in onCreate and unregistered in onDestroy. The icon theme row shows the current theme's icon and
 * name and opens the theme store. Opening the store sets isWaitForResume, so onResume refreshes
 * the row's summary once after the user comes back. Choosing an icon shape applies a matching
 * built-in theme package through IconPackLoader, and the colour mode switch is gated by the host
 * activity's isCharge state.
 */
package com.p.launcher.setting.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import app.icon.IconPackLoader;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.p.launcher.LauncherApplication;
import com.p.launcher.Utilities;
import com.p.launcher.colorpicker.ColorPickerPreference;
import com.p.launcher.setting.SettingsActivity;
import com.p.launcher.setting.pref.CheckBoxPreference;
import com.p.launcher.setting.pref.CustomPreference;
import com.preferencelib.preferences.SummaryListPreference;

public class ThemePreFragment extends SettingPreFragment {
    private ColorPickerPreference pref_icon_base_color;
    private CheckBoxPreference pref_enable_color_mode;

    private Preference pref_icon_packs;
    /**
     * Non-null only while the rotation row is kept and observed; onDestroy uses this to decide
     * whether to unregister.
     */
    private SystemDisplayRotationLockObserver mRotationLockObserver;
    CustomPreference pref_icon_theme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_theme);

        ContentResolver resolver = getActivity().getContentResolver();

        Preference pref = findPreference("pref_allowRotation");
        boolean allowRotationPrefEnabled = getResources().getBoolean(R.bool.allow_rotation);
        // When the allow_rotation resource is true, the row is removed and no observer is
        // registered. Otherwise the row stays and tracks the system setting.
        if (allowRotationPrefEnabled) {
            getPreferenceScreen().removePreference(pref);
        } else {
            mRotationLockObserver = new SystemDisplayRotationLockObserver(pref, resolver);

            resolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                    mRotationLockObserver);

            // Runs the observer once by hand, so the row's enabled state and summary are correct
            // before any system change arrives.
            mRotationLockObserver.onChange(true);
            pref.setDefaultValue(Utilities.getAllowRotationDefaultValue(getActivity()));
        }

        pref_icon_theme = (CustomPreference) findPreference("pref_icon_theme");
        if (pref_icon_theme != null) {
            pref_icon_theme.setOnPreferenceVisibleListener(new CustomPreference.OnPreferenceVisibleListener() {
                @Override
                public boolean onPreferenceVisible(Preference preference) {
                    // A new ImageView is made on every call, and the listener fires each time the
                    // row's view is produced. setWidgetLayout therefore replaces the previous icon
                    // rather than adding another.
                    ImageView imageView = new ImageView(mContext);
                    String packageName = IconPackLoader.getThemePackageName(mContext);
                    try {
                        // Built-in theme packages show this app's own launcher icon, and any other
                        // package name is looked up as an installed app. If that lookup throws
                        // NameNotFoundException, the empty ImageView is still placed in the widget
                        // frame.
                        if (TextUtils.equals(packageName, "com.oro.launcher.o") || TextUtils.equals(packageName, "com.oro.launcher.o.round")
                                || TextUtils.equals(packageName, "com.oro.launcher.o.teardrop") || TextUtils.equals(packageName, "com.oro.launcher.o.s8")
                                || TextUtils.equals(packageName, "com.oro.launcher.o.s8_no_unity") || TextUtils.equals(packageName, "com.oro.launcher.o.ios")
                                || TextUtils.equals(packageName, "com.oro.launcher.o.square") || TextUtils.equals(packageName, "com.oro.launcher.Native")
                                || TextUtils.equals(packageName, "com.oro.launcher.color_theme")) {
                            imageView.setImageResource(R.mipmap.ic_launcher_home);
                        } else {
                            Drawable drawable = mContext.getPackageManager().getApplicationIcon(packageName);
                            imageView.setImageDrawable(drawable);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    pref_icon_theme.setWidgetLayout(imageView);
                    return true;
                }
            });
            pref_icon_theme.setSummary(IconPackLoader.getThemeAppName(mContext));
            pref_icon_theme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Read by onResume: the store may change the theme, so the summary is reloaded
                    // when this page comes back.
                    isWaitForResume = true;
                    // The last argument is false here and true for the icon packs row. Both rows
                    // open the same store activity.
                    KKStoreTabHostActivity.start(
                            mContext, null, 0, false);
                    // Returning false leaves the click to the default Preference handling.
                    return false;
                }
            });
        }
        pref_icon_packs = (Preference) findPreference("pref_icon_packs");
        if (pref_icon_packs != null) {
            pref_icon_packs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    KKStoreTabHostActivity.start(
                            mContext, null, 0, true);
                    return false;
                }
            });
        }

        pref_icon_base_color = (ColorPickerPreference) findPreference("pref_icon_base_color");
        pref_enable_color_mode = (CheckBoxPreference) findPreference("pref_enable_color_mode");
        ColorPickerPreference pref_desktop_main_color = (ColorPickerPreference) findPreference(
                "pref_desktop_main_color");
        ColorPickerPreference pref_drawer_main_color = (ColorPickerPreference) findPreference(
                "pref_drawer_main_color");
        ColorPickerPreference pref_drawer_light_color = (ColorPickerPreference) findPreference(
                "pref_drawer_main_color");
        SummaryListPreference pref_override_icon_shape
                = (SummaryListPreference) findPreference("pref_override_icon_shape");
        if (pref_override_icon_shape != null) {
            pref_override_icon_shape.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // Each shape label maps to one theme package; for example, "Circle" applies
                    // the .round package and "Squircle" the .s8 one. "Use system default" depends
                    // on the build flags. O or P launcher builds get the plain theme, GN8 or GS8
                    // builds get the .s8 theme, and any other build applies nothing.
                    CharSequence value = (CharSequence) o;
                    if (TextUtils.equals("Use system default", value)) {
                        if (Utilities.IS_O_LAUNCHER || Utilities.IS_P_LAUNCHER) {
                            IconPackLoader.applyThemePackage(LauncherApplication.getContext()
                                    , "com.oro.launcher.o");
                        } else if (Utilities.IS_GN8_LAUNCHER || Utilities.IS_GS8_LAUNCHER) {
                            IconPackLoader.applyThemePackage(LauncherApplication.getContext()
                                    , "com.oro.launcher.o.s8");
                        }
                    } else if (TextUtils.equals("Square", value)) {
                        IconPackLoader.applyThemePackage(LauncherApplication.getContext()
                                , "com.oro.launcher.o.square");
                    } else if (TextUtils.equals("Circle", value)) {
                        IconPackLoader.applyThemePackage(LauncherApplication.getContext()
                                , "com.oro.launcher.o.round");
                    } else if (TextUtils.equals("Squircle", value)) {
                        IconPackLoader.applyThemePackage(LauncherApplication.getContext()
                                , "com.oro.launcher.o.s8");
                    } else if (TextUtils.equals("Teardrop", value)) {
                        IconPackLoader.applyThemePackage(LauncherApplication.getContext()
                                , "com.oro.launcher.o.teardrop");
                    }
                    // Always accepts, so the chosen label is stored even when no branch matched
                    // and no theme was applied.
                    return true;
                }
            });
        }

        // Defaults to valid, so only a SettingsActivity host whose isCharge() returns false
        // restricts the colour mode switch.
        boolean isPrimeValid = true;
        Activity activity = getActivity();
        if (activity instanceof SettingsActivity) {
            isPrimeValid = ((SettingsActivity) activity).isCharge();
        }
        if (!isPrimeValid) {
            SettingsActivity.setupPrimePreferenceClick(getActivity(), pref_enable_color_mode);
        }
    }

    /**
     * Set only by the icon theme click and cleared by the first onResume after it.
     */
    boolean isWaitForResume;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the rotation row was removed or the observer is already released, so nothing
        // is unregistered twice.
        if (mRotationLockObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(mRotationLockObserver);
            mRotationLockObserver = null;
        }
    }

    /**
     * Content observer which updates rotation lock summary when the setting changes.
     */
    private static class SystemDisplayRotationLockObserver extends ContentObserver {

        private final Preference mRotationPref;
        private final ContentResolver mResolver;

        public SystemDisplayRotationLockObserver(Preference rotationPref, ContentResolver resolver) {
            // The Handler binds to the looper of the constructing thread, here the one running
            // onCreate, so system changes update the preference on that thread.
            super(new Handler());
            mRotationPref = rotationPref;
            mResolver = resolver;
        }

        @Override
        public void onChange(boolean selfChange) {
            // A missing setting reads as 1, so the row counts as enabled. With auto-rotate off
            // (0), the row is disabled and shows the blocked summary.
            boolean enabled = Settings.System.getInt(mResolver,
                    Settings.System.ACCELEROMETER_ROTATION, 1) == 1;
            mRotationPref.setEnabled(enabled);
            mRotationPref.setSummary(enabled ? R.string.allow_rotation_desc :
                    R.string.allow_rotation_blocked_desc);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only after a store visit, not on every resume.
        if (isWaitForResume) {
            isWaitForResume = false;
            if (pref_icon_theme != null) {
                pref_icon_theme.setSummary(IconPackLoader.getThemeAppName(mContext));
            }
        }
    }
}
