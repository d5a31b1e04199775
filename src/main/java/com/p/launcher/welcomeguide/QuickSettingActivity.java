/*
 * First-run setup wizard that pages through a build-dependent list of fragments with a left and a
 * right button. mFragmentTag maps each step index to a page tag, and fragmentSet caches the
 * fragment for each step already visited. onClick moves currentStep first, then
 * changeStepAndBtnText handles moving off either end. Moving below zero means skip: a few default
 * preferences are written and the activity finishes. Moving past the last page means apply: each
 * page's isChange result is written into preferences and favourites rows, and the activity then
 * either ends the process or asks the user to make this the default launcher.
 */
package com.p.launcher.welcomeguide;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.icon.IconPackLoader;
import app.common.prefs.PrefHelper;

import com.welrovan.plauncher.R;
import com.welrovan.sidebar.utils.SidebarUtils;
import com.p.launcher.LauncherAppState;
import com.p.launcher.LauncherProvider;
import com.p.launcher.LauncherSettings;
import com.p.launcher.Utilities;
import com.p.launcher.customview.ProgressRectView;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.setting.SettingsActivity;
import com.p.launcher.setting.data.SettingData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class QuickSettingActivity extends AppCompatActivity implements View
        .OnClickListener {

    /**
     * Index i holds the fragment for step i. Index 0 is the welcome fragment added in onCreate;
     * the later ones are QuickSettingFragment instances created the first time their step is
     * reached.
     */
    private ArrayList<Fragment> fragmentSet;

    private Button leftBtn, rightBtn;
    private ProgressRectView mProgressRectView;

    private Resources res;
    private FragmentManager fragmentManager;

    private int currentStep;
    /**
     * Only a starting value; onCreate overwrites it with the number of tags for this build, which
     * is 4, 5 or 6.
     */
    private int mTotalPage = 6;

    private SparseArray<String> mFragmentTag = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_setting_act);
        // The flag is cleared as soon as the wizard opens, not when it completes.
        LauncherPrefs.putBoolean(this, "pref_first_run_welcome", false);

        if (Utilities.IS_GN8_LAUNCHER) {
            mFragmentTag.put(0, "welcome_fragment");
            mFragmentTag.put(1, "drawer_style_fragment");
            mFragmentTag.put(2, "icon_size_fragment");
            mFragmentTag.put(3, "apply_fragment");
        } else if (Utilities.IS_GS8_LAUNCHER) {
            mFragmentTag.put(0, "welcome_fragment");
            mFragmentTag.put(1, "theme_fragment");
            mFragmentTag.put(2, "drawer_style_fragment");
            mFragmentTag.put(3, "icon_size_fragment");
            mFragmentTag.put(4, "apply_fragment");
        } else {
            mFragmentTag.put(0, "welcome_fragment");
            mFragmentTag.put(1, "theme_fragment");
            mFragmentTag.put(2, "desktop_fragment");
            mFragmentTag.put(3, "drawer_style_fragment");
            mFragmentTag.put(4, "icon_size_fragment");
            mFragmentTag.put(5, "apply_fragment");
        }

        // Example: the default build registers 6 tags, so mTotalPage is 6 and the progress view
        // below gets a count of 5.
        mTotalPage = mFragmentTag.size();
        Window window = getWindow();
        SidebarUtils.setStatusBarColor(this, Color.parseColor("#33000000"));
        // On Lollipop and later the window drops its translucent bar flags, lays content out
        // behind the status and navigation bars, and paints the bars itself with a dark
        // translucent navigation colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.parseColor("#4c000000"));
        }

        leftBtn = (Button) findViewById(R.id.left_btn);
        rightBtn = (Button) findViewById(R.id.right_btn);
        mProgressRectView = findViewById(R.id.progress_rect);
        mProgressRectView.setCount(mTotalPage - 1);
        currentStep = 0;

        fragmentManager = getSupportFragmentManager();

        res = getResources();
        leftBtn.setText(res.getString(R.string.skip));
        rightBtn.setText(res.getString(R.string.next));

        fragmentSet = new ArrayList<Fragment>();

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        QuickSettingWelcomeFragement fragement = new QuickSettingWelcomeFragement();

        // Step 0 is added here with tag 0 and stored at fragmentSet index 0, so switchFragment(0)
        // later reuses this same instance.
        transaction.replace(R.id.quick_setting_content, fragement, mFragmentTag.get(0));
        transaction.commit();
        fragmentSet.add(fragement);
    }

    private void switchFragment(int position) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Steps change by one at a time, so position is either already cached or equal to
        // fragmentSet.size(). In the second case the new fragment is appended at exactly index
        // position.
        if (fragmentSet.size() > position) {
            transaction.replace(R.id.quick_setting_content, fragmentSet.get(position), mFragmentTag.get
                    (position));
        } else {

            Fragment newFragment = new QuickSettingFragment();
            transaction.replace(R.id.quick_setting_content, newFragment, mFragmentTag.get
                    (position));
            Bundle bundle = new Bundle();
            // The page index tells the shared QuickSettingFragment class which page it should
            // render.
            bundle.putInt("quick_setting_current_page_key", position);
            newFragment.setArguments(bundle);

            fragmentSet.add(newFragment);
        }

        transaction.commit();

    }

    private void changeStepAndBtnText() {
        // Runs after onClick has already moved currentStep but before it is clamped, so a value of
        // -1 means skip was pressed on the first page.
        if (currentStep < 0) {
            // RESULT_OK is returned even on skip, so the caller sees the same result code as after
            // a normal exit.
            setResult(RESULT_OK);
            if (Utilities.hasNavBar(getResources())) {
                LauncherPrefs.putBoolean(this, "ui_dock_navigation_bar_bg_enable", true);
            }

            if (SettingData.getIsFirstRunGuide(this)) {
                // The hotseat-search preference falls back to the show_hotseat_search resource
                // when it has never been set. Without hotseat search, the desktop search bar style
                // is set; with it, any recorded search and weather widgets are replaced by a
                // single weather widget in row 0.
                if (!PrefHelper.getBooleanCustomDefault(this, "pref_hotseat_search", getResources().getBoolean
                        (R.bool.show_hotseat_search))) {
                    LauncherPrefs.putInt(this, "ui_desktop_search_bar_background", 1);
                    LauncherPrefs.putInt(this, "ui_desktop_search_bar_logo", 0);
                    LauncherPrefs.putBoolean(this, "ui_dock_background_enable", false);
                } else {
                    LauncherPrefs.putBoolean(this, "ui_dock_background_enable", false);
                    if (Utilities.hasNavBar(getResources())) {
                        LauncherPrefs.putBoolean(this, "ui_dock_navigation_bar_bg_enable", true);
                    }

                    removeSearchWidget();
                    removeWeatherWidget();
                    addWeatherWidget(0);
                }
            }

            finish();
        } else if (currentStep >= mFragmentTag.size()) {
            // Starts at 1 because index 0 is the welcome fragment, which is not a
            // QuickSettingFragment and would fail the cast. Every page has been visited by now, so
            // the loop covers all the others.
            for (int ii = 1; ii < fragmentSet.size(); ii++) {
                boolean isChange = ((QuickSettingFragment) fragmentSet.get(ii)).isChange();

                switch (mFragmentTag.get(ii)) {
                    case "theme_fragment":
                        if (isChange) {
                            // The theme package is applied only when the theme page reports a
                            // change, and the package chosen depends on the build variant.
                            String themeName = "com.oro.launcher.o.round";
                            if (Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER) {
                                themeName = "com.oro.launcher.o.s8_no_unity";
                            }

                            IconPackLoader.applyThemePackage(this, themeName);
                        }
                        break;
                    case "desktop_fragment":
                        // The dock background is turned off either way; only the unchanged case
                        // also enables the navigation-bar background when the device has a
                        // navigation bar.
                        if (!isChange) {
                            LauncherPrefs.putBoolean(this, "ui_dock_background_enable", false);
                            if (Utilities.hasNavBar(getResources())) {
                                LauncherPrefs.putBoolean(this, "ui_dock_navigation_bar_bg_enable", true);
                            }
                        } else {
                            LauncherPrefs.putBoolean(this, "ui_dock_background_enable", false);
                        }
                        break;
                    case "apply_fragment"://最后一页

                        // Rows on the default screen: without hotseat search, the search widget
                        // takes row 0 and the weather widget row 1. With hotseat search, only the
                        // weather widget is added, in row 0. Old rows are removed first so that
                        // repeated applies don't pile up duplicates.
                        if (!PrefHelper.getBooleanCustomDefault(this, "pref_hotseat_search", getResources().getBoolean
                                (R.bool.show_hotseat_search))) {
                            removeWeatherWidget();
                            removeSearchWidget();
                            addWeatherWidget(1);
                            addSearchWidget();

                        } else {
                            removeSearchWidget();
                            removeWeatherWidget();
                            addWeatherWidget(0);
                        }

                        // If the page reports a change or this app is already the default
                        // launcher, analytics are flushed and the process ends, so the launcher
                        // restarts with the new settings.
                        if (isChange || SettingsActivity.isDefaultKKLauncher(this)) {
                            MobclickAgent.onKillProcess(getApplicationContext());
                            Process.killProcess(Process.myPid());
                        } else {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(QuickSettingActivity.this);
                            alertDialog.setTitle(R.string.pref_set_default_launcher_title);
                            // The dialog message is picked by comparing Build.BRAND with several
                            // device brands, with a generic message for all others.
                            String brand = Build.BRAND;
                            int tipId;
                            if (brand.equals("Xiaomi")) {
                                tipId = R.string.pref_set_default_launcher_dialog_on_xiaomi_msg;
                            } else if (brand.equals("Meizu")) {
                                tipId = R.string.pref_set_default_launcher_dialog_on_meizu_msg;
                            } else if (brand.equals("HONOR")) {
                                tipId = R.string.pref_set_default_launcher_dialog_on_honor_msg;
                            } else {
                                tipId = R.string.pref_set_default_launcher_dialog_on_msg;
                            }
                            alertDialog.setMessage(tipId);
                            alertDialog.setPositiveButton(R.string.pref_set_default_launcher_title,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // On one brand a help dialog is shown instead, and its
                                            // dismissal ends the process. The early return skips
                                            // makeDefaultLauncherPre and leaves the flag true.
                                            if (Build.BRAND.equalsIgnoreCase("oppo")) {
                                                AlertDialog.Builder oppoDialog = new AlertDialog.Builder(QuickSettingActivity.this);
                                                oppoDialog.setTitle(R.string.oppo_set_default_launcher_title);
                                                oppoDialog.setMessage(R.string.oppo_set_default_launcher_content);
                                                oppoDialog.setPositiveButton(R.string.oppo_set_default_launcher_button,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        Process.killProcess(Process.myPid());
                                                    }
                                                }).show();
                                                return;
                                            }
                                            try {
                                                SettingsActivity.makeDefaultLauncherPre(QuickSettingActivity.this);
                                                // Clearing the flag stops the outer dismiss listener
                                                // from calling makeDefaultLauncherPre a second time
                                                // after it has just succeeded.
                                                isUpdataDefaultLauncherSummarry = false;
                                            } catch (Exception e) {
                                                // If the call throws, a help dialog that ends the
                                                // process on dismissal is shown only on one board;
                                                // on other boards the exception is swallowed here.
                                                if (Build.BOARD.equalsIgnoreCase("vivo")) {
                                                    AlertDialog.Builder vivoDialog = new AlertDialog.Builder(QuickSettingActivity.this);
                                                    vivoDialog.setTitle(R.string.vivo_set_default_launcher_title);
                                                    vivoDialog.setMessage(R.string.vivo_set_default_launcher_content);
                                                    vivoDialog.setPositiveButton(R.string.vivo_set_default_launcher_button,
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            Process.killProcess(Process.myPid());
                                                        }
                                                    }).show();
                                                }
                                            }
                                        }
                                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // The flag is still true whenever the dialog closes without a
                                    // successful positive-button call, for example when the user
                                    // taps outside it. In that case the default-launcher call is
                                    // made here and the process ends. The flag is then reset for
                                    // the next time the dialog is shown.
                                    if (isUpdataDefaultLauncherSummarry) {
                                        SettingsActivity.makeDefaultLauncherPre(QuickSettingActivity.this);
                                        Process.killProcess(Process.myPid());
                                    }
                                    isUpdataDefaultLauncherSummarry = true;
                                }
                            }).show();
                        }
                        break;

                    case "drawer_style_fragment":
                        break;
                    case "welcome_fragment":
                        break;
                    case "icon_size_fragment":
                        break;
                    default:
                        break;
                }
            }
        }

        // With the 6-page default, step 0 shows skip/next, steps 1 to 4 show previous/next, and
        // step 5 shows previous/apply.
        if (currentStep == 0) {
            leftBtn.setText(res.getString(R.string.skip));
            rightBtn.setText(res.getString(R.string.next));
        } else if (currentStep >= mFragmentTag.size() - 1) {
            leftBtn.setText(res.getString(R.string.previous));
            rightBtn.setText(res.getString(R.string.apply));
        } else {
            leftBtn.setText(res.getString(R.string.previous));
            rightBtn.setText(res.getString(R.string.next));
        }

        // The progress view receives the unclamped step, so it can briefly be -1 or
        // mFragmentTag.size().
        mProgressRectView.setCurStep(currentStep);
        mProgressRectView.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Decrement first so changeStepAndBtnText can spot -1 as skip. No fragment is
                // switched for -1, and the clamp puts the step back to 0.
                currentStep--;
                changeStepAndBtnText();
                if (currentStep >= 0) {
                    switchFragment(currentStep);
                }
                currentStep = Math.max(currentStep, 0);
                break;
            case R.id.right_btn:
                // Example with 6 pages on step 5: the step becomes 6, apply runs, no fragment is
                // switched, and the clamp returns it to 5. Pressing apply again therefore runs
                // apply again.
                currentStep++;
                changeStepAndBtnText();
                if (currentStep < mFragmentTag.size()) {
                    switchFragment(currentStep);
                }
                currentStep = Math.min(currentStep, mFragmentTag.size() - 1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is true from onResume until onStop, meaning while the wizard is on screen.
        LauncherPrefs.putBoolean(this, "pref_is_quick_setting_showing", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LauncherPrefs.putBoolean(this, "pref_is_quick_setting_showing", false);
    }

    /**
     * True unless a positive-button call to makeDefaultLauncherPre has just succeeded; read and
     * reset by the default-launcher dialog's dismiss listener.
     */
    boolean isUpdataDefaultLauncherSummarry = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 2101 flushes analytics and ends the process, whatever the
        // result code.
        if (requestCode == 2101) {
            MobclickAgent.onKillProcess(getApplicationContext());
            Process.killProcess(Process.myPid());
        }
    }

    private void addSearchWidget() {
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(LauncherSettings.Favorites.CELLX, 0);
        values.put(LauncherSettings.Favorites.CELLY, 0);
        values.put(LauncherSettings.Favorites.SPANX, 4);
        values.put(LauncherSettings.Favorites.SPANY, 1);
        // Container -100, item type 5 and widget id -100 are stored as given; the row is a 4x1
        // widget in the top-left cell (0, 0).
        values.put(LauncherSettings.Favorites.CONTAINER, -100);
        values.put(LauncherSettings.Favorites.ITEM_TYPE, 5);
        values.put(LauncherSettings.Favorites.APPWIDGET_ID, -100);
        values.put(LauncherSettings.Favorites.APPWIDGET_PROVIDER, new ComponentName("com.welrovan.plauncher",
                "com.p.launcher.widget.custom.SearchWidget").flattenToString());
        LauncherAppState app = LauncherAppState.getInstance(this);
        LauncherProvider provider;
        // The row gets an explicit id only when a provider instance is available. That id is saved
        // so removeSearchWidget can delete the row later; otherwise the insert goes ahead without
        // an _ID, and the saved id keeps its old value.
        if ((provider = app.getLauncherProvider()) != null) {
            long id = provider.generateNewItemId();
            values.put(LauncherSettings.Favorites._ID, id);
            LauncherPrefs.putLong(this, "pref_search_widget_id", id);
        }

        resolver.insert(LauncherSettings.Favorites.CONTENT_URI, values);
    }

    private void removeSearchWidget() {
        long removeId = LauncherPrefs.getLongCustomDefault(this, "pref_search_widget_id", -1);
        // -1 is the default when no id has ever been saved, meaning there is no row to delete.
        if (removeId == -1) {
            return;
        }
        ContentResolver resolver = getContentResolver();
        // Deletes by the saved _ID only; the preference itself is left unchanged.
        resolver.delete(LauncherSettings.Favorites.CONTENT_URI, LauncherSettings.Favorites._ID
                + " = ?", new String[]{String.valueOf(removeId)});
    }

    /**
     * y is the row: callers pass 1 when the search widget is placed in row 0, and 0 otherwise. The
     * other fields match addSearchWidget.
     */
    private void addWeatherWidget(int y) {

        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(LauncherSettings.Favorites.CELLX, 0);
        values.put(LauncherSettings.Favorites.CELLY, y);
        values.put(LauncherSettings.Favorites.SPANX, 4);
        values.put(LauncherSettings.Favorites.SPANY, 1);
        values.put(LauncherSettings.Favorites.CONTAINER, -100);
        values.put(LauncherSettings.Favorites.ITEM_TYPE, 5);
        values.put(LauncherSettings.Favorites.APPWIDGET_ID, -100);
        values.put(LauncherSettings.Favorites.APPWIDGET_PROVIDER, new ComponentName("com.welrovan.plauncher",
                "com.p.launcher.widget.custom.WeatherWidget").flattenToString());
        LauncherAppState app = LauncherAppState.getInstance(this);
        LauncherProvider provider;
        if ((provider = app.getLauncherProvider()) != null) {
            long id = provider.generateNewItemId();
            values.put(LauncherSettings.Favorites._ID, id);
            // The saved id is what removeWeatherWidget later deletes by.
            LauncherPrefs.putLong(this, "pref_weather_widget_id", id);
        }

        resolver.insert(LauncherSettings.Favorites.CONTENT_URI, values);
    }

    private void removeWeatherWidget() {
        long removeId = LauncherPrefs.getLongCustomDefault(this, "pref_weather_widget_id", -1);
        // -1 means no weather widget id has been recorded, so nothing is deleted.
        if (removeId == -1) {
            return;
        }
        ContentResolver resolver = getContentResolver();
        resolver.delete(LauncherSettings.Favorites.CONTENT_URI, LauncherSettings.Favorites._ID
                + " = ?", new String[]{String.valueOf(removeId)});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent();
        // Announces that the wizard has gone, with the plain action string quick_setting_destroy.
        intent.setAction("quick_setting_destroy");
        sendBroadcast(intent);
    }
}
