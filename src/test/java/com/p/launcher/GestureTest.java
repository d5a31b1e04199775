package com.p.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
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
        AppChooserActivity.showAppChooserActivity(launcher, key);
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ListView list = LauncherTest.find(chooser.getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, position, position);
        assertTrue(chooser.isFinishing());
    }

    /** One touch event; xy holds each finger's x and y. */
    private static void touch(View view, int action, float... xy) {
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
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void swipe(View workspace, float fromY, float toY) {
        float x = workspace.getWidth() / 2f;
        touch(workspace, MotionEvent.ACTION_DOWN, x, fromY);
        touch(workspace, MotionEvent.ACTION_MOVE, x, toY);
        touch(workspace, MotionEvent.ACTION_UP, x, toY);
    }

    @Test
    public void gesturesRunTheirStoredAction() {
        Launcher launcher = LauncherTest.startLauncher("Camera");
        Workspace workspace = launcher.mWorkspace;
        float h = workspace.getHeight();
        swipe(workspace, h * 0.7f, h * 0.3f);
        assertTrue(launcher.isAppsViewVisible());
        launcher.showWorkspace(false);

        choose(launcher, "pref_gesture_swipe_up", 0);
        swipe(workspace, h * 0.7f, h * 0.3f);
        assertFalse(launcher.isAppsViewVisible());

        choose(launcher, "pref_gesture_swipe_down", 4);
        swipe(workspace, h * 0.3f, h * 0.7f);
        assertTrue(launcher.getSlidingMenu().isMenuShowing());
        launcher.getSlidingMenu().showContent();

        // a two-finger gesture is a Prime choice: an app stored for it as the chooser stores one
        LauncherPrefs.putString(launcher, "pref_gesture_two_fingers_up_string", "com.example.camera;com.example.camera.Main;Camera");
        LauncherPrefs.putInt(launcher, "pref_gesture_two_fingers_up", 7);
        touch(workspace, MotionEvent.ACTION_DOWN, 100, h * 0.7f);
        touch(workspace, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, h * 0.7f, 200, h * 0.7f);
        touch(workspace, MotionEvent.ACTION_MOVE, 100, h * 0.3f, 200, h * 0.3f);
        touch(workspace, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, h * 0.3f, 200, h * 0.3f);
        touch(workspace, MotionEvent.ACTION_UP, 100, h * 0.3f);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.example.camera.Main", started.getComponent().getClassName());
    }

    @Test
    public void aSlowPinchOpensNoLongPressMenu() {
        Launcher launcher = LauncherTest.startLauncher();
        float y = launcher.mWorkspace.getHeight() / 2f;
        touch(launcher.mWorkspace, MotionEvent.ACTION_DOWN, 100, y);
        touch(launcher.mWorkspace, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, y, 400, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(LauncherTest.find(launcher.getDragLayer(), OptionsPopupView.class));
    }
}
