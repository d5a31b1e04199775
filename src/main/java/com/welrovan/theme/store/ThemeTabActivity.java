/*
 * Hosts the theme store as a two-page ViewPager, with ThemeLatestView on page 0 and
 * ThemeCategoryView on page 1, kept in step with a ThemeTab strip in the same order. onCreate
 * requests the theme config once storage read permission is granted. It then builds both tab views
 * and registers a receiver for theme install and uninstall broadcasts. Page changes and onStart
 * call show() on the views, which load lazily; onStart also reloads both views when needsRefresh
 * is set. The sort button is visible only on page 0 and opens a dialog over the three stored sort
 * modes.
 */
package com.welrovan.theme.store;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.util.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

import app.icon.BitmapUtil;
import app.icon.IconPackLoader;
import com.p.launcher.dialog.MaterialDialog;

import java.util.ArrayList;

public class ThemeTabActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Set when the screen diagonal is under 4.1 inches. It is static, so it is shared across the
     * process, and it is never set back to false here.
     */
    public static boolean isSmallScreen;

    private ViewPager viewPager;
    private ThemeTab tabLayout;
    TabView latestView;
    TabView categoryView;
    private int currentPage;
    /**
     * Checked and cleared in onStart; while it is true, the next start reloads both tabs.
     */
    boolean needsRefresh;
    private BroadcastReceiver themeReceiver;
    private ArrayList<View> pages = new ArrayList<View>();
    private ImageView sortButton;

    /**
     * Moves the pager and the tab highlight only when the page differs from currentPage. The
     * onPageSelected callback triggered by setCurrentItem then finds currentPage already updated
     * and does not move the pager again.
     */
    protected void selectPage(int which) {
        if (currentPage != which) {
            if (viewPager != null) {
                currentPage = which;
                viewPager.setCurrentItem(which);
                tabLayout.selectTab(currentPage);
            }
        }
        // show() runs even when the page did not change, so re-selecting a tab lazily loads it.
        // The sort button applies only to the Latest tab.
        if (which == 0) {
            if (latestView != null) {
                latestView.show();
                sortButton.setVisibility(View.VISIBLE);
            }
        }
        if (which == 1) {
            if (categoryView != null) {
                categoryView.show();
                sortButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_tab_activity);
        String packageName = getPackageName();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // With no rationale to show (first request or "don't ask again"), a dialog
                // explains the need. Otherwise the screen closes when it is offline and asks again
                // when online. Either way the config is requested once the permission is granted.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(this).setMessage(R.string.theme_request_permission_toast)
                            .setCancelable(false)
                            .setPositiveButton(R.string.got_it, new PermissionDialogClickListener(this))
                            .show();
                } else {
                    boolean isNetworkAccess = ThemeUtils.isNetworkAvailable(getApplicationContext());
                    if (!isNetworkAccess) {
                        Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        // Uses request code 1. onRequestPermissionsResult ignores the code and
                        // checks only the first result.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                }
            } else {
                ThemeConfigService.requestThemeConfig(this);
            }
        } else {
            ThemeConfigService.requestThemeConfig(this);
        }

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Diagonal in inches from the pixel size and the density. For example, 1080x1920 at 480
        // dpi gives about 2203 / 480 ≈ 4.59, so the screen is not small.
        float inches = (float) Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight) / densityDpi;
        if (inches < 4.1) {
            isSmallScreen = true;
        }

        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }

        IconPackLoader.getThemePackageName(this);

        // The views are created in code rather than inflated, so initViews is called by hand here
        // before they are added to the pager.
        latestView = new ThemeLatestView(this);
        latestView.initViews(savedInstanceState);

        categoryView = new ThemeCategoryView(this, null, 0);
        categoryView.initViews(savedInstanceState);

        tabLayout = (ThemeTab) findViewById(R.id.indicator_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        sortButton = (ImageView) findViewById(R.id.theme_sort);

        pages.add(latestView);
        // Tabs are added in the same order as pages, so tab index, tab id and page position agree,
        // which ThemeTab.selectTab relies on.
        tabLayout.addTab(0, getString(R.string.theme_latest_tab_name), new LatestTabClickListener(this));

        pages.add(categoryView);
        tabLayout.addTab(1, getString(R.string.theme_categories_tab_name), new CategoryTabClickListener(this));

        currentPage = 0;
        viewPager.setAdapter(new ViewListPagerAdapter(pages));
        viewPager.setCurrentItem(currentPage);

        tabLayout.selectTab(currentPage);
        // The listener is attached after the initial setCurrentItem, so that call never reaches
        // selectPage. The first show() comes from onStart instead.
        viewPager.addOnPageChangeListener(this);

        sortButton.setOnClickListener(new SortButtonClickListener(this));

        themeReceiver = new ThemeTabReceiver(this);
        registerReceiver(themeReceiver, new IntentFilter("com.welrovan.themeaction_uninstalled_theme"));
        registerReceiver(themeReceiver, new IntentFilter("com.welrovan.themeaction_installed_theme"));

        MobclickThemeReceiver.logEventWithValue(getApplicationContext(), "ThemeStore", "themeStoreOnCreate");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearData on each view also stops it from loading again on a later show(). The receiver
        // registered for both actions is removed afterwards.
        if (categoryView != null) {
            categoryView.clearData();
        }
        if (latestView != null) {
            latestView.clearData();
        }

        unregisterReceiver(themeReceiver);

        BitmapUtil.release(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked. A denial leaves
        // the config unrequested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ThemeConfigService.requestThemeConfig(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    /**
     * Builds a list dialog with one row for each sort mode 0, 1 and 2, labelled from
     * theme_sort_array. The stored mode is passed to SortOptionAdapter, and row clicks go to
     * SortOptionClickListener along with the same options and the dialog.
     */
    static void showSortDialog(final ThemeTabActivity target) {
        final MaterialDialog builder = new MaterialDialog(target);
        builder.setTitle(R.string.theme_sort);
        final int[] options = {0, 1, 2};
        final String[] deviceStrings = target.getResources().getStringArray(R.array.theme_sort_array);
        int sortModel = ThemeLatestView.getSortMode();
        SortOptionAdapter adapter = new SortOptionAdapter(target, options, sortModel, deviceStrings);
        ListView list = new ListView(target);
        list.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        list.setAdapter(adapter);
        list.setDividerHeight(0);
        list.setOnItemClickListener(new SortOptionClickListener(target, options, builder));
        builder.setBackground(new ColorDrawable(Color.parseColor("#EFEFEF")));
        builder.setContentView(list);
        builder.show();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calling show() on every start only makes sure both views are loaded, since show() does
        // nothing after its first call. reload runs after show, so both lists already exist.
        if (categoryView != null) {
            categoryView.show();
        }
        if (latestView != null) {
            latestView.show();
        }
        if (needsRefresh) {
            latestView.reload();
            categoryView.reload();
            needsRefresh = false;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart. ThemeLatestView's hide has an empty body.
        if (categoryView != null) {
            categoryView.hide();
        }
        if (latestView != null) {
            latestView.hide();
        }
    }
}
