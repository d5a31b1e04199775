/*
 * Checks the app-lock list screen and the lock gate on launcher icons through Robolectric. On the
 * list screen apps are marked, and Done opens ChooseLockPattern for a result. A pattern drawn
 * twice there is stored, and the picked apps are saved as component names joined by semicolons.
 * When a listed app's icon is clicked, it opens directly while no pattern is stored, and through
 * ChooseLockPattern once one is.
 */
package com.p.launcher.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherTest;
import com.p.launcher.locker.ChooseLockPattern;
import com.p.launcher.locker.ChooseLockPatternTest;
import com.p.launcher.locker.LockPatternView;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.setting.data.SettingData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AppLockActivityTest extends BaseTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pickedAppsOpenFromTheLauncherOnlyWithThePatternSetThroughDone() {
        // Both apps get workspace icons; the list is expected to show Camera at position 0 and
        // Notes at 1.
        Launcher launcher = LauncherTest.startLauncher("Notes", "Camera");
        ActivityController<AppLockActivity> controller = Robolectric.buildActivity(AppLockActivity.class).setup();
        AppLockActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.appList);
        // Before anything is tapped, the lock count reads 1 and Camera is already marked.
        assertEquals("1", ((TextView) activity.findViewById(R.id.app_lock_num)).getText().toString());
        View camera = list.getAdapter().getView(0, null, list);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.appName)).getText().toString());
        assertTrue(((CheckBox) camera.findViewById(R.id.mark)).isChecked());
        View notes = list.getAdapter().getView(1, null, list);
        // Tapping a row toggles its checkbox.
        notes.performClick();
        assertTrue(((CheckBox) notes.findViewById(R.id.mark)).isChecked());

        // Leaving with picked apps but no pattern shows a dialog whose positive button offers
        // protection; it is dismissed so Done can be tested next.
        activity.onBackPressed();
        AlertDialog risk = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.app_lock_protect), risk.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        risk.dismiss();

        activity.findViewById(R.id.app_lock_done).performClick();
        // Done starts the pattern screen for a result with request code 1103.
        ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1103, choose.requestCode);
        ChooseLockPattern chooser = Robolectric.buildActivity(ChooseLockPattern.class, choose.intent).setup().get();
        // The same four-dot pattern is drawn twice, which sets it.
        ChooseLockPatternTest.draw((LockPatternView) chooser.findViewById(R.id.lock_pattern_view), 0, 1, 2, 5);
        ChooseLockPatternTest.draw((LockPatternView) chooser.findViewById(R.id.lock_pattern_view), 0, 1, 2, 5);
        // The saved app list is read only after the list screen is paused and stopped.
        controller.pause().stop();
        assertEquals("com.example.camera/com.example.camera.Main;com.example.notes/com.example.notes.Main;",
                LauncherPrefs.getStringCustomDefault(app, "pref_app_lock_selected_apps", ""));

        LauncherTest.findText(launcher.mWorkspace, "Camera").performClick();
        Intent check = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ChooseLockPattern.class.getName(), check.getComponent().getClassName());
        ChooseLockPattern checker = Robolectric.buildActivity(ChooseLockPattern.class, check).setup().get();
        // Drawing the stored pattern on the check screen starts the app that was clicked.
        ChooseLockPatternTest.draw((LockPatternView) checker.findViewById(R.id.lock_pattern_view), 0, 1, 2, 5);
        assertEquals("com.example.camera.Main",
                shadowOf(checker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLockedAppOpensDirectlyWithoutPatternAndStaysShutOnAWrongOne() {
        // Diary is in the locked list, but no pattern is stored yet.
        LauncherPrefs.putString(app, "pref_app_lock_selected_apps", "com.example.diary/com.example.diary.Main;");
        Launcher launcher = LauncherTest.startLauncher("Diary");
        LauncherTest.findText(launcher.mWorkspace, "Diary").performClick();
        // With no pattern stored, the click goes straight to the app.
        assertEquals("com.example.diary.Main", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        LauncherPrefs.putString(app, "pref_app_lock_unlock_pattern", "0125");
        LauncherTest.findText(launcher.mWorkspace, "Diary").performClick();
        ChooseLockPattern checker = Robolectric.buildActivity(ChooseLockPattern.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Three dots do not match 0125: the title shows the wrong-pattern text, nothing starts and
        // the checker stays open.
        ChooseLockPatternTest.draw((LockPatternView) checker.findViewById(R.id.lock_pattern_view), 0, 1, 2);
        assertEquals(checker.getString(R.string.lock_pattern_wrong),
                ((TextView) checker.findViewById(R.id.lock_pattern_title)).getText().toString());
        assertNull(shadowOf(checker).getNextStartedActivity());
        assertFalse(checker.isFinishing());
    }

    @Test
    public void withAPatternTheMoreMenuSetsTheAutoLockTime() {
        LauncherPrefs.putString(app, "pref_app_lock_unlock_pattern", "0125");
        AppLockActivity activity = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        // A stored pattern hides the bottom button layout on the list screen.
        assertEquals(View.GONE, activity.findViewById(R.id.button_layout).getVisibility());
        activity.findViewById(R.id.app_lock_more).performClick();
        // Taps menu2 and then menu1 on the latest popup window each time; together they leave the
        // lock time at turns-off.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu2).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu1).performClick();
        assertEquals("pref_app_lock_time_turns_off", SettingData.getAppLockTime(activity));
        // With a pattern already stored, back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
