/*
 * Builds the home screen from its layout's views, starts the model's loader and receives its
 * binds. bindWorkspace rebuilds the workspace pages and the dock from the favorites rows, and
 * bindAllApplications fills the drawer. Taps launch apps through startActivitySafely, which sends
 * locked apps to the pattern check. Long presses open the menu or start a drag, and onDrop writes
 * the new position or folder into the favorites provider. Edits, settings changes, package changes
 * and the settings content observer end in reload(), which reruns the loader so the binds redraw
 * every item. The receivers and the observer registered in onCreate are released in onDestroy.
 */
package com.p.launcher;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.feedback_client.FeedbackEntry;
import com.welrovan.plauncher.R;
import com.p.launcher.LauncherSettings.Favorites;
import com.p.launcher.allapps.AllAppsContainerView;
import com.p.launcher.desktopguide.Cling;
import com.p.launcher.dragndrop.DragLayer;
import com.p.launcher.dynamicui.ColorExtractionService;
import com.p.launcher.folder.Folder;
import com.p.launcher.folder.FolderController;
import com.p.launcher.locker.ChooseLockPattern;
import com.p.launcher.notification.NotificationListener;
import com.p.launcher.popup.PopupDataProvider;
import com.p.launcher.recent.DrawerSortByFavoriteManager;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.setting.data.SettingData;
import com.p.launcher.slidingmenu.BaseActivity;
import com.p.launcher.util.UIUtils;
import com.p.launcher.view.EditIconPopupView;
import com.p.launcher.view.OptionsPopupView;
import com.p.launcher.view.TeachingView;
import com.p.launcher.welcomeguide.LauncherLoadingTermsView;
import com.p.launcher.widget.WidgetsFullSheet;
import com.tencent.mmkv.MMKV;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.SidebarContainerView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The home screen: the workspace with the apps and widgets of the launcher provider, the app
 * drawer, folders, the long-press menu and the sliding menu behind the first page.
 */
public class Launcher extends BaseActivity implements LauncherModel.Callbacks, View.OnClickListener,
        View.OnLongClickListener {
    /**
     * Static; showFirstRun sets it to true when it adds the teaching overlay, and nothing in this
     * class resets it.
     */
    public static boolean isShowTeachingView;

    public Workspace mWorkspace;
    public Hotseat mHotseat;
    public View mTeachView;
    public View mLauncherView;
    /**
     * Passed to the desktop-lock dialog on each locked long press; this class never changes it.
     */
    public boolean isAlreadyOpenLockDialog;

    private DragLayer mDragLayer;
    private AllAppsContainerView mAppsView;
    private LauncherAppState mApp;
    private FolderController mFolderController;
    private Folder mOpenFolder;
    /**
     * The list from the last bindWorkspace, empty before the first bind. openFolder collects a
     * folder's contents from it, and addCustomWidget searches it for free cells.
     */
    private ArrayList<AppInfo> mItems = new ArrayList<>();

    public static Launcher getLauncher(Context context) {
        if (context instanceof Launcher) {
            return (Launcher) context;
        }
        // Any other context must be a ContextWrapper whose base context is the Launcher; otherwise
        // the cast throws ClassCastException.
        return (Launcher) ((ContextWrapper) context).getBaseContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = LauncherAppState.getInstance(this);
        mLauncherView = LayoutInflater.from(this).inflate(R.layout.launcher, null);
        setContentView(mLauncherView);
        // mSlidingMenu is the base activity's field. It must be found before setupSidebar, which
        // hangs the sidebar on it.
        mSlidingMenu = findViewById(R.id.sliding_menu);
        setupSidebar();
        mDragLayer = findViewById(R.id.drag_layer);
        mDragLayer.setup(this);
        mWorkspace = findViewById(R.id.workspace);
        mWorkspace.setup(this);
        mHotseat = findViewById(R.id.hotseat);
        mAppsView = findViewById(R.id.apps_view);
        mAppsView.setup(this);
        mFolderController = new FolderController(this);
        // Views are found and set up before the loader starts, because its binds write into the
        // drag layer, workspace, dock and drawer.
        mApp.getModel().startLoader(this);
        registerEditInfoReceiver();
        // Starts the ad config and loads the full-screen ads that leaving settings or the theme
        // store may show.
        com.ads.config.AdManager.getInstance(this).preloadAdsIfEnabled(this);
        FeedbackEntry.fetchReplies(this);
        showFirstRun();
        registerBadgesAndReceivers();
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    /**
     * Reruns the loader; its results come back through bindAllApplications and bindWorkspace,
     * which rebuild the views from scratch.
     */
    public void reload() {
        mApp.getModel().startLoader(this);
    }

    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        mAppsView.setApps(apps);
    }

    @Override
    public void bindWorkspace(ArrayList<AppInfo> items) {
        mItems = items;
        mWorkspace.removeAllViews();
        InvariantDeviceProfile idp = mApp.getInvariantDeviceProfile();
        // Page 0 is asked for before any item is placed, so an empty desktop still has one page.
        mWorkspace.getScreen(0, idp);
        mHotseat.reset(idp);
        ((ViewGroup.MarginLayoutParams) mWorkspace.getLayoutParams()).bottomMargin = mHotseat.getLayoutParams().height;
        boolean dockLabels = LauncherPrefs.getBooleanCustomDefault(this, "pref_dock_show_label", true);
        for (AppInfo item : items) {
            if (item.container == Favorites.CONTAINER_HOTSEAT) {
                View view = createItemView(item);
                // With dock labels turned off, dock icons lose their text; custom widgets in the
                // dock are left as they are.
                if (view instanceof BubbleTextView && !dockLabels) {
                    ((BubbleTextView) view).setText(null);
                }
                // A dock item always takes cell (cellX, 0) with a 1 by 1 span, whatever row and
                // span its row stores.
                mHotseat.getLayout().addViewToCell(view, item.cellX, 0, 1, 1);
                continue;
            }
            // Items inside a folder carry the folder's id as their container, so they are skipped
            // here; openFolder gathers them from mItems.
            if (item.container != Favorites.CONTAINER_DESKTOP) {
                continue;
            }
            View view = createItemView(item);
            // A custom widget whose class cannot be created gives null; its row stays in the
            // provider but nothing is drawn.
            if (view != null) {
                CellLayout page = mWorkspace.getScreen(item.screenId, idp);
                // The page's long press reaches the CellLayout branch of onLongClick, which opens
                // the options menu.
                page.setOnLongClickListener(this);
                page.addViewToCell(view, item.cellX, item.cellY, item.spanX, item.spanY);
            }
        }
        mWorkspace.getScreen(0, idp).setOnLongClickListener(this);
        // Pages were just recreated, so the workspace snaps back to the page it was on.
        mWorkspace.snapToPage(mWorkspace.getCurrentPage());
        updateIconBadges();
    }

    private View createItemView(AppInfo item) {
        if (item.itemType == Favorites.ITEM_TYPE_CUSTOM_APPWIDGET) {
            try {
                // The stored provider is a flattened component name; its class is created by
                // reflection, so it needs a public no-argument constructor. Any reflective or
                // runtime failure, such as a null provider string, yields null.
                String name = ComponentName.unflattenFromString(item.appWidgetProvider).getClassName();
                CustomAppWidget widget = (CustomAppWidget) Class.forName(name).newInstance();
                View view = LayoutInflater.from(this).inflate(widget.getWidgetLayout(), null);
                view.setTag(item);
                return view;
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        BubbleTextView icon = new BubbleTextView(this);
        if (item.itemType == Favorites.ITEM_TYPE_FOLDER) {
            icon.setTag(item);
            icon.setText(item.title);
            icon.setIcon(getDrawable(R.drawable.folder_icon));
        } else {
            icon.applyFromApplicationInfo(item);
        }
        icon.setOnClickListener(this);
        icon.setOnLongClickListener(this);
        return icon;
    }

    @Override
    public void onClick(View v) {
        // Views with no AppInfo tag ignore taps.
        AppInfo item = (AppInfo) v.getTag();
        if (item == null) {
            return;
        }
        if (item.itemType == Favorites.ITEM_TYPE_FOLDER) {
            openFolder(item);
        } else if (startActivitySafely(item.getIntent()) && item.componentName != null && !isAppLocked(item.getIntent())) {
            DrawerSortByFavoriteManager.getInstance(this).insertOrUpdate(item.componentName);
        }
    }

    public boolean startActivitySafely(Intent intent) {
        try {
            // A locked app is handed to the pattern check, which is reported as success. A failure
            // to start that check is caught below, like a failed launch.
            if (isAppLocked(intent)) {
                ChooseLockPattern.startCheckLockActivity(this, intent);
                return true;
            }
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        AbstractFloatingView open = AbstractFloatingView.getTopOpenView(this);
        if (open != null) {
            // Any open popup closes at once, without animation, before the press is handled.
            open.close(false);
        }
        // A locked desktop (desktop settings) is not edited: a long press on an item shows the lock
        // notice and is taken; the home screen's menu still opens, the way into settings.
        if (!(v instanceof CellLayout) && LauncherPrefs.getBooleanCustomDefault(this, "ui_desktop_lock_desktop", false)) {
            UIUtils.showDesktopLockDialog(this, isAlreadyOpenLockDialog);
            return true;
        }
        if (v instanceof CellLayout) {
            int[] xy = new int[2];
            mDragLayer.getDescendantCoordRelativeToSelf(v, xy);
            // The menu opens at the page's centre in drag-layer coordinates: a 1080 by 1800 page
            // at (0, 100) gives (540, 1000).
            OptionsPopupView.showDefaultOptions(this, xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f);
            return true;
        }
        AppInfo item = (AppInfo) v.getTag();
        // Only icons on the desktop or dock, whose container is negative, are dragged; folder
        // contents carry their folder's id. Folders, and apps without a bitmap, drag the folder
        // picture.
        if (item != null && item.container < 0 && v instanceof BubbleTextView) {
            android.graphics.Bitmap image = item.iconBitmap != null ? item.iconBitmap
                    : Utilities.createIconBitmap(getDrawable(R.drawable.folder_icon), this);
            mDragLayer.startDrag(v, image);
            // The edit popup opens only for items with a component, so folders can be dragged but
            // not edited.
            if (item.componentName != null) {
                EditIconPopupView.show(this, v, item);
            }
            return true;
        }
        // Anything else, such as a custom widget, is not handled here.
        return false;
    }

    /** Puts a dropped icon in a free cell, or with the cell's app into a folder. */
    public void onDrop(View dragged, CellLayout layout, View occupant, int[] cell) {
        AppInfo item = (AppInfo) dragged.getTag();
        boolean toHotseat = layout == mHotseat.getLayout();
        // The screen is the page's index among the workspace's children; the dock is always screen
        // 0.
        int screen = toHotseat ? 0 : mWorkspace.indexOfChild(layout);
        // Dropping an icon back on its own cell with no occupant leaves the edit popup open; any
        // real move closes it.
        if (occupant != null || screen != item.screenId || cell[0] != item.cellX || cell[1] != item.cellY) {
            EditIconPopupView.closeOpen(this);
        }
        ContentValues values = new ContentValues();
        if (occupant == null) {
            // A free cell gets the new container, screen and cell; the spans stay as stored.
            values.put(Favorites.CONTAINER, toHotseat ? Favorites.CONTAINER_HOTSEAT : Favorites.CONTAINER_DESKTOP);
            values.put(Favorites.SCREEN, screen);
            values.put(Favorites.CELLX, cell[0]);
            values.put(Favorites.CELLY, cell[1]);
        } else if (!toHotseat && occupant.getTag() instanceof AppInfo && occupant instanceof BubbleTextView) {
            AppInfo target = (AppInfo) occupant.getTag();
            long folderId = target.id;
            if (target.itemType == Favorites.ITEM_TYPE_APPLICATION) {
                ContentValues folder = new ContentValues();
                folder.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_FOLDER);
                folder.put(Favorites.TITLE, getString(R.string.folder_name));
                folder.put(Favorites.SCREEN, screen);
                folder.put(Favorites.CELLX, target.cellX);
                folder.put(Favorites.CELLY, target.cellY);
                // insert returns the new row's URI, whose last path segment is the new row id.
                folderId = Long.parseLong(getContentResolver().insert(Favorites.CONTENT_URI, folder).getLastPathSegment());
                updateItem(target.id, folderContainer(folderId));
            }
            values = folderContainer(folderId);
        } else {
            return;
        }
        updateItem(item.id, values);
        // Views are not moved by hand: the reload rebuilds every page from the updated rows.
        reload();
    }

    private static ContentValues folderContainer(long folderId) {
        ContentValues values = new ContentValues();
        values.put(Favorites.CONTAINER, folderId);
        return values;
    }

    /**
     * Updates the one favorites row whose _id matches.
     */
    private void updateItem(long id, ContentValues values) {
        getContentResolver().update(Favorites.CONTENT_URI, values, Favorites._ID + "=?", new String[] {String.valueOf(id)});
    }

    public void openFolder(AppInfo folderInfo) {
        ArrayList<AppInfo> contents = new ArrayList<>();
        for (AppInfo item : mItems) {
            // The folder's contents are the items whose container equals the folder's id, in the
            // order of the last bind.
            if (item.container == folderInfo.id) {
                contents.add(item);
            }
        }
        // Only one folder is open at a time; an open one is closed, with its name committed,
        // before the new one appears.
        closeFolder();
        mOpenFolder = new Folder(this, folderInfo, contents);
        mFolderController.attachFolderToDragLayer(mOpenFolder).start();
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.CENTER;
        mDragLayer.addView(mOpenFolder, lp);
    }

    public void closeFolder() {
        if (mOpenFolder != null) {
            // A name still being edited is committed before the view is removed. With no folder
            // open, this does nothing.
            mOpenFolder.doneEditingFolderName(true);
            mDragLayer.removeView(mOpenFolder);
            mFolderController.detachFolderFromDragLayer().start();
            mOpenFolder = null;
        }
    }

    public void showAppsView(boolean animated, boolean updatePredictedApps, boolean focusSearchBar) {
        // Recent apps are refreshed before the drawer becomes visible and is raised above its
        // siblings.
        mAppsView.updateRecentApps();
        mAppsView.setVisibility(View.VISIBLE);
        mAppsView.bringToFront();
    }

    public boolean isAppsViewVisible() {
        return mAppsView.getVisibility() == View.VISIBLE;
    }

    /**
     * The widgets sheet covers the whole drag layer.
     */
    public void showWidgets() {
        mDragLayer.addView(new WidgetsFullSheet(this), new DragLayer.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts the widget on the first free cells of the home screen. */
    public void addCustomWidget(CustomAppWidget widget) {
        AppInfo item = new AppInfo();
        item.spanX = widget.getSpanX();
        item.spanY = widget.getSpanY();
        // findFreeCell fills in item's screen and cell from the items of the last bind, for the
        // widget's default span.
        LauncherModel.findFreeCell(mItems, item, mApp.getInvariantDeviceProfile());
        ContentValues values = new ContentValues();
        values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_CUSTOM_APPWIDGET);
        values.put(Favorites.APPWIDGET_ID, -100);
        // The widget's own class, as a component of this package, is what createItemView later
        // creates again by reflection.
        values.put(Favorites.APPWIDGET_PROVIDER, new ComponentName(this, widget.getClass()).flattenToString());
        values.put(Favorites.SCREEN, item.screenId);
        values.put(Favorites.CELLX, item.cellX);
        values.put(Favorites.CELLY, item.cellY);
        values.put(Favorites.SPANX, item.spanX);
        values.put(Favorites.SPANY, item.spanY);
        getContentResolver().insert(Favorites.CONTENT_URI, values);
        // The target page is created and shown before the reload, so the bind places the widget on
        // the visible page.
        mWorkspace.getScreen(item.screenId, mApp.getInvariantDeviceProfile());
        mWorkspace.snapToPage(item.screenId);
        reload();
    }

    /** The search bar opens the launcher's search screen. */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        // Opens the search screen by class name inside this package; a missing activity shows the
        // toast instead of crashing.
        startActivitySafely(new Intent().setClassName(this, "com.example.search.SearchActivity"));
    }

    public void startVoice() {
        // A device with no voice or web search handler gets the not-found toast.
        startActivitySafely(new Intent(RecognizerIntent.ACTION_WEB_SEARCH).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // First run: the terms, then the quick-setting guide (result 28), then the teaching
    // overlay, which also plays after the guide's Apply restarted the launcher.
    private void showFirstRun() {
        if (LauncherPrefs.getBooleanCustomDefault(this, "pref_first_run_welcome", true)) {
            // Marks the guide as pending, so the teaching overlay plays on the next pass through
            // this method.
            LauncherPrefs.putBoolean(this, "pref_is_first_run_guide", true);
            LauncherLoadingTermsView terms = (LauncherLoadingTermsView) getLayoutInflater().inflate(
                    R.layout.launcher_loading_terms, (ViewGroup) mLauncherView, false);
            terms.setLauncher(this);
            terms.setBrother(mDragLayer);
            terms.setSlidingMenuView(mSlidingMenu);
            ((ViewGroup) mLauncherView).addView(terms);
        } else if (SettingData.getIsFirstRunGuide(this)) {
            // The flag is cleared before the overlay is added, so the teaching plays only once.
            LauncherPrefs.putBoolean(this, "pref_is_first_run_guide", false);
            isShowTeachingView = true;
            TeachingView teachView = (TeachingView) getLayoutInflater().inflate(R.layout.teaching_view,
                    (ViewGroup) mLauncherView, false);
            mTeachView = teachView;
            ((ViewGroup) mLauncherView).addView(teachView);
            // The guide's hand long-presses the middle of the screen; its bubble goes below that.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            ((Cling) teachView.findViewById(R.id.teaching_cling)).setTouchDownPt(dm.widthPixels / 2, dm.heightPixels / 2);
            // The overlay is initialised, then given its click listeners, then played, in that
            // order.
            teachView.init();
            teachView.initOnClickListener();
            teachView.playTeaching();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever result code comes back, the drag layer is shown again and showFirstRun runs
        // once more to reach its next step.
        if (requestCode == 28) {
            mDragLayer.setVisibility(View.VISIBLE);
            showFirstRun();
        }
    }

    /** This launcher has no overview mode: its long-press menu stands for it. */
    public void showOverviewMode(boolean animated) {
        // The menu opens at the centre of the drag layer; the animated flag is not read.
        OptionsPopupView.showDefaultOptions(this, mDragLayer.getWidth() / 2f, mDragLayer.getHeight() / 2f);
    }

    public boolean showWorkspace(boolean animated) {
        AbstractFloatingView topView = AbstractFloatingView.getTopOpenView(this);
        if (topView != null) {
            // Closes the top popup with the given animation and hides the drawer; the result is
            // always true.
            topView.close(animated);
        }
        mAppsView.setVisibility(View.GONE);
        return true;
    }

    /** Bounces the home screen up once, hinting that a swipe up opens the app drawer. */
    public void showDiscoveryBounce() {
        // Moves the workspace up by 48 dp and back to 0 over 800 ms, once.
        ObjectAnimator bounce = ObjectAnimator.ofFloat(mWorkspace, View.TRANSLATION_Y, 0,
                -Utilities.pxFromDp(48, getResources().getDisplayMetrics()), 0);
        bounce.setDuration(800);
        bounce.start();
    }

    /** The blurred wallpaper is read from storage. */
    public void requestPermissionForBlurWallpaper() {
        // Asks only while the permission is missing, with request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    // App lock, notification badges, wallpaper colours and drawer recents.
    private PopupDataProvider mPopupDataProvider;

    private final BroadcastReceiver mWallpaperAndPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_WALLPAPER_CHANGED.equals(intent.getAction())) {
                // Any wallpaper change schedules colour extraction at once as job id 1; scheduling
                // the same id again replaces a pending job.
                JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                scheduler.schedule(new JobInfo.Builder(1, new ComponentName(Launcher.this, ColorExtractionService.class))
                        .setMinimumLatency(0).build());
            } else if ("action_change_desktop_darker_overlay_opacity".equals(intent.getAction())) {
                applyDarkerOverlay();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Ends an unlock that holds until screen off, so locked apps ask for the pattern
                // again.
                sAppsUnlocked = false;
            } else if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                DrawerSortByFavoriteManager.getInstance(Launcher.this).deleteItemFromDB(intent.getData().getSchemeSpecificPart());
                reload();
            }
        }
    };

    // The dock's colour follows the wallpaper colours once their extraction has stored them.
    private final ContentObserver mExtractedColorsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // Any change to the settings rows reloads, so Hotseat.reset reads the extracted
            // colours again.
            reload();
        }
    };

    private void registerBadgesAndReceivers() {
        // The provider is created before it is set as the notifications listener, and before any
        // badge update can read it.
        getContentResolver().registerContentObserver(LauncherSettings.Settings.CONTENT_URI, false, mExtractedColorsObserver);
        mPopupDataProvider = new PopupDataProvider(this);
        NotificationListener.setNotificationsChangedListener(mPopupDataProvider);
        // The one receiver is registered three times with separate filters; the package filter
        // needs the package data scheme to match these broadcasts.
        registerReceiver(mWallpaperAndPackageReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        IntentFilter removed = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        removed.addAction(Intent.ACTION_PACKAGE_ADDED);
        removed.addDataScheme("package");
        registerReceiver(mWallpaperAndPackageReceiver, removed);
        IntentFilter settings = new IntentFilter("action_change_desktop_darker_overlay_opacity");
        settings.addAction(Intent.ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the launcher's own settings broadcast and screen-off are registered as
            // not exported.
            registerReceiver(mWallpaperAndPackageReceiver, settings, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWallpaperAndPackageReceiver, settings);
        }
    }

    /** Set when the app-lock pattern is drawn; with "lock after screen off" it holds until then. */
    public static boolean sAppsUnlocked;

    /** An app picked in the app lock opens only after the app-lock pattern, once one is set. */
    private boolean isAppLocked(Intent intent) {
        ComponentName cn = intent.getComponent();
        // Locked only if the intent names a component, a pattern is set, no unlock with the
        // lock-after-screen-off setting still holds, and the flattened component is in the
        // ';'-separated list. A list of "a/.Main;b/.Main" locks both components. An intent with no
        // component is never locked.
        return cn != null && !TextUtils.isEmpty(SettingData.getAppLockUnlockPattern(this))
                && !(sAppsUnlocked && "pref_app_lock_time_turns_off".equals(SettingData.getAppLockTime(this)))
                && Arrays.asList(LauncherPrefs.getStringCustomDefault(this, "pref_app_lock_selected_apps", "")
                .split(";")).contains(cn.flattenToString());
    }

    /** Icons of apps with notifications show a badge. */
    public void updateIconBadges() {
        updateIconBadges(mDragLayer);
    }

    /**
     * Walks the view tree below the drag layer. A tagged icon shows a badge when its package has
     * notifications; items with no component, such as folders, get none.
     */
    private void updateIconBadges(View view) {
        if (view instanceof BubbleTextView && view.getTag() instanceof AppInfo) {
            ComponentName cn = ((AppInfo) view.getTag()).componentName;
            ((BubbleTextView) view).setBadge(cn != null && mPopupDataProvider.hasNotifications(cn.getPackageName()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                updateIconBadges(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press closes one layer, in this order: popup, folder, drawer, sliding menu.
        // super is never called, so back never finishes the home screen.
        AbstractFloatingView topView = AbstractFloatingView.getTopOpenView(this);
        if (topView != null) {
            topView.close(true);
        } else if (mOpenFolder != null) {
            closeFolder();
        } else if (isAppsViewVisible()) {
            mAppsView.setVisibility(View.GONE);
        } else if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
        }
    }

    // sidebar: the sliding menu's page, refreshed when shown; the sidebar settings'
    // switch turns the swipe to it on or off (onResume)
    private SidebarContainerView mSidebar;

    private void setupSidebar() {
        // Needs mSlidingMenu already found. The sidebar is told when the menu is opened and
        // closed.
        mSidebar = new SidebarContainerView(this, false);
        mSlidingMenu.setMenu(mSidebar.getSidebarView());
        mSlidingMenu.setOnOpenedListener(mSidebar::onSidebarShown);
        mSlidingMenu.setOnClosedListener(mSidebar::onSidebarHidden);
    }

    public SidebarContainerView getSidebarView() {
        return mSidebar;
    }

    // Settings: what the settings screens changed while the launcher was away (home screen
    // and drawer grid) applies when it comes back; the status bar follows "hide notification bar",
    // "transparent" and "dark icons", the wallpaper is darkened as set, and the home
    // screen turns with the phone when rotation is allowed.
    @Override
    protected void onRestart() {
        super.onRestart();
        // Settings screens may have changed the grid, so the grid is read again before the reload
        // rebuilds the views, and on every return the ad or a prompt may follow.
        mApp.reloadInvariantDeviceProfile();
        reload();
        showAdOrPrompt();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (com.p.launcher.setting.data.SettingData.getDesktopHideNotificationBar(this)) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        boolean transparent = SettingData.getNotificationIsTransparent(this);
        boolean darkIcons = !transparent && LauncherPrefs.getBooleanCustomDefault(this, "pref_desktop_dark_icons", false);
        // setFlags with value 0 clears the flag under the mask. The status bar is translucent only
        // when it is neither transparent nor set to dark icons.
        getWindow().setFlags(transparent || darkIcons ? 0 : WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Dark status icons apply only when the bar is not transparent, because darkIcons already
        // includes that condition.
        getWindow().getDecorView().setSystemUiVisibility(darkIcons ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        boolean navigationBarBg = LauncherPrefs.getBooleanCustomDefault(this, "ui_dock_navigation_bar_bg_enable", false);
        // With the navigation bar background on, the bar is solid in the launcher's colour;
        // otherwise it is translucent and transparent.
        getWindow().setFlags(navigationBarBg ? 0 : WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setNavigationBarColor(navigationBarBg ? getColor(R.color.virtual_navigation_bar_color) : Color.TRANSPARENT);
        applyDarkerOverlay();
        // The resource flag or the rotation setting lets the screen follow the sensor; otherwise
        // the sensor is ignored.
        setRequestedOrientation(getResources().getBoolean(R.bool.allow_rotation) || LauncherPrefs.getBooleanCustomDefault(this,
                "pref_allowRotation", Utilities.getAllowRotationDefaultValue(this))
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // The swipe to the sidebar follows the sidebar setting stored in MMKV, on by default.
        mSlidingMenu.setSlidingEnabled(MMKV.defaultMMKV().getBoolean(SiderBarConfigActivity.enableSideBarKey, true));
    }

    private void applyDarkerOverlay() {
        // The percentage becomes the alpha byte of black, because * and / bind tighter than <<. 20
        // gives 20 * 255 / 100 = 51, so 51 << 24 = 0x33000000; 100 gives 0xFF000000. When the
        // overlay is off, the colour is 0, fully transparent.
        mDragLayer.setBackgroundColor(LauncherPrefs.getBooleanCustomDefault(this, "pref_desktop_darker_overlay_enable", false)
                ? LauncherPrefs.getIntCustomDefault(this, "pref_desktop_darker_overlay", 20) * 255 / 100 << 24 : 0);
    }

    // Icon editing: EditInfoActivity's result comes back as a broadcast.
    private EditInfoReceiver mEditInfoReceiver;

    private void registerEditInfoReceiver() {
        mEditInfoReceiver = new EditInfoReceiver(this);
        IntentFilter filter = new IntentFilter(EditInfoReceiver.ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the edit broadcast is registered as not exported.
            registerReceiver(mEditInfoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mEditInfoReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mEditInfoReceiver);
        NotificationListener.removeNotificationsChangedListener();
        // One unregisterReceiver call removes all three registrations of this receiver.
        unregisterReceiver(mWallpaperAndPackageReceiver);
        getContentResolver().unregisterContentObserver(mExtractedColorsObserver);
        mSidebar.unregister(this);
        super.onDestroy();
    }

    // Ads and prompts: back on the home screen, a full-screen ad may show by the ad
    // manager's own rules, never to a Prime user; on the next return, after the ad, the Prime prompt
    // shows until "don't show again" is chosen. Without an ad, the rate prompt shows once after the
    // first-run guide.
    private boolean mAdShown;

    private void showAdOrPrompt() {
        boolean prime = com.p.launcher.util.AppUtil.isPrimeUser(this);
        if (mAdShown) {
            mAdShown = false;
            if (!prime && !MMKV.mmkvWithID("launcher_extra_pre_name").getBoolean("no_show_popup_prime", false)) {
                startActivity(new Intent(this, com.p.ad.billing.UpgradePrimeDialogActivity.class));
            }
        } else if (!prime && com.ads.config.AdManager.getInstance(this).showAd(null, this, mDragLayer) != null) {
            mAdShown = true;
        } else if (!SettingData.getIsFirstRunGuide(this) && !LauncherPrefs.getBooleanCustomDefault(this, "pref_rate_shown", false)) {
            LauncherPrefs.putBoolean(this, "pref_rate_shown", true);
            final com.p.ad.RateDialog rate = new com.p.ad.RateDialog(this, R.layout.rate_dialog);
            rate.setRateListener(v -> {
                // The store page opens through startActivitySafely, so a device without a store
                // app shows the toast.
                startActivitySafely(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + getPackageName())));
                rate.dismiss();
            });
            rate.show();
        }
    }
}
