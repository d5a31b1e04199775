/*
 * Shared test helpers plus the core home-screen tests. installApp registers launchable activities
 * with Robolectric's package manager, startLauncher resolves HOME to the Launcher and builds it,
 * and idle pumps the LauncherModel worker looper and the main looper until loading settles.
 * findText and find walk view trees depth-first, and touch builds single- or multi-pointer events;
 * other test classes import these statically. The tests cover launching, custom widgets, the
 * search bar, long-press menus, the locked desktop, dragging into folders and the dock, and the
 * drawer's letter ruler.
 */
package com.p.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.p.launcher.LauncherSettings.Favorites;
import com.p.launcher.allapps.AllAppsContainerView;
import com.p.launcher.folder.FolderBgView;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.view.OptionsPopupView;
import com.p.launcher.widget.WidgetsFullSheet;

import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LauncherTest extends BaseTest {
    public static void installApp(String label) {
        // Package and class come from the lowercased label: "Camera" gives com.example.camera and
        // com.example.camera.Main, which tests assert on.
        installApp(label, "com.example." + label.toLowerCase(), "com.example." + label.toLowerCase() + ".Main");
    }

    public static void installApp(CharSequence label, String packageName, String className) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = packageName;
        ri.activityInfo.name = className;
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        // The application info's package is set to match the activity's.
        ri.activityInfo.applicationInfo.packageName = ri.activityInfo.packageName;
        ri.nonLocalizedLabel = label;
        // The app is answered for MAIN with the LAUNCHER category, which is the query a launcher
        // makes for its app list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /** Starts the HOME activity as Android does and lets its loader finish. */
    public static Launcher startLauncher(String... apps) {
        // Apps are registered before the launcher is built so that its first load sees them.
        for (String app : apps) {
            installApp(app);
        }
        // Marking the welcome as already shown keeps the start on the home screen.
        LauncherPrefs.putBoolean(RuntimeEnvironment.getApplication(), "pref_first_run_welcome", false);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
        // Confirms that the manifest resolves HOME to Launcher before building it.
        assertEquals(Launcher.class.getName(), ri.activityInfo.name);
        // setup runs create, start, postCreate, resume and makes the activity visible, in that
        // order.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        // Two rounds are needed because work on one looper can post to the other, such as loading
        // on the worker that posts binding to the main thread.
        for (int i = 0; i < 2; i++) {
            shadowOf(LauncherModel.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An extra 50 ms of main-looper time runs short delayed posts as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static View findText(View root, String text) {
        // contentEquals compares by content, so a TextView holding a Spannable still matches; the
        // search is depth-first and returns the first match, or null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        // isInstance matches subclasses, and the root itself is tested before its children.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeScreenShowsAppsAndTapLaunchesOne() {
        Launcher launcher = startLauncher("Camera", "Phone");
        View camera = findText(launcher.mWorkspace, "Camera");
        assertTrue(camera instanceof BubbleTextView);
        assertNotNull(findText(launcher.mWorkspace, "Phone"));
        camera.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // Tapping the icon starts the activity that installApp registered for "Camera".
        assertEquals("com.example.camera.Main", started.getComponent().getClassName());
    }

    @Test
    public void customWidgetsLoadFromFavoritesAndSearchBarRestyles() {
        // The search bar style is stored before start; the test then checks which search content
        // is visible.
        LauncherPrefs.putInt(RuntimeEnvironment.getApplication(), "ui_desktop_search_bar_background", 3);
        Launcher launcher = startLauncher();
        ContentValues clock = new ContentValues();
        // A custom widget row is inserted in row 2, spanning 4 columns; reload makes the launcher
        // read it.
        clock.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_CUSTOM_APPWIDGET);
        clock.put(Favorites.APPWIDGET_PROVIDER, "com.welrovan.plauncher/com.p.launcher.widget.custom.WeatherWidget");
        clock.put(Favorites.CELLY, 2);
        clock.put(Favorites.SPANX, 4);
        launcher.getContentResolver().insert(Favorites.CONTENT_URI, clock);
        launcher.reload();
        idle();
        assertNotNull(launcher.mWorkspace.findViewById(R.id.weather_time));

        View date = launcher.mWorkspace.findViewById(R.id.search_date);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.search_g_content).getVisibility());
        date.performClick();
        Intent calendar = shadowOf(launcher).getNextStartedActivity();
        // Tapping the date opens the calendar provider's root URI.
        assertEquals("content://com.android.calendar/", calendar.getData().toString());

        LauncherPrefs.putInt(launcher, "ui_desktop_search_bar_background", 5);
        // Changing the preference alone is not enough; the "search_style_action" broadcast makes
        // the launcher restyle.
        launcher.sendBroadcast(new Intent("search_style_action"));
        idle();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.search_no_bg_content).getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.search_g_content).getVisibility());
    }

    @Test
    public void dateSearchBarChosenLaterFollowsATimeZoneChange() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Pago_Pago")); // UTC-11
            Launcher launcher = startLauncher();
            LauncherPrefs.putInt(launcher, "ui_desktop_search_bar_background", 3);
            launcher.sendBroadcast(new Intent("search_style_action"));
            idle();
            TextView day = launcher.mWorkspace.findViewById(R.id.month_day);
            String before = day.getText().toString();
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati")); // UTC+14: the next day
            // The time-zone broadcast is what makes the date view refresh its text.
            launcher.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            idle();
            assertNotEquals(before, day.getText().toString());
        } finally {
            // The JVM default zone is restored so that later tests run in the zone they expect.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void widgetsRowAddsAWidgetToTheHomeScreen() {
        Launcher launcher = startLauncher();
        launcher.mWorkspace.getCurrentCellLayout().performLongClick();
        findText(launcher.getDragLayer(), launcher.getString(R.string.widget_button_text)).performClick();
        WidgetsFullSheet sheet = find(launcher.getDragLayer(), WidgetsFullSheet.class);
        sheet.measure(0, 0);
        // Laid out at a fixed size so the row holding the clock's label exists and can be clicked.
        sheet.layout(0, 0, 720, 1280);
        ((View) findText(sheet, launcher.getString(R.string.digital_clock)).getParent()).performClick();
        idle();
        assertNull(find(launcher.getDragLayer(), WidgetsFullSheet.class));
        // The added widget is a TextClock with the digital_clock id.
        assertTrue(find(launcher.mWorkspace, TextClock.class).getId() == R.id.digital_clock);
    }

    @Test
    public void longPressMenuOpensWallpaperPickerAndSettings() {
        Launcher launcher = startLauncher();
        launcher.mWorkspace.getCurrentCellLayout().performLongClick();
        assertNotNull(find(launcher.getDragLayer(), OptionsPopupView.class));
        findText(launcher.getDragLayer(), launcher.getString(R.string.wallpaper_button_text)).performClick();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        // The wallpaper item starts a chooser whose wrapped intent is ACTION_SET_WALLPAPER.
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        launcher.mWorkspace.getCurrentCellLayout().performLongClick();
        findText(launcher.getDragLayer(), launcher.getString(R.string.settings_button_text)).performClick();
        assertEquals("com.p.launcher.setting.SettingsActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockedDesktopKeepsItsMenuButTakesNoWidget() {
        Launcher launcher = startLauncher();
        // The lock is set after start; the widget button then shows a dialog instead of the widget
        // sheet.
        LauncherPrefs.putBoolean(launcher, "ui_desktop_lock_desktop", true);
        launcher.mWorkspace.getCurrentCellLayout().performLongClick();
        findText(launcher.getDragLayer(), launcher.getString(R.string.widget_button_text)).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(find(launcher.getDragLayer(), WidgetsFullSheet.class));
    }

    /** One touch event; xy holds each finger's x and y. */
    public static void touch(View view, int action, float... xy) {
        // Each pair in xy is one pointer, so (100, y, 400, y) gives two pointers with ids 0 and 1;
        // an odd trailing value is ignored.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time equals event time on every call, even MOVE and UP; meta and button state are 0
        // and x and y precision is 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Waits, letting the main thread run, until the condition holds (network and background work). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // At most 250 rounds, each sleeping 20 ms of real time and advancing the main looper
            // by 100 ms: about 5 s of real time and 25 s of looper time.
            for (int i = 0; i < 250 && !condition.call(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // A final check; an exception from the condition is wrapped in an AssertionError,
            // while a failed assertTrue propagates as it is.
            assertTrue(condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the intent names, as Android starts it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Guards against starting the wrong activity from an intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher comes back to the front, as from settings or the store. */
    public static Launcher returnToLauncher(ActivityController<Launcher> controller) {
        // The lifecycle steps run in the order Android uses when an activity returns from behind
        // another.
        controller.pause().stop().restart().start().resume();
        idle();
        return controller.get();
    }

    /** Whether the icon draws its badge dot. */
    public static boolean badgeDrawn(View icon) {
        Canvas canvas = new Canvas();
        // Draws into a bare canvas; the shadow canvas records whether any circle was drawn, and
        // any circle counts as the badge.
        icon.draw(canvas);
        return shadowOf(canvas).hasDrawnCircle();
    }

    /** Swipes the home screen rightwards from its left edge, as a user opens the sidebar. */
    public static void swipeToSidebar(Launcher launcher) {
        float w = launcher.mWorkspace.getWidth();
        // The swipe starts 10 px from the left edge, passes half the width and lifts at 80%.
        touch(launcher.mWorkspace, MotionEvent.ACTION_DOWN, 10, 300);
        touch(launcher.mWorkspace, MotionEvent.ACTION_MOVE, w / 2, 300);
        touch(launcher.mWorkspace, MotionEvent.ACTION_UP, w * 0.8f, 300);
    }

    @Test
    public void dragOverAnIconJigglesItAndDropMakesAFolderWithBackdrop() {
        Launcher launcher = startLauncher("Alpha", "Beta");
        View alpha = findText(launcher.mWorkspace, "Alpha");
        View beta = findText(launcher.mWorkspace, "Beta");
        // The long click starts dragging Alpha, and the MOVE that follows carries it over Beta's
        // centre.
        assertTrue(launcher.onLongClick(alpha));
        int[] xy = new int[2];
        launcher.getDragLayer().getDescendantCoordRelativeToSelf(beta, xy);
        touch(launcher.getDragLayer(), MotionEvent.ACTION_MOVE, xy[0] + beta.getWidth() / 2f, xy[1] + beta.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 100 ms Beta's translation must be non-zero, which shows it moving under the
        // dragged icon.
        assertNotEquals(0f, beta.getTranslationX() + beta.getTranslationY(), 0f);

        touch(launcher.getDragLayer(), MotionEvent.ACTION_UP, xy[0] + beta.getWidth() / 2f, xy[1] + beta.getHeight() / 2f);
        idle();
        // Dropping on Beta stops the motion and replaces both icons with a folder under the
        // default folder name.
        assertEquals(0f, beta.getTranslationX(), 0f);
        View folderIcon = findText(launcher.mWorkspace, launcher.getString(R.string.folder_name));
        assertNull(findText(launcher.mWorkspace, "Alpha"));
        folderIcon.performClick();
        // Opening the folder adds a FolderBgView backdrop to the drag layer, where Alpha now
        // shows.
        FolderBgView backdrop = find(launcher.getDragLayer(), FolderBgView.class);
        assertNotNull(backdrop);
        assertNotNull(findText(launcher.getDragLayer(), "Alpha"));
        launcher.onBackPressed();
        // 500 ms lets the closing animation end so that the backdrop is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(find(launcher.getDragLayer(), FolderBgView.class));
    }

    @Test
    public void dockTakesADroppedIconAndFollowsTheDockSettings() {
        // The label setting is off before start, so the docked icon's text must be empty.
        LauncherPrefs.putBoolean(RuntimeEnvironment.getApplication(), "pref_dock_show_label", false);
        Launcher launcher = startLauncher("Alpha");
        assertNotNull(launcher.mHotseat.getBackground());
        assertTrue(launcher.onLongClick(findText(launcher.mWorkspace, "Alpha")));
        // Alpha is dragged to x 20 at the dock's vertical centre and dropped there.
        float y = launcher.mHotseat.getTop() + launcher.mHotseat.getHeight() / 2f;
        touch(launcher.getDragLayer(), MotionEvent.ACTION_MOVE, 20, y);
        touch(launcher.getDragLayer(), MotionEvent.ACTION_UP, 20, y);
        idle();
        BubbleTextView docked = find(launcher.mHotseat, BubbleTextView.class);
        assertEquals(Favorites.CONTAINER_HOTSEAT, ((AppInfo) docked.getTag()).container);
        assertEquals("", docked.getText().toString());
        assertNull(findText(launcher.mWorkspace, "Alpha"));

        // Turning the dock background off takes effect after a reload.
        LauncherPrefs.putBoolean(launcher, "ui_dock_background_enable", false);
        launcher.reload();
        idle();
        assertNull(launcher.mHotseat.getBackground());
    }

    @Test
    public void drawerRulerShowsTheLetterBubble() {
        Launcher launcher = startLauncher("Alpha", "Beta");
        launcher.showAppsView(true, false, false);
        AllAppsContainerView apps = launcher.findViewById(R.id.apps_view);
        assertEquals(View.VISIBLE, apps.getVisibility());
        // The letter ruler is taken as the apps container's second child.
        ViewGroup ruler = (ViewGroup) apps.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        View b = findText(ruler, "B");
        // The touch lands at x 5, 2 px below the top of the "B" letter.
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, b.getTop() + 2, 0));
        // The bubble is the drag layer's most recently added child.
        View bubble = launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1);
        assertEquals("B", ((TextView) bubble).getText().toString());
        // After 800 ms the bubble has been detached from the drag layer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNull(bubble.getParent());
    }
}
