/*
 * Drives the launcher under Robolectric and changes settings while it is up. Some settings are
 * written as preferences, others arrive as broadcasts or settings-provider calls. The test then
 * brings the launcher back with returnToLauncher and checks its window, workspace, folder, dock,
 * drawer and app-lock behaviour. The start helper installs fake apps, turns off the welcome screen
 * and builds the home activity into mController. Every later returnToLauncher and firstDrawerIcon
 * call reuses that controller, so start must run first in each test. Drawer settings go through
 * the real SettingsActivity pages, with page, choose and setDrawerGrid acting as the preference UI
 * does.
 */
package com.p.launcher;

import static com.p.launcher.LauncherTest.find;
import static com.p.launcher.LauncherTest.findText;
import static com.p.launcher.LauncherTest.idle;
import static com.p.launcher.LauncherTest.returnToLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;

import com.welrovan.plauncher.R;
import com.p.launcher.LauncherSettings.Favorites;
import com.p.launcher.LauncherSettings.Settings;
import com.p.launcher.dynamicui.ExtractedColors;
import com.p.launcher.folder.Folder;
import com.p.launcher.locker.ChooseLockPattern;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.setting.SettingsActivity;
import com.p.launcher.view.OptionsPopupView;
import com.p.launcher.widget.custom.SearchWidgetView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings changed while the launcher is away take effect when it comes back to the front. */
public class SettingsTakeEffectTest extends BaseTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Set by start and reused by every returnToLauncher call; it stays null until start has run.
     */
    private ActivityController<Launcher> mController;

    private Launcher start(String... apps) {
        for (String app : apps) {
            LauncherTest.installApp(app);
        }
        // Cleared before the activity is built so that no first-run welcome screen covers the
        // workspace.
        LauncherPrefs.putBoolean(mContext, "pref_first_run_welcome", false);
        mController = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        // Lets queued work such as the workspace load finish before any view is looked up.
        idle();
        return mController.get();
    }

    /**
     * Inserts one row straight into the favorites provider at column 0 and the given row. A null
     * intent is used for the folder, which gets the title Box so findText can reach it; apps get
     * no title. The test calls this before start.
     */
    private void addItem(String intent, long container, int cellY, int itemType) {
        ContentValues values = new ContentValues();
        values.put(Favorites.ITEM_TYPE, itemType);
        values.put(Favorites.INTENT, intent);
        values.put(Favorites.TITLE, intent == null ? "Box" : null);
        values.put(Favorites.CONTAINER, container);
        values.put(Favorites.CELLX, 0);
        values.put(Favorites.CELLY, cellY);
        mContext.getContentResolver().insert(Favorites.CONTENT_URI, values);
    }

    @Test
    public void desktopSettingsChangeTheHomeScreen() {
        addItem("com.example.alpha/.Main", Favorites.CONTAINER_DESKTOP, 4, Favorites.ITEM_TYPE_APPLICATION);
        addItem(null, Favorites.CONTAINER_DESKTOP, 2, Favorites.ITEM_TYPE_FOLDER);
        Launcher launcher = start("Alpha");
        // Baseline before any setting changes: Alpha sits in row 4.
        assertEquals(4, ((AppInfo) findText(launcher.mWorkspace, "Alpha").getTag()).cellY);
        // All these writes happen while the launcher is up, and none is checked until
        // returnToLauncher has brought it back.
        LauncherPrefs.putString(launcher, "ui_desktop_grid_layout", "4x4");
        LauncherPrefs.putBoolean(launcher, "pref_desktop_transparent_notification_bar", true);
        LauncherPrefs.putBoolean(launcher, "pref_desktop_darker_overlay_enable", true);
        LauncherPrefs.putInt(launcher, "pref_desktop_darker_overlay", 40);
        LauncherPrefs.putBoolean(launcher, "ui_desktop_lock_desktop", true);
        LauncherPrefs.putBoolean(launcher, "pref_add_icon_to_home", false);
        LauncherPrefs.putString(launcher, "ui_folder_style", "folder_galaxy_note_style");
        LauncherPrefs.putInt(launcher, "ui_desktop_icon_size", 120);
        // Installed after add-to-home was turned off, so Beta must not gain a workspace icon.
        LauncherTest.installApp("Beta");
        launcher = returnToLauncher(mController);

        assertEquals(0, launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The overlay value 40 shows as alpha 0x66, which is 102 of 255, or 40 percent, over
        // black.
        assertEquals(0x66000000, ((ColorDrawable) launcher.getDragLayer().getBackground()).getColor());
        assertNull(findText(launcher.mWorkspace, "Beta"));
        View alpha = findText(launcher.mWorkspace, "Alpha");
        // After the switch to the 4x4 grid, Alpha has moved from row 4 to row 1.
        assertEquals(1, ((AppInfo) alpha.getTag()).cellY);
        // Icon size 120 is checked on the width of the top compound drawable, which must equal
        // 57.6dp converted to pixels for this display.
        assertEquals(Utilities.pxFromDp(57.6f, launcher.getResources().getDisplayMetrics()),
                ((BubbleTextView) alpha).getCompoundDrawables()[1].getBounds().width());
        // With the desktop locked, a long press is still consumed, but it shows a dialog and no
        // drag starts.
        assertTrue(launcher.onLongClick(alpha));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(launcher.getDragLayer().isDragging());
        findText(launcher.mWorkspace, "Box").performClick();
        // The galaxy-note folder style gives the opened Box folder a grid of 4 columns.
        assertEquals(4, find(find(launcher.getDragLayer(), Folder.class), GridLayout.class).getColumnCount());
    }

    @Test
    public void dockSettingsAndWallpaperColoursChangeTheDock() {
        Launcher launcher = start("Alpha");
        LauncherPrefs.putBoolean(launcher, "ui_dock_navigation_bar_bg_enable", true);
        LauncherPrefs.putBoolean(launcher, "pref_hotseat_search", true);
        launcher = returnToLauncher(mController);
        // With the navigation-bar background on, the translucent-navigation bit is clear and the
        // bar colour is opaque black.
        assertEquals(0, launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        assertEquals(0xFF000000, launcher.getWindow().getNavigationBarColor());
        assertNotNull(find(launcher.mHotseat, SearchWidgetView.class));

        // What ColorExtractionService hands the provider when the wallpaper is light.
        Bundle extras = new Bundle();
        // The value is "1," followed by the colour, the same shape the extraction job stores.
        extras.putString(Settings.EXTRA_EXTRACTED_COLORS, "1," + ExtractedColors.LIGHT_WALLPAPER_HOTSEAT_COLOR);
        launcher.getContentResolver().call(Settings.CONTENT_URI, Settings.METHOD_SET_EXTRACTED_COLORS_AND_WALLPAPER_ID, null, extras);
        // idle lets the provider change reach the hotseat before its background is read.
        idle();
        assertEquals(ExtractedColors.LIGHT_WALLPAPER_HOTSEAT_COLOR,
                ((GradientDrawable) launcher.mHotseat.getBackground()).getColor().getDefaultColor());
    }

    /**
     * executePendingTransactions runs first because a fragment just started by
     * onPreferenceStartFragment is not attached yet, and findFragmentByTag would not find it.
     */
    private static PreferenceFragment page(SettingsActivity settings) {
        settings.getFragmentManager().executePendingTransactions();
        return (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
    }

    /** Picks a list entry as the list's dialog does. */
    private static void choose(PreferenceFragment page, String key, String value) {
        ListPreference pref = (ListPreference) page.findPreference(key);
        // The value is stored only when the change listener returns true, so a rejected value
        // leaves the preference unchanged.
        if (pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value)) {
            pref.setValue(value);
        }
    }

    /**
     * Clicking the grid preference opens an alert dialog with two number pickers: picker1 takes
     * the rows and picker2 the columns, and the positive button confirms. That dialog must be the
     * latest one shown for getLatestAlertDialog to return it.
     */
    private static void setDrawerGrid(PreferenceFragment page, int rows, int columns) {
        Preference grid = page.findPreference("ui_drawer_portrait_grid");
        grid.getOnPreferenceClickListener().onPreferenceClick(grid);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker1)).setValue(rows);
        ((NumberPicker) dialog.findViewById(R.id.picker2)).setValue(columns);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Brings the launcher back, opens the apps view and forces measure and layout at 720 by 1280
     * pixels. The RecyclerView only creates its child views during layout, so without this there
     * would be no icon at getChildAt(0).
     */
    private View firstDrawerIcon() {
        Launcher launcher = returnToLauncher(mController);
        launcher.showAppsView(false, false, false);
        View apps = launcher.findViewById(R.id.apps_view);
        apps.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 720, 1280);
        return find(apps, RecyclerView.class).getChildAt(0);
    }

    @Test
    public void drawerSettingsChangeTheDrawer() {
        Launcher launcher = start("Alpha");
        // Opens settings as the workspace options popup does, then builds the started intent into
        // a real SettingsActivity.
        OptionsPopupView.startSettings(launcher.mWorkspace);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Moves from the root page to the drawer page; page is called again to fetch the new
        // fragment.
        settings.onPreferenceStartFragment(null, page(settings).findPreference("pref_drawer"));
        PreferenceFragment drawer = page(settings);
        choose(drawer, "pref_drawer_bg_color_style", "Dark");
        choose(drawer, "ui_drawer_style", "horizontal");
        // A 12 by 12 grid is dense enough that the icons must shrink.
        setDrawerGrid(drawer, 12, 12);

        BubbleTextView icon = (BubbleTextView) firstDrawerIcon();
        View apps = mController.get().findViewById(R.id.apps_view);
        assertEquals(0xEE202020, ((ColorDrawable) apps.getBackground()).getColor());
        assertEquals(0xDFFFFFFF, icon.getCurrentTextColor());
        GridLayoutManager layout = (GridLayoutManager) find(apps, RecyclerView.class).getLayoutManager();
        assertEquals(RecyclerView.HORIZONTAL, layout.getOrientation());
        // Each cell is 720 / 12 = 60 pixels wide.
        assertEquals(720 / 12, icon.getWidth());
        // The icon is scaled below 1 to fit the narrow cell.
        assertTrue(icon.getScaleX() < 1f);

        // Going back to 3 by 3 must restore the scale to exactly 1, checked with zero tolerance.
        setDrawerGrid(drawer, 3, 3);
        assertEquals(1f, firstDrawerIcon().getScaleX(), 0f);
    }

    @Test
    public void themeAndSecuritySettingsChangeTheLauncher() {
        Launcher launcher = start("Alpha");
        LauncherPrefs.putBoolean(launcher, "pref_allowRotation", true);
        // Pattern 0123 is the dot sequence 0, 1, 2, 3. The locked list holds component names, each
        // ending in a semicolon.
        LauncherPrefs.putString(launcher, "pref_app_lock_unlock_pattern", "0123");
        LauncherPrefs.putString(launcher, "pref_app_lock_selected_apps", "com.example.alpha/com.example.alpha.Main;");
        // With this lock time an unlock holds only until the screen goes off, which the end of the
        // test checks.
        LauncherPrefs.putString(launcher, "pref_app_lock_time", "pref_app_lock_time_turns_off");
        // The theme store's Apply, as ThemeSwitchTask sends it.
        launcher.sendBroadcast(new Intent(launcher.getPackageName() + ".ACTION_APPLY_THEME")
                .putExtra("EXTRA_THEME_PKG", "com.example.neon").putExtra("EXTRA_THEME_NAME", "Neon"));
        launcher = returnToLauncher(mController);
        // Allowing rotation leaves the requested orientation unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, launcher.getRequestedOrientation());

        OptionsPopupView.startSettings(launcher.mWorkspace);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        settings.onPreferenceStartFragment(null, page(settings).findPreference("pref_theme"));
        // The icon-theme entry on the theme page shows the name from the broadcast as its summary.
        assertEquals("Neon", page(settings).findPreference("pref_icon_theme").getSummary().toString());

        View alpha = findText(launcher.mWorkspace, "Alpha");
        // The first click on a locked app starts the pattern check instead of the app.
        alpha.performClick();
        Intent check = shadowOf(launcher).getNextStartedActivity();
        // Entering the stored pattern unlocks Alpha, so the next click starts Alpha directly.
        Robolectric.buildActivity(ChooseLockPattern.class, check).setup().get().onPatternDetected("0123");
        alpha.performClick();
        assertEquals("com.example.alpha.Main", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // Screen off ends the unlock for this lock time, so the following click asks for the
        // pattern again.
        launcher.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        alpha.performClick();
        assertEquals(ChooseLockPattern.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
