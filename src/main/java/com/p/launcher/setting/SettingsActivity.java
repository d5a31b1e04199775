/*
 * Hosts every preference page in one container under the tag SETTINGS_FRAGMENT, and after each
 * back-stack change resets the title from the page found by that tag. Static helpers gate
 * Prime-only preferences behind AppUtil.isPrimeUser, check and change the default home app, and
 * open the Prime screen. MainPreFragment wires the main list's entries to those helpers and to the
 * feedback screen, and refreshes the default-launcher checkbox on each resume.
 */
package com.p.launcher.setting;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.example.feedback_client.FeedbackEntry;
import com.welrovan.plauncher.R;
import com.p.ad.billing.PrimeActivity;
import com.p.launcher.setting.fragment.SettingPreFragment;
import com.p.launcher.util.AppUtil;

/**
 * The launcher's settings: a list of pages (desktop, dock, drawer, gesture, theme, security and
 * privacy, help); each page replaces the list in the same window and Back returns to it.
 */
public class SettingsActivity extends BaseCompatActivity implements PreferenceFragment.OnPreferenceStartFragmentCallback {
    private static final String TAG_FRAGMENT = "SETTINGS_FRAGMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on a fresh start: after recreation the fragment manager restores the page itself,
        // and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, new MainPreFragment(), TAG_FRAGMENT).commit();
        }
        // Registered on every create, recreation included, because the listener lives only as long
        // as this activity instance.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                SettingPreFragment fragment = (SettingPreFragment) getFragmentManager().findFragmentByTag(TAG_FRAGMENT);
                // A page whose screen has no title, or no page under the tag, falls back to the
                // settings name.
                setTitle(fragment != null && fragment.getTitle() != null ? fragment.getTitle() : getString(R.string.settings_button_text));
            }
        });
        setTitle(R.string.settings_button_text);
    }

    /** Opens a page (a preference with android:fragment) in place of the current one. */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        Fragment fragment = Fragment.instantiate(this, pref.getFragment(), pref.getExtras());
        // Reusing the same tag keeps findFragmentByTag pointing at the page now shown;
        // addToBackStack lets Back bring back the page that was replaced.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, TAG_FRAGMENT)
                .addToBackStack(null).commit();
        // Returning true tells the calling page that the start was handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow acts as Back: it pops one page, or closes the activity when the main
            // list is showing.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Whether the user has paid for Prime. */
    public boolean isCharge() {
        return AppUtil.isPrimeUser(this);
    }

    /**
     * Locks a Prime preference: while the user has not paid, a change (a checkbox) or a click (any
     * other preference) opens the Prime screen instead of taking effect.
     */
    public static void setupPrimePreferenceClick(final Context context, Preference preference) {
        if (preference instanceof TwoStatePreference) {
            // The earlier listener is captured before being replaced, so a Prime user still gets
            // its behaviour. Only a listener set before this call is kept.
            final Preference.OnPreferenceChangeListener change = preference.getOnPreferenceChangeListener();
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference p, Object newValue) {
                    if (AppUtil.isPrimeUser(context)) {
                        // With no earlier listener the change is accepted.
                        return change == null || change.onPreferenceChange(p, newValue);
                    }
                    startPrime(context);
                    // Returning false leaves the checkbox and its stored value unchanged.
                    return false;
                }
            });
        } else if (preference != null) {
            final Preference.OnPreferenceClickListener click = preference.getOnPreferenceClickListener();
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference p) {
                    if (AppUtil.isPrimeUser(context)) {
                        // For a Prime user the click counts as handled only if an earlier listener
                        // handles it, so the preference's own action, such as opening its
                        // fragment, can still run.
                        return click != null && click.onPreferenceClick(p);
                    }
                    startPrime(context);
                    // Returning true consumes the click, so the preference's own action does not
                    // run.
                    return true;
                }
            });
        }
    }

    static void startPrime(Context context) {
        PrimeActivity.startActivity(context);
    }

    /** Whether this launcher is the default home app. */
    public static boolean isDefaultKKLauncher(Context context) {
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
        // False whenever no activity resolves or the resolved activity belongs to another package.
        return home != null && home.activityInfo != null
                && context.getPackageName().equals(home.activityInfo.packageName);
    }

    /** Opens the system's choice of the default home app. */
    public static void makeDefaultLauncherPre(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
    }

    /** The list of pages, and the entries that open other screens. */
    public static class MainPreFragment extends SettingPreFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_settings);
            // Tapping never toggles this checkbox: the listener opens the system's choice and
            // returns false, and onResume sets the real state afterwards.
            findPreference("pref_set_default_launcher").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    makeDefaultLauncherPre(getActivity());
                    return false;
                }
            });
            findPreference("pref_prime").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Unlike preferences gated by setupPrimePreferenceClick, this entry opens the
                    // Prime screen for every user.
                    startPrime(getActivity());
                    return true;
                }
            });
            findPreference("pref_feedback").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Activity activity = getActivity();
                    // The feedback screen gets the theme's dark primary colour for its status bar.
                    // When the package info can be read, it also gets the version name and the
                    // version code as text.
                    Intent intent = FeedbackEntry.intent(activity)
                            .putExtra("status_bar_color", activity.getResources().getColor(R.color.theme_color_primary_dark));
                    try {
                        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        intent.putExtra("product_version", info.versionName)
                                .putExtra("product_version_code", String.valueOf(info.versionCode));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If no activity handles the feedback intent, the error is logged and the
                    // click still counts as handled.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            // The default home app may have changed in the system's settings meanwhile.
            Activity activity = getActivity();
            android.preference.CheckBoxPreference pref = (android.preference.CheckBoxPreference) findPreference("pref_set_default_launcher");
            // Resolved separately from isDefaultKKLauncher so its label can fill the summary; no
            // match clears the summary.
            ResolveInfo home = activity.getPackageManager().resolveActivity(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
            pref.setChecked(isDefaultKKLauncher(activity));
            pref.setSummary(home == null ? null : home.loadLabel(activity.getPackageManager()));
        }
    }
}
