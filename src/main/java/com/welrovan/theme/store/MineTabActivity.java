/*
 * Hosts three pages in a ViewPager (installed themes, icon packs and local wallpapers, each a
 * TabView) with a tab strip above it that is kept in step with the pager. Each page is initialised
 * and shown once at creation, reloaded on every resume and has its data cleared on destroy. The
 * first page shown comes from the mine_tab extra, which the store passes on from its own launch.
 */
package com.welrovan.theme.store;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welrovan.plauncher.R;

import app.icon.IconPackLoader;

import java.util.ArrayList;

/** The Mine tab: my themes, my icon packs and my wallpapers, as pages. */
public class MineTabActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ThemeTab tabLayout;
    /**
     * The order fixes the page indices (0 themes, 1 icon packs, 2 wallpapers), which the tab
     * indices and the mine_tab extra must match.
     */
    final ArrayList<View> pages = new ArrayList<View>();

    void selectTab(int which) {
        // Moves both the pager and the strip, so a tab tap and a swipe end in the same state.
        viewPager.setCurrentItem(which);
        tabLayout.selectTab(which);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_tab_activity);
        // The shared layout's sort control is not used on this screen.
        findViewById(R.id.theme_sort).setVisibility(View.GONE);
        tabLayout = (ThemeTab) findViewById(R.id.indicator_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpage);

        TabView themes = new MineThemeView(this, null);
        // The themes page starts with the package of the current icon theme.
        themes.setCurrentPackage(IconPackLoader.getThemePackageName(this));
        pages.add(themes);
        pages.add(new MineIconPackView(this, null));
        pages.add(new WallpaperLocalView(this, null));
        for (View page : pages) {
            ((TabView) page).initViews(savedInstanceState);
            ((TabView) page).show();
        }
        tabLayout.addTab(0, getString(R.string.mine_themes_tab_name), new MineTabClickListener(this));
        tabLayout.addTab(1, getString(R.string.mine_icon_packs_tab_name), new MineIconPacksTabListener(this));
        tabLayout.addTab(2, getString(R.string.mine_wallpapers_tab_name), new MineWallpapersTabListener(this));
        viewPager.setAdapter(new ViewListPagerAdapter(pages));
        viewPager.addOnPageChangeListener(this);
        // Without the extra, page 0 opens.
        selectTab(getIntent().getIntExtra("mine_tab", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Themes or wallpapers may have come or gone in the other tabs.
        for (View page : pages) {
            ((TabView) page).reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (View page : pages) {
            ((TabView) page).clearData();
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe moves the tab strip along with the pager.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
