/*
 * Drives the launcher's workspace with synthesized touch sequences and checks which action each
 * home-screen gesture runs. The choose helper goes through the same chooser activity the Gestures
 * page starts, so a pick is stored as a user's would be, and each later swipe reads that stored
 * choice. Two-finger input is built from pointer-down and pointer-up events that carry the second
 * pointer's index shifted into the action word.
 */
package com.p.launcher;

import static com.p.launcher.LauncherTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.p.launcher.gesture.AppChooserActivity;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.view.OptionsPopupView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Home-screen gestures run the action chosen for them on the Gestures page. */
public class GestureTest extends BaseTest {
    /** Picks an action for a gesture in the chooser that the Gestures page opens. */
    private static void choose(Launcher launcher, String key, int position) {
        // This call only records a started intent on the launcher, so the chooser is then built
        // from that recorded intent and receives the same extras, including the gesture key.
        AppChooserActivity.showAppChooserActivity(launcher, key);
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // find returns the first ListView in a depth-first walk of the decor view;
        // performItemClick with a null view passes the position as both position and row id.
        ListView list = LauncherTest.find(chooser.getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, position, position);
        // The chooser finishing right after the click shows the pick was accepted and stored.
        assertTrue(chooser.isFinishing());
    }

    private static void swipe(View workspace, float fromY, float toY) {
        // Both ends of the swipe sit on the vertical centre line, so only the y distance
        // distinguishes up from down.
        float x = workspace.getWidth() / 2f;
        // The MOVE jumps straight to the end point with no intermediate samples, so the gesture is
        // judged from one DOWN, one MOVE and one UP.
        touch(workspace, MotionEvent.ACTION_DOWN, x, fromY);
        touch(workspace, MotionEvent.ACTION_MOVE, x, toY);
        touch(workspace, MotionEvent.ACTION_UP, x, toY);
    }

    @Test
    public void gesturesRunTheirStoredAction() {
        Launcher launcher = LauncherTest.startLauncher("Camera");
        Workspace workspace = launcher.mWorkspace;
        float h = workspace.getHeight();
        // With no choice stored, an upward swipe from 70% to 30% of the height opens the apps
        // view; with a height of 1000 that is y 700 to y 300.
        swipe(workspace, h * 0.7f, h * 0.3f);
        assertTrue(launcher.isAppsViewVisible());
        // The apps view is hidden again so the next swipe starts from the workspace.
        launcher.showWorkspace(false);

        choose(launcher, "pref_gesture_swipe_up", 0);
        swipe(workspace, h * 0.7f, h * 0.3f);
        // The same swipe after choosing position 0 no longer opens the apps view, so the stored
        // choice replaced the default.
        assertFalse(launcher.isAppsViewVisible());

        choose(launcher, "pref_gesture_swipe_down", 4);
        swipe(workspace, h * 0.3f, h * 0.7f);
        assertTrue(launcher.getSlidingMenu().isMenuShowing());
        // The menu is closed before the two-finger gesture so it starts from the plain workspace.
        launcher.getSlidingMenu().showContent();

        // a two-finger gesture is a Prime choice: an app stored for it as the chooser stores one
        LauncherPrefs.putString(launcher, "pref_gesture_two_fingers_up_string", "com.example.camera;com.example.camera.Main;Camera");
        // The string holds package, activity class and label separated by semicolons; both keys
        // are written before the gesture runs.
        LauncherPrefs.putInt(launcher, "pref_gesture_two_fingers_up", 7);
        touch(workspace, MotionEvent.ACTION_DOWN, 100, h * 0.7f);
        // The second finger (index 1) goes down at x 200 beside the first at x 100, both at 70% of
        // the height.
        touch(workspace, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, h * 0.7f, 200, h * 0.7f);
        // Both pointers move together to 30% of the height in a single event.
        touch(workspace, MotionEvent.ACTION_MOVE, 100, h * 0.3f, 200, h * 0.3f);
        touch(workspace, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, h * 0.3f, 200, h * 0.3f);
        touch(workspace, MotionEvent.ACTION_UP, 100, h * 0.3f);
        // The launched intent is checked by class name, which must match the class stored in the
        // string above.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.example.camera.Main", started.getComponent().getClassName());
    }

    @Test
    public void aSlowPinchOpensNoLongPressMenu() {
        Launcher launcher = LauncherTest.startLauncher();
        // The fingers go down 300 px apart on the middle line and then never move.
        float y = launcher.mWorkspace.getHeight() / 2f;
        touch(launcher.mWorkspace, MotionEvent.ACTION_DOWN, 100, y);
        touch(launcher.mWorkspace, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, y, 400, y);
        // A full second of main-looper time passes with both fingers still down, longer than the
        // platform's default long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No OptionsPopupView anywhere under the drag layer means the second finger kept the
        // long-press menu from opening.
        assertNull(LauncherTest.find(launcher.getDragLayer(), OptionsPopupView.class));
    }
}
