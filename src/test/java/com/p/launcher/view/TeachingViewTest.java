/*
 * Checks the teaching overlay shown after the first-run guide. afterTheGuide runs the first start,
 * taps GO, skips the guide and hands its result to the launcher. The launcher must then show the
 * drag layer and set the static teaching flag. The tests advance the main looper's clock to play
 * the overlay and count OptionsPopupView children of the drag layer to see the long-press hint's
 * menu. When the overlay ends, the flag, the launcher's overlay field and the overlay's parent
 * must all be cleared.
 */
package com.p.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;
import com.p.launcher.Utilities;
import com.p.launcher.desktopguide.Cling;
import com.p.launcher.welcomeguide.QuickSettingActivity;
import com.p.launcher.welcomeguide.QuickSettingActivityTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeachingViewTest extends BaseTest {
    /** First start: terms, GO, Skip in the guide, and the launcher gets the guide's result. */
    private static Launcher afterTheGuide() {
        Launcher launcher = QuickSettingActivityTest.firstStart();
        Intent guide = QuickSettingActivityTest.firstStartAndGo(launcher).intent;
        // The left button skips the guide.
        Robolectric.buildActivity(QuickSettingActivity.class, guide).setup().get().findViewById(R.id.left_btn).performClick();
        // The guide's result is delivered by hand, because the guide was built as a separate
        // activity and not started by the launcher.
        shadowOf(launcher).receiveResult(guide, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, launcher.getDragLayer().getVisibility());
        assertTrue(Launcher.isShowTeachingView);
        // Advances the clock by 100 ms so the overlay can begin its first hint before the tests
        // check it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return launcher;
    }

    private static int optionsPopups(ViewGroup dragLayer) {
        int count = 0;
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            // Counts the menus instead of finding one, since a replay leaves two on the drag
            // layer.
            count += dragLayer.getChildAt(i) instanceof OptionsPopupView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theOverlayShowsTheLongPressWithItsBubbleBelowTheHandAndRemovesItselfAtTheEnd() {
        Launcher launcher = afterTheGuide();
        TeachingView teach = (TeachingView) launcher.mTeachView;
        // The long-press hint ends by opening the long-press menu, as a long press would.
        assertEquals(1, optionsPopups(launcher.getDragLayer()));
        assertEquals(launcher.getString(R.string.cing_hold_background_explain),
                ((TextView) teach.findViewById(R.id.teaching_tip)).getText().toString());
        Cling cling = teach.findViewById(R.id.teaching_cling);
        DisplayMetrics dm = launcher.getResources().getDisplayMetrics();
        // The bubble's top is expected at half the screen height plus 25 dp in pixels.
        assertEquals(dm.heightPixels / 2 + Utilities.pxFromDp(25, dm), cling.getChildAt(0).getTop());

        // Ten seconds of looper time play the rest of the overlay. After that the menu is gone,
        // the overlay is detached and the storage permission has been requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, optionsPopups(launcher.getDragLayer()));
        assertFalse(Launcher.isShowTeachingView);
        assertNull(launcher.mTeachView);
        assertNull(teach.getParent());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(launcher).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void replayPlaysAgainAndExitTakesTheOverlayAway() {
        Launcher launcher = afterTheGuide();
        TeachingView teach = (TeachingView) launcher.mTeachView;
        // Replay plays the long-press hint again, so a second menu joins the first.
        teach.findViewById(R.id.teaching_replay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, optionsPopups(launcher.getDragLayer()));

        // Exit removes the overlay at once, with no looper time needed.
        teach.findViewById(R.id.teaching_exit).performClick();
        assertFalse(Launcher.isShowTeachingView);
        assertNull(launcher.mTeachView);
        assertNull(teach.getParent());
    }
}
