/*
 * Drives the launcher's Settings screens end to end under Robolectric. Each test starts the home
 * activity, opens Settings through the options popup's entry, and taps preference rows the way a
 * user would. It then checks the stored preference, the next activity Settings asked to start, or
 * the effect on the home screen. The two controller fields hold the activities that openSettings
 * started, so tests can bring the same launcher back or pause and resume Settings. Dialogs are
 * reached through ShadowAlertDialog, and their lists are tapped by position.
 */
package com.p.launcher.setting;

import static org.junit.Assert.assertArrayEquals;
import static com.p.launcher.LauncherTest.find;
import static com.p.launcher.LauncherTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.icon.IconPackLoader;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherTest;
import com.p.launcher.gesture.AppChooserActivity;
import com.p.launcher.setting.fragment.SettingPreFragment;
import com.p.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity;
import com.p.launcher.view.OptionsPopupView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsActivityTest extends BaseTest {
    /**
     * Set by openSettings and later passed to LauncherTest.returnToLauncher, so a test checks the
     * same launcher that opened Settings.
     */
    private ActivityController<Launcher> mLauncher;
    /**
     * Set by openSettings; the gesture test pauses and resumes it so the page shows the newly
     * chosen app in its summary.
     */
    private ActivityController<SettingsActivity> mSettings;

    /** Starts the launcher, opens Settings from it as its menu does, and starts what that opened. */
    private SettingsActivity openSettings() {
        // Installs Camera so the app chooser has an entry to pick in the gesture and security
        // tests.
        LauncherTest.installApp("Camera");
        mLauncher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        LauncherTest.idle();
        OptionsPopupView.startSettings(mLauncher.get().mWorkspace);
        // The popup only sends an intent; Robolectric records it rather than starting it, so the
        // test checks its target and starts it here.
        Intent intent = shadowOf(mLauncher.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        mSettings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        return mSettings.get();
    }

    /** Brings the launcher back to the front, as after leaving Settings. */
    private static SettingPreFragment page(Activity activity) {
        // Runs queued fragment transactions first, so a page swapped in by the last click is the
        // one found under the tag.
        activity.getFragmentManager().executePendingTransactions();
        return (SettingPreFragment) activity.getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
    }

    /** Taps a preference's row as the user does. */
    private static void click(Activity activity, String key) {
        SettingPreFragment fragment = page(activity);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // A ListView makes no row views until it is measured and laid out; 720 by 4000 pixels
        // gives it room to lay out the rows these tests tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        Preference pref = fragment.findPreference(key);
        // The preference's list position is found by comparing each adapter item with the
        // preference by identity.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == pref) {
                // The child index is the list position minus the first visible position, because
                // ListView children exist only for laid-out rows.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
            }
        }
        // Idles the main looper so work the click posted, such as a page change or a dialog, runs
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks by position with no row view, which these dialog and chooser lists accept; the
     * position also stands in as the row id.
     */
    private static void clickItem(ListView list, int position) {
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void desktopPageHidesTheStatusBarOfTheHomeScreen() {
        SettingsActivity settings = openSettings();
        click(settings, "pref_desktop");
        assertEquals(settings.getString(R.string.pref_desktop), settings.getTitle().toString());
        // The two preferences below are expected to be disabled once the bar is hidden.
        click(settings, "pref_desktop_hide_notification_bar");
        assertTrue(LauncherPrefs.getBooleanCustomDefault(settings, "pref_desktop_hide_notification_bar", false));
        assertFalse(page(settings).findPreference("pref_desktop_dark_icons").isEnabled());
        assertFalse(page(settings).findPreference("pref_desktop_transparent_notification_bar").isEnabled());
        Launcher launcher = LauncherTest.returnToLauncher(mLauncher);
        // Back on the launcher, its window is expected to carry the fullscreen flag.
        assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void desktopGridAndSearchBarStyleChangeTheHomeScreen() {
        SettingsActivity settings = openSettings();
        click(settings, "pref_desktop");
        click(settings, "ui_desktop_grid_layout");
        // Position 4 of the grid dialog's list is expected to store the value 6x5.
        clickItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 4);
        assertEquals("6x5", LauncherPrefs.getStringCustomDefault(settings, "ui_desktop_grid_layout", null));

        click(settings, "pref_search_bar_style");
        // The search style screen is its own activity, started here from the intent that Settings
        // recorded.
        SearchStyleActivity style = start(SearchStyleActivity.class, shadowOf(settings).getNextStartedActivity());
        RadioGroup shapes = find(style.getWindow().getDecorView(), RadioGroup.class);
        Launcher launcher = mLauncher.get();
        assertEquals(View.GONE, launcher.findViewById(R.id.search_no_bg_content).getVisibility());
        // Checking the sixth shape must show the no-background search content on the launcher
        // while it is still behind the style screen.
        shapes.check(shapes.getChildAt(5).getId());
        LauncherTest.idle();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.search_no_bg_content).getVisibility());

        launcher = LauncherTest.returnToLauncher(mLauncher);
        int[] corner = new int[2];
        // Asking for the cell under a point far past the layout is expected to give the
        // bottom-right cell.
        launcher.mWorkspace.getCurrentCellLayout().pointToCell(10000, 10000, corner);
        assertArrayEquals(new int[]{4, 5}, corner); // the last of 5 columns and 6 rows
    }

    @Test
    public void darkerOverlayStoresTheOpacityAndTellsTheLauncher() {
        SettingsActivity settings = openSettings();
        click(settings, "pref_desktop");
        click(settings, "pref_desktop_darker_overlay_enable");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar seekBar = dialog.findViewById(R.id.darker_overlay_opacity_seekbar);
        // 20 is the opacity shown first, and the same value is used as the default when the
        // preference is read below.
        assertEquals(20, seekBar.getProgress());
        seekBar.setProgress(40);
        // setProgress in code does not call onStopTrackingTouch, so that callback is called by
        // hand to report the end of the drag.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, LauncherPrefs.getIntCustomDefault(settings, "pref_desktop_darker_overlay", 20));
        // The first recorded broadcast is expected to be the one that announces the new opacity.
        assertEquals("action_change_desktop_darker_overlay_opacity",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void dockPageStoresLabelsAndOpensTheBackgroundScreen() {
        SettingsActivity settings = openSettings();
        click(settings, "pref_dock");
        click(settings, "pref_show_app_name");
        // The row's key differs from the stored key: tapping pref_show_app_name stores false under
        // pref_dock_show_label.
        assertFalse(LauncherPrefs.getBooleanCustomDefault(settings, "pref_dock_show_label", true));
        click(settings, "pref_dock_bg");
        // Only starting the dock background activity from the recorded intent is checked here.
        start(com.p.launcher.setting.dock.DockBgSettingActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void drawerGridDialogSetsTheDrawerColumns() {
        SettingsActivity settings = openSettings();
        click(settings, "pref_drawer");
        click(settings, "ui_drawer_portrait_grid");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker1)).setValue(6);
        ((NumberPicker) dialog.findViewById(R.id.picker2)).setValue(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The summary joins the two picker values as "6 x 5". After returning, the drawer's span
        // count is expected to equal the second picker's value, 5.
        assertEquals("6 x 5", page(settings).findPreference("ui_drawer_portrait_grid").getSummary().toString());
        Launcher launcher = LauncherTest.returnToLauncher(mLauncher);
        RecyclerView apps = find(launcher.findViewById(R.id.apps_view), RecyclerView.class);
        // The default style is vertical: rows of 5 apps.
        assertEquals(5, ((GridLayoutManager) apps.getLayoutManager()).getSpanCount());
    }

    @Test
    public void gestureChoiceOfAnAppShowsInTheSummary() {
        SettingsActivity settings = openSettings();
        click(settings, "pref_gesture");
        click(settings, "pref_gesture_swipe_up");
        AppChooserActivity chooser = start(AppChooserActivity.class, shadowOf(settings).getNextStartedActivity());
        ListView list = find(chooser.getWindow().getDecorView(), ListView.class);
        // Position 7 is tapped first and the chooser stays open; afterwards the first item is
        // Camera, the app installed by openSettings.
        clickItem(list, 7);
        assertEquals("Camera", list.getItemAtPosition(0));
        clickItem(list, 0);
        assertTrue(chooser.isFinishing());
        // Pausing and resuming Settings is what makes the page show the new choice in its summary.
        mSettings.pause().resume();
        assertEquals("Camera", page(settings).findPreference("pref_gesture_swipe_up").getSummary().toString());
    }

    @Test
    public void primeItemsOpenThePrimeScreenInsteadOfChanging() {
        SettingsActivity settings = openSettings();
        click(settings, "pref_gesture");
        click(settings, "pref_gesture_pinch_in");
        // Pinch-in is a prime item: tapping it starts the prime screen, and it starts nothing
        // else.
        assertEquals("com.p.ad.billing.PrimeActivity", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        // Back (Robolectric's activity finishes on onBackPressed instead of popping the page)
        settings.getFragmentManager().popBackStackImmediate();
        click(settings, "pref_drawer");
        // The recent-apps checkbox is a prime item too: the tap neither checks it nor stores true,
        // and it starts the prime screen.
        click(settings, "pref_enable_recent_apps_section");
        assertFalse(((CheckBoxPreference) page(settings).findPreference("pref_enable_recent_apps_section")).isChecked());
        assertFalse(LauncherPrefs.getBooleanCustomDefault(settings, "pref_enable_recent_apps_section", false));
        assertEquals("com.p.ad.billing.PrimeActivity", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void securityPageStoresTheChosenAppsAndTheBadgeApps() {
        SettingsActivity settings = openSettings();
        click(settings, "pref_security");
        CommonSecurityAndPrivacyPrefActivity security = start(CommonSecurityAndPrivacyPrefActivity.class,
                shadowOf(settings).getNextStartedActivity());
        // Each key goes through the same pick round trip. The test taps the row, starts the
        // chooser from the recorded for-result intent, picks item 0, and hands the chooser's
        // result back to the security page.
        for (String key : new String[] {"pref_common_select_application", "pref_show_badge_apps"}) {
            click(security, key);
            Intent pick = shadowOf(security).getNextStartedActivityForResult().intent;
            AppChooserActivity chooser = start(AppChooserActivity.class, pick);
            clickItem(find(chooser.getWindow().getDecorView(), ListView.class), 0);
            shadowOf(security).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            // Item 0 is the Camera app, stored by its package name.
            assertEquals("com.example.camera", LauncherPrefs.getStringCustomDefault(security, key, null));
        }
    }

    @Test
    public void securityPageShowsOnceAfterARotation() {
        SettingsActivity settings = openSettings();
        click(settings, "pref_security");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonSecurityAndPrivacyPrefActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CommonSecurityAndPrivacyPrefActivity> security =
                Robolectric.buildActivity(CommonSecurityAndPrivacyPrefActivity.class, intent).setup().recreate();
        // Called only to run pending fragment transactions before the children are counted.
        page(security.get());
        assertEquals(1, ((ViewGroup) security.get().findViewById(R.id.fragment_container)).getChildCount());
    }

    @Test
    public void privacyPolicyLoadsFromTheAssets() {
        SettingsActivity settings = openSettings();
        click(settings, "pref_privacy_policy");
        HelpActivity help = start(HelpActivity.class, shadowOf(settings).getNextStartedActivity());
        // The privacy page must load from the app's assets through the file URL.
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(help.getString(R.string.pref_privacy_policy), help.getTitle().toString());
    }

    @Test
    public void themePageSetsTheIconShapeAndOpensTheStore() {
        // With auto-rotation turned off in system settings, the rotation preference is expected to
        // be disabled and to show the blocked description.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        SettingsActivity settings = openSettings();
        click(settings, "pref_theme");
        Preference rotation = page(settings).findPreference("pref_allowRotation");
        assertFalse(rotation.isEnabled());
        assertEquals(settings.getString(R.string.allow_rotation_blocked_desc), rotation.getSummary().toString());
        click(settings, "pref_override_icon_shape");
        // Position 2 of the icon shape dialog stores the same theme package that the welcome
        // guide's round choice stores.
        clickItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 2);
        assertEquals("com.oro.launcher.o.round", IconPackLoader.getThemePackageName(settings));
        click(settings, "pref_icon_packs");
        // The icon packs row opens the theme store activity.
        assertEquals(KKStoreTabHostActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
