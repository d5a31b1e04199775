/*
 * Shows the user's own themes in a grid tab. The first onShow builds a list of built-in entries
 * plus downloaded themes found on storage and puts it behind an adapter, with a map from package
 * name to list index kept beside it. loadThemes rebuilds both from a cached JSON config that
 * supplies sort orders and the catalogue of online themes, keeping only themes whose folder exists
 * in one of two storage locations, newest first. handleThemeAction applies a theme by broadcasting
 * an apply intent and loading its wallpaper on a worker thread, or deletes a downloaded theme's
 * files. onInitView must run before onShow and onDetach, since it creates the grid reference, map,
 * handler and receiver that they use.
 */
package com.welrovan.theme.store;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.Toast;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.data.ThemeInfo;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.ThemeUtils;
import app.icon.IconPackLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineThemeView extends TabView {
    /**
     * Created on the first onShow; the previous instance is released before being replaced, and
     * released again on detach.
     */
    ThemeAdapter adapter;
    /**
     * Maps each entry's package name to its index in themes; it is cleared and refilled together
     * with themes in loadThemes, so the two always describe the same order.
     */
    HashMap<String, Integer> positionByPackage;
    /**
     * Once created, this same list object is cleared and refilled rather than replaced, so
     * refreshThemes only needs to notify the existing adapter.
     */
    List<ThemeInfo> themes;
    /**
     * Package of the applied theme; isCurrentTheme compares against it to set each entry's
     * selected flag, and setCurrentPackage turns null into the app's own package.
     */
    String currentPackage;
    Handler handler;
    /**
     * When true, loadWallpaperFromPackage still looks the wallpaper up but does not apply it.
     */
    boolean skipWallpaper = false;
    Context context;
    private GridView gridView;
    /**
     * True until the first onShow builds the list; onDetach sets it false, so a later onShow does
     * not rebuild.
     */
    private boolean needsReload = true;
    /**
     * These built-in entries are recreated on every load; which of the first two pairs gets filled
     * depends on the branch taken in loadThemes.
     */
    private ThemeInfo androidOTheme;
    private ThemeInfo androidORoundTheme;
    private ThemeInfo unityS8Theme;
    private ThemeInfo s8Theme;
    private ThemeInfo nativeTheme;

    public MineThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.mine_theme_view, this, true);
    }

    public MineThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.mine_theme_view, this, true);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        gridView = (GridView) findViewById(R.id.grid_view);
        // Tablet layouts get at least three columns: a resource value of 2 becomes 3, while 4
        // stays 4.
        int columns = context.getResources().getInteger(R.integer.theme_grid_columns_online);
        if (ThemeUtils.isTabletLayout(context)) {
            columns = Math.max(3, columns);
        }
        this.gridView.setNumColumns(columns);
        this.positionByPackage = new HashMap<>();
        // Bound to this view and used later to post ThemeSwitchTask with a delay.
        this.handler = new ThemeHandler(this);
        themeReceiver = new ThemeReceiver(this);
        // One receiver is registered for two filters, so the single unregisterReceiver call in
        // onDetach removes both; a failure here is only printed.
        try {
            context.registerReceiver(themeReceiver, new IntentFilter("uninstall_theme"));
            //package.ACTION_APPLY_THEME
            context.registerReceiver(themeReceiver, new IntentFilter(context.getPackageName() + ".ACTION_APPLY_THEME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetach() {
        // Keeps a later onShow from rebuilding the list after the view has been torn down.
        needsReload = false;
        if (adapter != null) {
            adapter.release();
        }
        if (themes != null) {
            themes.clear();
        }
        positionByPackage.clear();
        // unregisterReceiver throws when the receiver is not registered, for example if
        // registration failed, so the call is guarded.
        try {
            context.unregisterReceiver(themeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onShow() {
        // Only the first show builds the list and adapter; later changes come through
        // refreshThemes.
        if (needsReload) {
            loadThemes();
            if (adapter != null) {
                adapter.release();
            }
            adapter = new ThemeAdapter(context, themes);
            gridView.setAdapter(adapter);
            needsReload = false;
        }
    }

    @Override
    protected void onHide() {
    }

    @Override
    public void setCurrentPackage(String pkg) {
        // A null package is stored as the app's own package name, so isCurrentTheme never compares
        // against null from this path.
        currentPackage = pkg;
        if (pkg == null) {
            currentPackage = context.getPackageName();
        }
    }

    @Override
    public void refreshThemes() {
        // Rebuilds the list in place and redraws through the existing adapter; if no adapter
        // exists yet, only the data is rebuilt.
        loadThemes();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isCurrentTheme(String pkg) {
        // Null-safe comparison; two nulls count as equal.
        return TextUtils.equals(pkg, currentPackage);
    }

    /**
     * Rebuilds themes and positionByPackage: exactly three built-in entries first, in insertion
     * order at indices 0 to 2, then online themes whose folders exist, sorted newest first.
     */
    private void loadThemes() {
        // Remove old themes
        if (themes != null) {
            themes.clear();
        } else {
            themes = new ArrayList<ThemeInfo>();
        }
        if (positionByPackage == null) {
            positionByPackage = new HashMap<String, Integer>();
        } else {
            positionByPackage.clear();
        }

        String disabledThemes = null;

        // Any read failure leaves the config null, and the list then holds only the built-in
        // entries.
        try {
            disabledThemes = ThemeConfigService.readCachedThemeConfig();
        } catch (Exception e) {

        }

        JSONObject disabledThemesObject = null;
        JSONObject priorityThemesMap = null;

        if (disabledThemes != null) {
            try {
                disabledThemesObject = new JSONObject(disabledThemes);
                // "third_party_themes" maps package names to integers; optInt gives 0 for a
                // package that is absent.
                priorityThemesMap = disabledThemesObject.optJSONObject("third_party_themes");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Add new themes
        if (ThemeUtils.hasCustomTheme(context) || TextUtils.equals("launcher.launcher.note", context.getPackageName())) {
            unityS8Theme = new ThemeInfo();
            unityS8Theme.name = context.getString(R.string.android_o_s8_unity_theme);
            unityS8Theme.packageName = "com.oro.launcher.o.s8";
            unityS8Theme.selected = isCurrentTheme(unityS8Theme.packageName);
            unityS8Theme.online = true;
            // Position and map value are both the list size before the add, which is the entry's
            // own index: 0 here, 1 for the next entry.
            unityS8Theme.position = themes.size();
            positionByPackage.put(unityS8Theme.packageName, themes.size());
            if (priorityThemesMap != null) {
                unityS8Theme.sortOrder = priorityThemesMap.optInt(unityS8Theme.packageName);
            }
            themes.add(unityS8Theme);

            s8Theme = new ThemeInfo();
            s8Theme.name = context.getString(R.string.android_o_s8_theme);
            s8Theme.packageName = "com.oro.launcher.o.s8_no_unity";
            s8Theme.selected = isCurrentTheme(s8Theme.packageName);
            s8Theme.online = true;
            s8Theme.position = themes.size();
            positionByPackage.put(s8Theme.packageName, themes.size());
            if (priorityThemesMap != null) {
                s8Theme.sortOrder = priorityThemesMap.optInt(s8Theme.packageName);
            }
            themes.add(s8Theme);
        } else {
            androidOTheme = new ThemeInfo();
            androidOTheme.name = context.getString(R.string.android_o_theme);
            androidOTheme.packageName = "com.oro.launcher.o";
            androidOTheme.selected = isCurrentTheme(androidOTheme.packageName);
            androidOTheme.online = true;
            androidOTheme.position = themes.size();
            positionByPackage.put(androidOTheme.packageName, themes.size());
            if (priorityThemesMap != null) {
                androidOTheme.sortOrder = priorityThemesMap.optInt(androidOTheme.packageName);
            }
            themes.add(androidOTheme);

            androidORoundTheme = new ThemeInfo();
            androidORoundTheme.name = context.getString(R.string.android_o_round_theme);
            androidORoundTheme.packageName = "com.oro.launcher.o.round";
            androidORoundTheme.selected = isCurrentTheme(androidORoundTheme.packageName);
            androidORoundTheme.online = true;
            androidORoundTheme.position = themes.size();
            positionByPackage.put(androidORoundTheme.packageName, themes.size());
            if (priorityThemesMap != null) {
                androidORoundTheme.sortOrder = priorityThemesMap.optInt(androidORoundTheme.packageName);
            }
            themes.add(androidORoundTheme);
        }

        nativeTheme = new ThemeInfo();
        nativeTheme.name = context.getString(R.string.native_theme);
        nativeTheme.packageName = "com.oro.launcher.Native";
        nativeTheme.selected = isCurrentTheme(nativeTheme.packageName);
        nativeTheme.online = true;
        nativeTheme.position = themes.size();
        positionByPackage.put(nativeTheme.packageName, themes.size());
        if (priorityThemesMap != null) {
            nativeTheme.sortOrder = priorityThemesMap.optInt(nativeTheme.packageName);
        }
        themes.add(nativeTheme);

        if (disabledThemesObject != null) {
            List<ThemeInfo> onlineThemes = new ArrayList<>();
            try {
                JSONArray themeArray = disabledThemesObject.optJSONArray("themes");
                // If "themes" is missing, the null array makes this loop throw; the outer catch
                // swallows it, and no online entry is added because they are appended only after
                // sorting.
                for (int i = 0; i < themeArray.length(); i++) {
                    JSONObject obj = themeArray.optJSONObject(i);
                    ThemeInfo info = new ThemeInfo();
                    info.name = obj.optString("theme_name");
                    info.dirPath = FileUtils.themeDirName;
                    info.themeId = obj.optInt("theme_id");
                    info.likeNum = obj.optInt("theme_like");
                    info.previews.clear();
                    JSONArray previewArray = obj.optJSONArray("theme_preview");
                    for (int j = 0; j < previewArray.length(); j++) {
                        String preview = previewArray.optString(j);
                        // Each preview URL is passed through IconPackLoader.resolveUrl before
                        // storing, and the first resolved one becomes previewUrl.
                        preview = IconPackLoader.resolveUrl(preview);
                        info.previews.add(preview);

                    }
                    if (info.previews.size() > 0) {
                        info.previewUrl = info.previews.get(0);
                    }
                    info.categoryNames.clear();
                    JSONArray categoryArray = obj.optJSONArray("category_name");
                    for (int j = 0; j < categoryArray.length(); j++) {
                        String category = categoryArray.optString(j);
                        info.categoryNames.add(category);
                    }
                    if (info.categoryNames.size() > 0) {
                        info.categoryName = info.categoryNames.get(0);
                    }
                    info.zipUrl = IconPackLoader.resolveUrl(obj.optString("zip_url"));
                    info.online = true;
                    // The package name is built from the display name, so two catalogue entries
                    // with the same name share a key and the later one's index wins in the map.
                    info.packageName = "com.welrovan.theme." + info.name;
                    info.selected = isCurrentTheme(info.packageName);
                    // The prefix "com.welrovan.theme." is 19 characters, so this yields info.name
                    // again; "com.welrovan.theme.Ocean" gives "Ocean".
                    String directoryName = info.packageName.substring(19);
                    // A catalogue entry is listed only if its folder exists; the folder's
                    // modification time becomes the sort key.
                    File directory = new File(info.dirPath + directoryName);
                    if (directory.exists()) {
                        info.lastModified = directory.lastModified();
                        onlineThemes.add(info);
                        continue;
                    } else {
                        try {
                            // Second location; info.dirPath is overwritten so later deletes use
                            // the folder where the theme was actually found.
                            info.dirPath = Environment.getExternalStorageDirectory().getPath() + "/.ThemePlay/";
                            directory = new File(info.dirPath + directoryName);
                            if (directory.exists()) {
                                info.lastModified = directory.lastModified();
                                onlineThemes.add(info);
                                continue;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                // Sorts descending by lastModified, so a folder modified at 200 comes before one
                // at 100; Collections.sort is stable, so equal times keep catalogue order.
                Collections.sort(onlineThemes, new Comparator() {
                    @Override
                    public int compare(Object arg0, Object arg1) {
                        ThemeInfo first = (ThemeInfo) arg0;
                        ThemeInfo second = (ThemeInfo) arg1;
                        long firstTime = first.lastModified;
                        long secondTime = second.lastModified;
                        if (firstTime > secondTime) {
                            return -1;
                        } else if (firstTime == secondTime) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
                // Online entries are appended after the three built-ins, so the newest one gets
                // index 3 in both the list and the map.
                for (int i = 0; i < onlineThemes.size(); i++) {
                    positionByPackage.put(onlineThemes.get(i).packageName, themes.size());
                    ThemeInfo info = onlineThemes.get(i);
                    themes.add(info);
                }
                onlineThemes.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static helper taking the view. If actionTarget is the current package, it applies the entry
     * at index 1 when that entry is not already selected. Then, independently, it uninstalls
     * actionTarget if that package is installed, or otherwise deletes the downloaded files of the
     * entry at position. Every call ends with an "uninstall" analytics event.
     */
    static void handleThemeAction(MineThemeView mineView, String actionTarget, int position, String displayName) {
        if (TextUtils.equals(mineView.currentPackage, actionTarget)) {
            // Requires at least two entries, so that index 1 exists.
            if (mineView.themes.size() - 1 >= 1) {
                ThemeInfo info = mineView.themes.get(1);
                if (!info.selected) {
                    MobclickThemeReceiver.logEvent(mineView.getContext(), "theme_mine_click_apply_theme");
                    mineView.progressDialog = new ProgressDialog(mineView.context);
                    mineView.progressDialog.setMessage(mineView.context.getString(R.string.applying_theme));
                    mineView.progressDialog.show();
                    if (info.online) {
                        // 更新状态
                        int currentPos = mineView.positionByPackage.get(mineView.currentPackage) == null ? 1 : mineView.positionByPackage.get(mineView.currentPackage);
                        mineView.themes.get(currentPos).selected = false;
                        mineView.currentPackage = info.packageName;
                        info.selected = true;

                        String directoryName = info.name;
                        // Uses the same action this view's receiver is registered for; setPackage
                        // limits delivery to the app itself.
                        Intent intent = new Intent(mineView.context.getPackageName() + ".ACTION_APPLY_THEME");
                        intent.putExtra("EXTRA_THEME_FILE_NAME", directoryName);
                        intent.putExtra("EXTRA_THEME_PKG", info.packageName);
                        intent.putExtra("EXTRA_THEME_NAME", info.name);
                        intent.setPackage(mineView.context.getPackageName());
                        mineView.context.sendBroadcast(intent);

                        // The wallpaper is looked up in the theme's folder, which is named as the
                        // theme; "Deep Sea" maps to ".../Deep Sea/wallpaper.jpg".
                        String themeName = info.name.trim();
                        String wallpaperPath = FileUtils.themeDirName + themeName + "/wallpaper.jpg";
                        // The first location is checked before the second; the wallpaper task runs
                        // on the shared thread pool, so loading the image stays off the main
                        // thread.
                        if (FileUtils.fileExists(wallpaperPath)) {
                            // Apply wallpaper async if exists
                            WallpaperLoadTask task = new WallpaperLoadTask(mineView);
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaperPath);
                        } else {
                            try {
                                String tempLocation = Environment.getExternalStorageDirectory() + "/.ThemePlay/" + themeName + "/wallpaper.jpg";
                                if (FileUtils.fileExists(tempLocation)) {
                                    // Apply wallpaper async
                                    WallpaperLoadTask task = new WallpaperLoadTask(mineView);
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tempLocation);
                                } else {
                                    // With no wallpaper file in either place, the dialog is closed
                                    // at once.
                                    mineView.onThemeApplied();
                                }
                            } catch (Exception e) {
                                mineView.onThemeApplied();
                            }
                        }
                    } else {
                        // 异步切换主题
                        mineView.handler.postDelayed(new ThemeSwitchTask(mineView, 1), 100);
                    }
                }
            }
        }

        // If theme already installed -> uninstall flow
        boolean isInstalled = com.welrovan.theme.store.util.ThemeUtils.isThemeInstalled(mineView.context, actionTarget);
        if (isInstalled) {
            com.welrovan.theme.store.util.ThemeUtils.uninstallTheme(mineView.context, actionTarget);
        } else {
            // Otherwise delete the downloaded theme's files
            ThemeInfo info = mineView.themes.get(position);
            String pkg = info.packageName;
            // ignore special built-in packages
            if (!TextUtils.equals("com.oro.launcher.Native", pkg) &&
                    !TextUtils.equals("com.oro.launcher.o", pkg) &&
                    !TextUtils.equals("com.oro.launcher.o.round", pkg) &&
                    !TextUtils.equals("com.oro.launcher.o.teardrop", pkg) &&
                    !TextUtils.equals("com.oro.launcher.o.s8", pkg) &&
                    !TextUtils.equals("com.oro.launcher.o.s8_no_unity", pkg) &&
                    !TextUtils.equals("com.oro.launcher.o.ios", pkg) &&
                    !TextUtils.equals("com.oro.launcher.o.square", pkg) &&
                    !TextUtils.equals("com.oro.launcher.color_theme", pkg) &&
                    pkg.length() > 19) {
                File file = new File(mineView.themes.get(position).dirPath + displayName);
                // The zip name swaps spaces for "%20", so "Deep Sea" maps to "Deep%20Sea.zip" in
                // the same folder as the theme directory.
                File zipfile = new File(mineView.themes.get(position).dirPath + displayName.replace(" ", "%20") + ".zip");
                // Nothing is deleted, refreshed or broadcast unless the theme folder exists.
                if (file.exists()) {
                    String filePath = file.getPath();
                    FileUtils.deleteFile(filePath);
                    FileUtils.deleteDirectory(zipfile.getPath());
                    // The list is rebuilt after deletion, and a theme whose folder is gone no
                    // longer qualifies.
                    mineView.refreshThemes();
                    Intent mRegisterReceiver = new Intent();
                    mRegisterReceiver.setAction("com.welrovan.themeaction_uninstalled_theme");
                    mineView.context.sendBroadcast(mRegisterReceiver);
                }
            }
        }
        // Logged on every call, including calls that only applied a theme.
        MobclickThemeReceiver.logEventWithValue(mineView.context, "ThemeStore", "uninstall");
    }

    /**
     * Closes the dialog created in handleThemeAction and redraws the grid so the changed selected
     * flags show; the toast appears only when a dialog was shown.
     */
    final void onThemeApplied() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            Toast.makeText(context, "Theme applied, go back to desktop to use", Toast.LENGTH_SHORT).show();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens another package's resources, reads its "theme_wallpaper" string as a drawable name,
     * and applies that drawable unless skipWallpaper is set. getIdentifier returns 0 for a missing
     * name, so either lookup failing gives false. A package that cannot be opened also ends in the
     * catch and returns false.
     */
    protected boolean loadWallpaperFromPackage(String pkg) {
        try {
            Context packageContext = context.createPackageContext(pkg,
                    Context.CONTEXT_IGNORE_SECURITY);
            Resources res = packageContext.getResources();
            int stringId = res.getIdentifier("theme_wallpaper", "string", pkg);
            if (stringId > 0) {
                String wallpaperName = res.getString(stringId);
                int drawableId = res.getIdentifier(wallpaperName, "drawable", pkg);
                if (drawableId > 0 && !skipWallpaper) {
                    com.welrovan.theme.store.util.ThemeUtils.applyWallpaper(context, res, drawableId);
                    return true;
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * A new dialog is created for each apply in handleThemeAction and dismissed in onThemeApplied.
     */
    private ProgressDialog progressDialog;
    /**
     * Created in onInitView, registered for both actions, and unregistered in onDetach.
     */
    private BroadcastReceiver themeReceiver;

}
