/*
 * Tests the setup flow of ChooseLockPattern by driving its LockPatternView with synthetic touches
 * through draw, which other tests also use. Three dots are rejected as too short. Two different
 * four-dot patterns are rejected as a mismatch and nothing is saved. Two matching ones are saved,
 * and the activity then returns RESULT_OK and finishes.
 */
package com.p.launcher.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.p.launcher.BaseTest;
import com.p.launcher.setting.data.SettingData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChooseLockPatternTest extends BaseTest {
    /** Drags a finger over the dots in order (0 top left .. 8 bottom right) and lifts it. */
    public static void draw(LockPatternView view, int... dots) {
        // All events share one timestamp.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot d sits in column d % 3 and row d / 3, and each coordinate is the centre of a
            // third of the view. For dot 5, x = width * 5 / 6 and y = height * 3 / 6. The first
            // dot is sent as DOWN and the rest as MOVE, so the view must already be laid out with
            // a nonzero size.
            float x = view.getWidth() * (2 * (dots[i] % 3) + 1) / 6f;
            float y = view.getHeight() * (2 * (dots[i] / 3) + 1) / 6f;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP event ends the gesture, and only then is the pattern handled.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aNewPatternNeedsFourDotsDrawnTwiceAlike() {
        ChooseLockPattern activity = Robolectric.buildActivity(ChooseLockPattern.class).setup().get();
        LockPatternView view = activity.findViewById(R.id.lock_pattern_view);
        TextView title = activity.findViewById(R.id.lock_pattern_title);

        draw(view, 0, 1, 2);
        assertEquals(activity.getString(R.string.lock_pattern_too_short), title.getText().toString());
        // Two different four-dot patterns give the mismatch text, and nothing is stored.
        draw(view, 0, 1, 2, 5);
        draw(view, 0, 3, 6, 7);
        assertEquals(activity.getString(R.string.lock_pattern_mismatch), title.getText().toString());
        assertEquals("", SettingData.getAppLockUnlockPattern(activity));
        assertFalse(activity.isFinishing());

        // A pattern need not start at dot 0; it is saved as the dot indices in drawing order, so
        // 4, 0, 1, 2 becomes "4012".
        draw(view, 4, 0, 1, 2);
        draw(view, 4, 0, 1, 2);
        assertEquals("4012", SettingData.getAppLockUnlockPattern(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
