/*
 * Checks the first-run flow. On a fresh install the home activity hides its drag layer and shows a
 * terms screen, whose GO button starts the quick setting guide for a result. The guide is walked
 * with its right button. Its last step stores the choices, writes home-screen items and kills the
 * process, while Skip finishes with RESULT_OK and writes first-run defaults. firstStart and
 * firstStartAndGo are public and static so the teaching overlay tests can reuse them, and they
 * must be called in that order, since GO sits on the screen that firstStart shows.
 */
package com.p.launcher.welcomeguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherSettings.Favorites;
import com.p.launcher.LauncherTest;
import com.p.launcher.customview.ProgressRectView;
import com.p.launcher.setting.HelpActivity;
import com.p.launcher.setting.LauncherPrefs;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class QuickSettingActivityTest extends BaseTest {
    /**
     * The application context used to read preferences and query the launcher's content provider.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the HOME activity on a fresh install and taps GO on its terms screen. */
    public static ShadowActivity.IntentForResult firstStartAndGo(Launcher launcher) {
        LauncherLoadingTermsView terms = LauncherTest.find(launcher.mLauncherView, LauncherLoadingTermsView.class);
        terms.findViewById(R.id.terms_go).performClick();
        // Advances the clock by 300 ms before the terms screen is expected to be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, terms.getVisibility());
        // Returns the recorded for-result intent without starting the guide; callers start it
        // themselves.
        return shadowOf(launcher).getNextStartedActivityForResult();
    }

    public static Launcher firstStart() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        LauncherTest.idle();
        return launcher;
    }

    private static void click(View view) {
        view.performClick();
        // Idles after each click so the guide finishes changing page before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsTheTermsWhoseLinksOpenThePagesAndGoOpensTheGuide() throws Exception {
        Launcher launcher = firstStart();
        assertEquals(View.GONE, launcher.getDragLayer().getVisibility());
        TextView detail = launcher.findViewById(R.id.terms_detail);
        // The terms text carries clickable links. The first and second each start the help
        // activity with a different value for the page selector extra.
        ClickableSpan[] links = ((Spanned) detail.getText()).getSpans(0, detail.length(), ClickableSpan.class);
        links[0].onClick(detail);
        Intent terms = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(206, terms.getIntExtra("switch_webview_select", 0));
        links[1].onClick(detail);
        assertEquals(205, shadowOf(launcher).getNextStartedActivity().getIntExtra("switch_webview_select", 0));
        // Both HTML pages must exist among the app's assets.
        assertNotNull(launcher.getAssets().open("terms.html"));
        assertNotNull(launcher.getAssets().open("privacy.html"));

        ShadowActivity.IntentForResult guide = firstStartAndGo(launcher);
        assertEquals(28, guide.requestCode);
        assertEquals(QuickSettingActivity.class.getName(), guide.intent.getComponent().getClassName());
    }

    @Test
    public void applyWritesTheChoicesAndTheNextHomeScreenShowsSearchAndWeather() {
        Intent start = firstStartAndGo(firstStart()).intent;
        QuickSettingActivity guide = Robolectric.buildActivity(QuickSettingActivity.class, start).setup().get();
        // Just starting the guide is expected to clear the welcome flag.
        assertFalse(LauncherPrefs.getBooleanCustomDefault(app, "pref_first_run_welcome", true));
        Button left = guide.findViewById(R.id.left_btn);
        Button right = guide.findViewById(R.id.right_btn);
        assertEquals(guide.getString(R.string.skip), left.getText().toString());
        click(right);
        // The round theme option is picked on the second page, and four more right taps reach the
        // last page, where the right button reads Apply.
        click(LauncherTest.findText(guide.findViewById(R.id.quick_setting_content), guide.getString(R.string.quick_setting_theme_round)));
        for (int i = 0; i < 4; i++) {
            click(right);
        }
        assertEquals(guide.getString(R.string.apply), right.getText().toString());
        ProgressRectView bar = guide.findViewById(R.id.progress_rect);
        // On the last page the bar's rect is expected to span the full width. The bar is laid out
        // 1079 pixels wide, and the recording canvas keeps the right edge of the last rect drawn.
        bar.layout(0, 0, 1079, 4);
        final float[] drawn = new float[1];
        bar.draw(new Canvas() {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint paint) {
                drawn[0] = r;
            }
        });
        assertEquals(1079f, drawn[0], 0f);

        // Apply must kill the process, store the round theme, and write two favorites of item type
        // 5. A launcher started afterwards then shows the search and weather views.
        click(right);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("com.oro.launcher.o.round", LauncherPrefs.getStringCustomDefault(app, "pref_theme_package_name", ""));
        // try-with-resources closes the cursor after it is counted.
        try (Cursor c = app.getContentResolver().query(Favorites.CONTENT_URI, null, Favorites.ITEM_TYPE + "=?", new String[] {"5"}, null)) {
            assertEquals(2, c.getCount());
        }
        Launcher launcher = LauncherTest.startLauncher();
        assertNotNull(launcher.mWorkspace.findViewById(R.id.search_g_content));
        assertNotNull(launcher.mWorkspace.findViewById(R.id.weather_time));
    }

    @Test
    public void dismissingTheSetDefaultLauncherDialogStillOpensTheHomeSettings() {
        // With the launcher activity removed from the package manager, six right taps leave a
        // dialog open and the process still alive.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, Launcher.class));
        QuickSettingActivity guide = Robolectric.buildActivity(QuickSettingActivity.class).setup().get();
        for (int i = 0; i < 6; i++) {
            click(guide.findViewById(R.id.right_btn));
        }
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Dismissing the dialog instead of confirming it still opens the home settings screen, and
        // only then is the process killed.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void skipWritesTheFirstRunDefaultsAndReturnsToTheLauncher() {
        // With the guide flag set, Skip must finish with RESULT_OK and store 1 for the search bar
        // background.
        LauncherPrefs.putBoolean(app, "pref_is_first_run_guide", true);
        QuickSettingActivity guide = Robolectric.buildActivity(QuickSettingActivity.class).setup().get();
        click(guide.findViewById(R.id.left_btn));
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
        assertEquals(1, LauncherPrefs.getIntCustomDefault(app, "ui_desktop_search_bar_background", 0));
    }
}
