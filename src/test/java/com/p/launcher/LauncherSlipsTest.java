/*
 * Regression tests for home-screen behaviour, built on the static helpers of LauncherTest:
 * installs, welcome-guide widgets, widget page creation, folder renaming, long-press menus, drags,
 * the sidebar, notification badges and app lock with recents. Each test starts the launcher on the
 * Robolectric application, writes preferences or Favorites rows directly where the UI path is not
 * under test, and idles the worker and main loopers before asserting.
 */
package com.p.launcher;

import static com.p.launcher.LauncherTest.badgeDrawn;
import static com.p.launcher.LauncherTest.find;
import static com.p.launcher.LauncherTest.findText;
import static com.p.launcher.LauncherTest.idle;
import static com.p.launcher.LauncherTest.startLauncher;
import static com.p.launcher.LauncherTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextClock;

import com.welrovan.plauncher.R;
import com.p.launcher.LauncherSettings.Favorites;
import com.p.launcher.folder.Folder;
import com.p.launcher.locker.ChooseLockPattern;
import com.p.launcher.locker.ChooseLockPatternTest;
import com.p.launcher.notification.NotificationListener;
import com.p.launcher.recent.DrawerSortByFavoriteManager;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.view.OptionsPopupView;
import com.p.launcher.welcomeguide.QuickSettingActivity;
import com.p.launcher.widget.WidgetsFullSheet;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Slips found by using the home screen, folders, badges and the sidebar. */
public class LauncherSlipsTest extends BaseTest {
    /**
     * The application context that preferences and Favorites queries use; the launcher shares the
     * same application.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewlyInstalledAppAppearsOnTheHomeScreen() {
        Launcher launcher = startLauncher();
        // installApp only registers the app with the package manager; the broadcast is what tells
        // the launcher, and idle lets it add the icon.
        LauncherTest.installApp("Newcomer");
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newcomer")));
        idle();
        assertNotNull(findText(launcher.mWorkspace, "Newcomer"));
    }

    @Test
    public void appsUnderTheGuidesWidgetsMoveToFreeCells() {
        // Three apps are installed before the guide runs so it has icons to lay out around its
        // widgets.
        startLauncher("Camera", "Clock", "Phone");
        QuickSettingActivity guide = Robolectric.buildActivity(QuickSettingActivity.class).setup().get();
        // Six clicks on the guide's next button, idling the main looper after each so a page's
        // work completes before the next click.
        for (int i = 0; i < 6; i++) {
            guide.findViewById(R.id.right_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A second start makes a launcher load the favourites that the guide wrote.
        startLauncher();
        // Rows with a non-null intent are counted; exactly three are expected and each must sit in
        // row 2.
        try (Cursor c = app.getContentResolver().query(Favorites.CONTENT_URI, null, Favorites.INTENT + " IS NOT NULL", null, null)) {
            assertEquals(3, c.getCount());
            while (c.moveToNext()) {
                assertEquals(2, c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY)));
            }
        }
    }

    @Test
    public void aWidgetForAFullPageGoesToANewPageThatIsShown() {
        // A small grid is set before start so the page cannot take the clock widget.
        LauncherPrefs.putString(app, "ui_desktop_grid_layout", "1x4");
        Launcher launcher = startLauncher();
        launcher.mWorkspace.getCurrentCellLayout().performLongClick();
        findText(launcher.getDragLayer(), launcher.getString(R.string.widget_button_text)).performClick();
        WidgetsFullSheet sheet = find(launcher.getDragLayer(), WidgetsFullSheet.class);
        // Measure specs of 0 are UNSPECIFIED; the sheet is then laid out at 720 by 1280 so its
        // rows exist to be clicked.
        sheet.measure(0, 0);
        sheet.layout(0, 0, 720, 1280);
        ((View) findText(sheet, launcher.getString(R.string.digital_clock)).getParent()).performClick();
        idle();
        // Page 1 being current shows that a new page was made for the widget and switched to.
        assertEquals(1, launcher.mWorkspace.getCurrentPage());
        assertNotNull(find(launcher.mWorkspace.getCurrentCellLayout(), TextClock.class));
    }

    @Test
    public void aRenamedFolderShowsItsNewNameAndTheNameIsReadable() {
        Launcher launcher = startLauncher();
        // The folder is inserted straight into Favorites at cell (0, 3); reload makes the launcher
        // read it.
        ContentValues folder = new ContentValues();
        folder.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_FOLDER);
        folder.put(Favorites.TITLE, "Games");
        folder.put(Favorites.CELLX, 0);
        folder.put(Favorites.CELLY, 3);
        launcher.getContentResolver().insert(Favorites.CONTENT_URI, folder);
        launcher.reload();
        idle();
        findText(launcher.mWorkspace, "Games").performClick();
        EditText name = find(find(launcher.getDragLayer(), Folder.class), EditText.class);
        // A luminance under 0.5 means the name's text colour is darker than mid-grey.
        assertTrue(Color.luminance(name.getCurrentTextColor()) < 0.5f);
        name.setText("Work");
        // Back closes the folder, and the new name must reach the folder icon on the workspace.
        launcher.onBackPressed();
        idle();
        assertNotNull(findText(launcher.mWorkspace, "Work"));
    }

    @Test
    public void oneLongPressMenuAtATimeAndATapOutsideClosesIt() {
        Launcher launcher = startLauncher("Alpha");
        CellLayout page = launcher.mWorkspace.getCurrentCellLayout();
        page.performLongClick();
        // The second long press must not add a second menu; only AbstractFloatingView children of
        // the drag layer are counted.
        page.performLongClick();
        int open = 0;
        for (int i = 0; i < launcher.getDragLayer().getChildCount(); i++) {
            open += launcher.getDragLayer().getChildAt(i) instanceof AbstractFloatingView ? 1 : 0;
        }
        assertEquals(1, open);
        View alpha = findText(launcher.mWorkspace, "Alpha");
        int[] xy = new int[2];
        launcher.getDragLayer().getDescendantCoordRelativeToSelf(alpha, xy);
        touch(launcher.getDragLayer(), MotionEvent.ACTION_DOWN, xy[0] + alpha.getWidth() / 2f, xy[1] + alpha.getHeight() / 2f);
        // A tap on Alpha while the menu is open must close the menu and must not launch Alpha.
        touch(launcher.getDragLayer(), MotionEvent.ACTION_UP, xy[0] + alpha.getWidth() / 2f, xy[1] + alpha.getHeight() / 2f);
        idle();
        assertNull(find(launcher.getDragLayer(), OptionsPopupView.class));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void aLongPressLiftedInPlaceEndsTheDrag() {
        Launcher launcher = startLauncher("Alpha");
        View alpha = findText(launcher.mWorkspace, "Alpha");
        int[] xy = new int[2];
        launcher.getDragLayer().getDescendantCoordRelativeToSelf(alpha, xy);
        touch(launcher.getDragLayer(), MotionEvent.ACTION_DOWN, xy[0] + alpha.getWidth() / 2f, xy[1] + alpha.getHeight() / 2f);
        // One second with the finger down and no move is long enough for the long press to start a
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launcher.getDragLayer().isDragging());
        // Lifting at the same point ends the drag even though the icon never moved.
        touch(launcher.getDragLayer(), MotionEvent.ACTION_UP, xy[0] + alpha.getWidth() / 2f, xy[1] + alpha.getHeight() / 2f);
        assertFalse(launcher.getDragLayer().isDragging());
    }

    @Test
    public void theSidebarSlidesTheHomeScreenAside() {
        Launcher launcher = startLauncher("Alpha");
        View home = launcher.getDragLayer();
        float y = home.getHeight() / 2f;
        // A swipe from 10% to 70% of the width along the middle line.
        touch(home, MotionEvent.ACTION_DOWN, home.getWidth() * 0.1f, y);
        touch(home, MotionEvent.ACTION_MOVE, home.getWidth() * 0.7f, y);
        touch(home, MotionEvent.ACTION_UP, home.getWidth() * 0.7f, y);
        idle();
        assertEquals(View.VISIBLE, launcher.getSidebarView().getSidebarView().getVisibility());
        // The drag layer's X of at least its own width shows the home screen slid fully aside;
        // back returns it to 0.
        assertTrue(home.getX() >= home.getWidth());
        launcher.onBackPressed();
        assertEquals(0f, home.getX(), 0f);
    }

    @Test
    public void theBadgeStaysWhileTheAppHasANotification() {
        // The preference lists the badged package followed by a semicolon.
        LauncherPrefs.putString(app, "pref_show_badge_apps", "com.example.mail;");
        Launcher launcher = startLauncher("Mail");
        View mail = findText(launcher.mWorkspace, "Mail");
        // The service is built and connected by hand, since nothing binds it in a test.
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        listener.onListenerConnected();
        Notification notification = new Notification.Builder(launcher, "c").build();
        // Two notifications for the same package, ids 1 and 2, are made active and then posted one
        // by one.
        shadowOf(listener).addActiveNotification("com.example.mail", 1, notification);
        shadowOf(listener).addActiveNotification("com.example.mail", 2, notification);
        StatusBarNotification[] posted = listener.getActiveNotifications();
        listener.onNotificationPosted(posted[0]);
        listener.onNotificationPosted(posted[1]);
        idle();
        assertTrue(badgeDrawn(mail));
        // Removing one of the two must leave the badge, since the other is still active.
        listener.cancelNotification(posted[0].getKey());
        listener.onNotificationRemoved(posted[0]);
        idle();
        assertTrue(badgeDrawn(mail));
    }

    @Test
    public void aLockedAppCountsAsRecentOnlyOnceUnlocked() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // earlier tests' queued starts are written at once
        LauncherPrefs.putString(app, "pref_app_lock_unlock_pattern", "4012");
        // Locked apps are stored as package/class, each followed by a semicolon.
        LauncherPrefs.putString(app, "pref_app_lock_selected_apps", "com.example.vault/com.example.vault.Main;");
        Launcher launcher = startLauncher("Vault");
        // Tapping a locked app starts the pattern check instead of the app itself.
        findText(launcher.mWorkspace, "Vault").performClick();
        Intent check = shadowOf(launcher).getNextStartedActivity();
        String vault = "com.example.vault/com.example.vault.Main";
        // Before the pattern is drawn the app must not count as recent.
        assertFalse(DrawerSortByFavoriteManager.getInstance(launcher).getRecentsFavoriteList().contains(vault));
        ChooseLockPattern lock = Robolectric.buildActivity(ChooseLockPattern.class, check).setup().get();
        ChooseLockPatternTest.draw(lock.findViewById(R.id.lock_pattern_view), 4, 0, 1, 2);
        // The correct pattern launches the locked app, and only then does it join the recents
        // list.
        assertEquals("com.example.vault.Main", shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DrawerSortByFavoriteManager.getInstance(launcher).getRecentsFavoriteList().contains(vault));
    }
}
