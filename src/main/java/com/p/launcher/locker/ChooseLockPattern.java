/*
 * Both modes share onPatternDetected, which the pattern view calls on each finger lift. mTarget,
 * read once from the intent, picks the mode. In set mode, mFirstPattern holds the first acceptable
 * drawing between attempts. A too-short drawing is refused without changing it. A matching second
 * drawing is stored and returns RESULT_OK. A mismatch clears it, so the user starts over with a
 * new first drawing.
 */
package com.p.launcher.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.p.launcher.Launcher;
import com.p.launcher.recent.DrawerSortByFavoriteManager;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.setting.data.SettingData;

/**
 * The app-lock pattern screen. Started for a result (startChooseLockActivity) it sets a new
 * pattern: drawn twice alike, at least four dots, then stored where
 * SettingData.getAppLockUnlockPattern reads it. Started with an app's intent
 * (startCheckLockActivity) it asks for the stored pattern and opens the app when it matches.
 */
public class ChooseLockPattern extends Activity implements LockPatternView.OnPatternListener {
    private static final String EXTRA_TARGET = "target_intent";
    private static final int MIN_DOTS = 4;

    private TextView mTitle;
    private LockPatternView mPatternView;
    private Intent mTarget;
    /**
     * Null until a first drawing of at least MIN_DOTS dots, and reset to null on a mismatch.
     */
    private String mFirstPattern;

    public static void startChooseLockActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChooseLockPattern.class), requestCode);
    }

    public static void startCheckLockActivity(Context context, Intent target) {
        context.startActivity(new Intent(context, ChooseLockPattern.class).putExtra(EXTRA_TARGET, target));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_lock_pattern);
        mTitle = findViewById(R.id.lock_pattern_title);
        mPatternView = findViewById(R.id.lock_pattern_view);
        mPatternView.setOnPatternListener(this);
        mTarget = getIntent().getParcelableExtra(EXTRA_TARGET);
        mTitle.setText(mTarget == null ? R.string.lock_pattern_draw : R.string.lock_pattern_check);
    }

    @Override
    public void onPatternDetected(String pattern) {
        // The view keeps the drawing after reporting it, so it is cleared here whatever the
        // outcome, and the next attempt starts empty.
        mPatternView.clearPattern();
        if (mTarget != null) {
            if (pattern.equals(SettingData.getAppLockUnlockPattern(this))) {
                // Only a match opens the app. A wrong drawing only changes the title and leaves
                // the screen open for another try.
                Launcher.sAppsUnlocked = true;
                startActivity(mTarget);
                // The opened component is recorded with the favourites sort manager after it
                // starts.
                DrawerSortByFavoriteManager.getInstance(this).insertOrUpdate(mTarget.getComponent());
                finish();
            } else {
                mTitle.setText(R.string.lock_pattern_wrong);
            }
        } else if (pattern.length() < MIN_DOTS) {
            mTitle.setText(R.string.lock_pattern_too_short);
        } else if (mFirstPattern == null) {
            mFirstPattern = pattern;
            mTitle.setText(R.string.lock_pattern_confirm);
        } else if (mFirstPattern.equals(pattern)) {
            LauncherPrefs.putString(this, "pref_app_lock_unlock_pattern", pattern);
            setResult(RESULT_OK);
            finish();
        } else {
            mFirstPattern = null;
            mTitle.setText(R.string.lock_pattern_mismatch);
        }
    }
}
