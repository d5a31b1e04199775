/*
 * Shows a list of apps in a RecyclerView grid, with a column of section letters, the ruler, over
 * its end edge. setApps reads the drawer settings (orientation, grid size, label colour, icon
 * scale, background) and the recommended apps; updateRecentApps then builds the shown list as
 * recommended apps, an optional row of recent apps and all the given apps in their given order,
 * and rebuilds the ruler from it. Touching the ruler maps the touch height to a letter, scrolls to
 * the first installed app in that section and shows the letter in a RulerViewTextToast. setup must
 * run first, since icons click through to the Launcher and the bubble uses its drag layer.
 */
package com.p.launcher.allapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.icon.BitmapUtil;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.util.WallpaperUtil;
import com.p.launcher.AppInfo;
import com.p.launcher.BubbleTextView;
import com.p.launcher.Launcher;
import com.p.launcher.SuggestAppInfo;
import com.p.launcher.recent.DrawerSortByFavoriteManager;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.setting.SettingsHelper;
import com.p.launcher.setting.data.SettingData;
import com.p.launcher.view.RulerViewTextToast;
import com.p.ad.RecommendAppLoader;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

/**
 * The app drawer: all apps in a grid by name, with a letter ruler at the side; touching a letter
 * scrolls to its apps and shows the letter in a bubble beside the finger.
 */
public class AllAppsContainerView extends FrameLayout {
    private final RecyclerView mAppsList;
    private final LinearLayout mRuler;
    /**
     * Loaded by setApps and placed at the head of mApps.
     */
    private final ArrayList<AppInfo> mRecommendedApps = new ArrayList<>();
    /**
     * The apps passed to setApps, in the order given.
     */
    private final ArrayList<AppInfo> mAllApps = new ArrayList<>();
    /**
     * What the adapter shows: recommended, then recent, then every app in mAllApps, so a recent
     * app appears twice.
     */
    private final ArrayList<AppInfo> mApps = new ArrayList<>();
    /**
     * Index in mApps where the recent row begins, equal to the number of recommended apps;
     * mRecentCount is that row's length, 0 when the section is off.
     */
    private int mRecentStart;
    private int mRecentCount;
    /**
     * Ruler letters in first-seen order along mApps; the ruler's views follow the same order,
     * which onRulerTouch relies on when it maps a height to a letter.
     */
    private final ArrayList<String> mLetters = new ArrayList<>();
    private RulerViewTextToast mToast;
    private Launcher mLauncher;
    private int mLabelColor;
    private float mIconScale;
    /**
     * Columns per page in horizontal mode, 0 in vertical mode.
     */
    private int mPageColumns;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xEE202020);
        mAppsList = new RecyclerView(context);
        // Starts with 4 spans; setApps resets orientation and span count from the settings.
        mAppsList.setLayoutManager(new GridLayoutManager(context, 4));
        mAppsList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                BubbleTextView icon = new BubbleTextView(parent.getContext());
                icon.setPadding(0, 24, 0, 24);
                // The Launcher handles icon taps, so setup has to run before the first holder is
                // made, or icons get no listener.
                icon.setOnClickListener(mLauncher);
                return new RecyclerView.ViewHolder(icon) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((BubbleTextView) holder.itemView).applyFromApplicationInfo(mApps.get(position));
                ((BubbleTextView) holder.itemView).setTextColor(mLabelColor);
                // The scale applies to the whole cell, label included.
                holder.itemView.setScaleX(mIconScale);
                holder.itemView.setScaleY(mIconScale);
                // In horizontal mode each cell takes an equal share of the list's width: a 1080 px
                // list with 5 columns gives 216 px cells, so one page of columns fills the screen;
                // in vertical mode cells fill their span.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(mPageColumns > 0
                        ? mAppsList.getWidth() / mPageColumns : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            @Override
            public int getItemCount() {
                return mApps.size();
            }
        });
        addView(mAppsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRuler = new LinearLayout(context);
        mRuler.setOrientation(LinearLayout.VERTICAL);
        mRuler.setOnTouchListener(this::onRulerTouch);
        addView(mRuler, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setup(Launcher launcher) {
        mLauncher = launcher;
        mToast = new RulerViewTextToast(launcher, launcher.getDragLayer());
    }

    /** Recommended apps (store links) come first; the letter ruler covers the installed apps. */
    public void setApps(ArrayList<AppInfo> apps) {
        // The drawer settings: vertical, or pages of the drawer grid side by side (horizontal).
        boolean horizontal = "horizontal".equals(LauncherPrefs.getStringCustomDefault(getContext(), "ui_drawer_style", "vertical"));
        GridLayoutManager layout = (GridLayoutManager) mAppsList.getLayoutManager();
        // Horizontal mode scrolls sideways with the spans as rows; vertical scrolls down with the
        // spans as columns.
        layout.setOrientation(horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL);
        layout.setSpanCount(horizontal ? SettingsHelper.getDrawerGridRow(getContext()) : SettingsHelper.getDrawerGridColumn(getContext()));
        mPageColumns = horizontal ? SettingsHelper.getDrawerGridColumn(getContext()) : 0;
        mLabelColor = LauncherPrefs.getIntCustomDefault(getContext(), "ui_drawer_color",
                getResources().getColor(R.color.allapps_icon_text_dark_color));
        // Read from MMKV's default store rather than LauncherPrefs; 1 when unset.
        mIconScale = MMKV.defaultMMKV().getFloat("ui_drawer_icon_scale", 1f);
        // Any style not listed falls to the dark default.
        switch (SettingData.getDrawerBgColorStyle(getContext())) {
            case "Light":
                setBackgroundColor(0xF2FAFAFA);
                break;
            case "Transparent":
                setBackgroundColor(Color.TRANSPARENT);
                break;
            case "Custom":
                setBackgroundColor(SettingData.getDrawerBgColor(getContext()));
                break;
            case "Blur wallpaper":
                Bitmap wallpaper = WallpaperUtil.getScreenWallpaperBitmap(getContext(), 0, 1);
                if (wallpaper != null) {
                    BitmapUtil.blurBackground(wallpaper, this, 16, 2);
                    break;
                }
                // Without a wallpaper to blur, the drawer is dark.
            default:
                setBackgroundColor(0xEE202020);
        }
        mRecommendedApps.clear();
        // Reloaded on each setApps; updateRecentApps reuses this list without reloading it.
        mRecommendedApps.addAll(RecommendAppLoader.loadRecommendedApps(getContext()));
        mAllApps.clear();
        mAllApps.addAll(apps);
        updateRecentApps();
    }

    /**
     * With the recent apps section on, the apps last started from the launcher fill a row after
     * the recommended ones, under the ruler's recents entry "1".
     */
    public void updateRecentApps() {
        // Rebuilt from scratch from the source lists each call, so calling it again only rereads
        // the recents setting and list.
        mApps.clear();
        mApps.addAll(mRecommendedApps);
        mRecentStart = mApps.size();
        if (LauncherPrefs.getBooleanCustomDefault(getContext(), "pref_enable_recent_apps_section", false)) {
            // The recent row is capped at the span count: one row in vertical mode, one column in
            // horizontal mode.
            int span = ((GridLayoutManager) mAppsList.getLayoutManager()).getSpanCount();
            // Apps are added in the recents list's order, and an entry with no matching component
            // is skipped, e.g. with span 4 and recents A, X, B where X is not among the apps, the
            // row holds A and B.
            for (String recent : DrawerSortByFavoriteManager.getInstance(getContext()).getRecentsFavoriteList()) {
                for (AppInfo app : mAllApps) {
                    // Matches on the flattened component name string.
                    if (mApps.size() - mRecentStart < span && app.componentName.flattenToString().equals(recent)) {
                        mApps.add(app);
                    }
                }
            }
        }
        mRecentCount = mApps.size() - mRecentStart;
        mApps.addAll(mAllApps);
        mLetters.clear();
        mRuler.removeAllViews();
        // Letters start at the recent row, so recommended apps never get a ruler entry; when the
        // recent row is present its "1" comes first.
        for (int i = mRecentStart; i < mApps.size(); i++) {
            String letter = sectionOf(i);
            if (!mLetters.contains(letter)) {
                mLetters.add(letter);
                TextView tv = new TextView(getContext());
                tv.setText(letter);
                tv.setTextColor(mLabelColor);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(16, 4, 16, 4);
                // Weight 1 with zero height gives each letter an equal share of the ruler's
                // height.
                mRuler.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
            }
        }
        mAppsList.getAdapter().notifyDataSetChanged();
    }

    private String sectionOf(int position) {
        // Positions in the recent row map to "1", every other position to its title's first
        // letter.
        return position >= mRecentStart && position < mRecentStart + mRecentCount ? "1" : sectionOf(mApps.get(position));
    }

    private static String sectionOf(AppInfo app) {
        String title = app.title == null ? "" : app.title.toString().trim();
        // A blank or missing title falls under "#"; otherwise the first character upper-cased,
        // e.g. " maps" gives "M".
        return title.isEmpty() ? "#" : title.substring(0, 1).toUpperCase();
    }

    private boolean onRulerTouch(View ruler, MotionEvent ev) {
        // Returning false leaves the touch unconsumed when there are no letters.
        if (mLetters.isEmpty()) {
            return false;
        }
        // Letters share the ruler's height evenly: at y 500 on a 1000 px ruler with 20 letters the
        // index is 10; the max avoids dividing by 0 and the clamp keeps touches above or below the
        // ruler on the end letters.
        int index = (int) (ev.getY() * mLetters.size() / Math.max(1, ruler.getHeight()));
        String letter = mLetters.get(Math.max(0, Math.min(mLetters.size() - 1, index)));
        for (int i = 0; i < mApps.size(); i++) {
            // SuggestAppInfo entries are skipped, and the first match is scrolled to the top of
            // the list.
            if (!(mApps.get(i) instanceof SuggestAppInfo) && sectionOf(i).equals(letter)) {
                ((GridLayoutManager) mAppsList.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                break;
            }
        }
        int[] xy = new int[2];
        // Converts the ruler's position into drag layer coordinates so the bubble appears at the
        // finger in that layer.
        mLauncher.getDragLayer().getDescendantCoordRelativeToSelf(ruler, xy);
        mToast.show(new int[] {xy[0] + (int) ev.getX(), xy[1] + (int) ev.getY()}, letter);
        // Consuming every event keeps move events coming, so dragging along the ruler keeps
        // updating the scroll and the bubble.
        return true;
    }
}
