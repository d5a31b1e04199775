/*
 * Exercises the theme and wallpaper store end to end. Files are kept in a per-test temporary
 * folder, and background work is held in a paused executor. Helpers write the theme config from
 * the stubs folder, optionally with one extra theme in front, and open the store, a theme's detail
 * or the Mine page. Tests tap through the screens and then check the started intents, the files
 * left behind, the theme IconPackLoader reports, the system wallpaper and the toast. runTasks has
 * to follow any tap that starts a download, an apply or a wallpaper task, because AsyncTask work
 * waits in the paused executor until then.
 */
package com.welrovan.theme.store;

import static java.nio.charset.StandardCharsets.UTF_8;
import static com.p.launcher.LauncherTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.p.launcher.AppInfo;
import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherTest;
import com.tencent.mmkv.MMKV;
import com.welrovan.plauncher.R;
import com.welrovan.stubserver.StubServer;
import com.welrovan.stubserver.UpvoteRoutes;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.welrovan.theme.store.config.WpaperConfigService;
import com.welrovan.theme.store.data.ThemeInfo;
import com.welrovan.theme.store.data.WallpaperItem;
import com.welrovan.theme.store.util.FileUtils;

import app.icon.IconPackLoader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ThemeStoreTest extends BaseTest {
    /**
     * The toast text that both apply paths must show.
     */
    private static final String APPLIED = "Theme applied, go back to desktop to use";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    /**
     * AsyncTasks queue here instead of running at once, and they run only inside runTasks.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both theme paths point into the temporary folder, so configs, downloads and hand-made
        // theme folders are gone after each test.
        FileUtils.themeDirName = FileUtils.THEME_PATH = tmp.getRoot() + "/";
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Granted up front so the store can go straight to fetching;
        // storeDeniedTheStorageOnceAsksAgainAndThenFetchesTheConfig denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The sort mode is set through a static setter, and sortChoiceReordersTheLatestThemes
        // changes it to 1, so every test starts again from mode 2.
        ThemeLatestView.setSortMode(2);
    }

    /** Runs the background tasks and what they hand back to the main thread, till all is done. */
    private void runTasks() {
        // Each round runs the queued tasks and then the main-thread work they posted; three rounds
        // allow results that queue further tasks, up to three deep.
        for (int i = 0; i < 3; i++) {
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The theme config as ThemeConfigService leaves it: the stand-in's config on one line. */
    private static void writeConfig() throws Exception {
        // The path is relative, so tests must run from the directory that holds stubs; newlines
        // are removed so the file is a single line.
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/theme/config/Themes_cfg_cn.txt")), UTF_8);
        Files.write(Paths.get(FileUtils.themeDirName, "theme_config_new2"), json.replace("\n", "").getBytes(UTF_8));
    }

    /** The stand-in's config with one more theme listed first. */
    private static void writeConfigWith(String theme) throws Exception {
        writeConfig();
        Path config = Paths.get(FileUtils.themeDirName, "theme_config_new2");
        // A plain text replacement puts the given object before the first entry, so it becomes the
        // first theme. If the file's spacing differs from "themes": [, nothing is replaced and the
        // extra theme never appears.
        Files.write(config, new String(Files.readAllBytes(config), UTF_8)
                .replace("\"themes\": [", "\"themes\": [" + theme + ",").getBytes(UTF_8));
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void tapCell(GridView grid, int position) {
        // getView with no recycled view builds a new cell bound to that position, so the click
        // runs that cell's listener without the grid being laid out.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.image_view).performClick();
    }

    /** The detail of the first theme not yet downloaded: Blue, then Green once Blue is downloaded. */
    private ThemeDownloadActivity openFirstNewTheme() throws Exception {
        writeConfig();
        ThemeTabActivity store = start(ThemeTabActivity.class, new Intent(app, ThemeTabActivity.class));
        tapCell((GridView) store.findViewById(R.id.grid_view), 0);
        return start(ThemeDownloadActivity.class, nextStarted());
    }

    private MineThemeView openMine() {
        MineTabActivity mine = start(MineTabActivity.class, new Intent(app, MineTabActivity.class));
        // In the Mine tab, page 0 holds built-in and downloaded themes; the tests below open page
        // 1 for icon packs and page 2 for local wallpapers.
        return (MineThemeView) mine.pages.get(0);
    }

    private Object wallpaper() {
        // The bitmap set as system wallpaper, which is null until some wallpaper has been set.
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void storeOpensFromSettingsOnThemesOrOnIconPacks() {
        // With false as the last argument the store opens on THEME, with true on MINE; start()
        // then runs the intent it queued.
        KKStoreTabHostActivity.start(app, null, 0, false);
        KKStoreTabHostActivity store = start(KKStoreTabHostActivity.class, nextStarted());
        assertEquals("THEME", store.tabHost.getCurrentTabTag());
        store.findViewById(R.id.wallpaper_tab).performClick();
        assertEquals("WALLPAPER", store.tabHost.getCurrentTabTag());
        assertEquals(app.getString(R.string.play_wallpaper_tab_title), store.actionBar.getTitle());

        KKStoreTabHostActivity.start(app, null, 0, true);
        store = start(KKStoreTabHostActivity.class, nextStarted());
        assertEquals("MINE", store.tabHost.getCurrentTabTag());
        MineTabActivity mine = start(MineTabActivity.class,
                shadowOf(shadowOf(store.tabHost).getSpecByTag("MINE")).getContentAsIntent());
        assertEquals(1, ((ViewPager) mine.findViewById(R.id.viewpage)).getCurrentItem());
    }

    @Test
    public void latestTabFetchesTheConfigAndListsNewThemes() {
        ThemeTabActivity store = start(ThemeTabActivity.class, new Intent(app, ThemeTabActivity.class));
        // The store asks ThemeConfigService for the config, and the test runs that service by hand
        // so the fetch finishes before the grid is read.
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(ThemeConfigService.ACTION_GET_THEME_CONFIG, request.getAction());
        Robolectric.buildIntentService(ThemeConfigService.class, request).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = store.findViewById(R.id.grid_view);
        assertEquals(3, grid.getAdapter().getCount()); // Blue, Green, then "more themes"
        // The fetch stores version 3 under EXTRA_THEME_VERSION and writes theme_label_config into
        // the theme folder.
        assertEquals(3, MMKV.defaultMMKV().getInt(ThemeConfigService.EXTRA_THEME_VERSION, 0));
        assertTrue(new File(tmp.getRoot(), "theme_label_config").exists());
        tapCell(grid, 0);
        Intent detail = nextStarted();
        assertEquals(ThemeDownloadActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Blue", ((ThemeInfo) detail.getSerializableExtra("theme_data")).name);
        // Cell 2, the more-themes cell, turns the store's pager to page 1 instead of starting an
        // activity.
        tapCell(grid, 2);
        assertEquals(1, ((ViewPager) store.findViewById(R.id.viewpage)).getCurrentItem());
    }

    @Test
    public void storeDeniedTheStorageOnceAsksAgainAndThenFetchesTheConfig() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // When access is denied and a rationale is due, the store requests the permission on
        // start, and a granted result must start the config fetch.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        ThemeTabActivity store = start(ThemeTabActivity.class, new Intent(app, ThemeTabActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(store).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        store.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ThemeConfigService.ACTION_GET_THEME_CONFIG, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void aThemeWithoutPreviewOrCategoryLeavesTheOthersListed() throws Exception {
        // Plain has no preview and no category, yet the themes after it must still be listed.
        writeConfigWith("{\"theme_name\": \"Plain\", \"theme_preview\": [], \"category_name\": []}");
        ThemeTabActivity store = start(ThemeTabActivity.class, new Intent(app, ThemeTabActivity.class));
        assertEquals(3, ((GridView) store.findViewById(R.id.grid_view)).getAdapter().getCount()); // Blue, Green, "more themes"
        GridView tiles = store.categoryView.findViewById(R.id.grid_view);
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        ThemeEachCategoryActivity cool = start(ThemeEachCategoryActivity.class, nextStarted());
        assertEquals(1, ((GridView) cool.findViewById(R.id.photo_grid)).getAdapter().getCount()); // Neon

        // A folder named after a theme is enough for the Mine page to count that theme as
        // downloaded.
        new File(tmp.getRoot(), "Blue").mkdir();
        assertEquals(4, openMine().themes.size()); // three built-in themes, then Blue
    }

    @Test
    public void sortChoiceReordersTheLatestThemes() throws Exception {
        writeConfig();
        ThemeTabActivity store = start(ThemeTabActivity.class, new Intent(app, ThemeTabActivity.class));
        store.findViewById(R.id.theme_sort).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView options = (ListView) shadowOf(dialog).getView();
        // Choosing option 1 stores sort mode 1, closes the dialog and reorders the grid.
        options.performItemClick(null, 1, 1);
        assertEquals(1, ThemeLatestView.getSortMode());
        assertFalse(dialog.isShowing());
        GridView grid = store.findViewById(R.id.grid_view);
        assertEquals("Green", ((ThemeInfo) grid.getAdapter().getItem(0)).name); // 25 likes before 10
    }

    @Test
    public void categoryTileListsThatCategorysNewThemes() throws Exception {
        writeConfig();
        ThemeTabActivity store = start(ThemeTabActivity.class, new Intent(app, ThemeTabActivity.class));
        GridView tiles = store.categoryView.findViewById(R.id.grid_view);
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        ThemeEachCategoryActivity cool = start(ThemeEachCategoryActivity.class, nextStarted());
        assertEquals("Cool", ((TextView) cool.findViewById(R.id.wallpaper_each_category_title_text)).getText());
        GridView grid = cool.findViewById(R.id.photo_grid);
        assertEquals(1, grid.getAdapter().getCount());

        // After Neon's folder exists and the installed-theme broadcast arrives, the category page
        // drops Neon and lists only themes not yet downloaded.
        new File(tmp.getRoot(), "Neon").mkdir();
        app.sendBroadcast(new Intent("com.welrovan.themeaction_installed_theme"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void detailDownloadsTheThemeThenApplyChangesThemeAndWallpaper() throws Exception {
        ThemeDownloadActivity detail = openFirstNewTheme();
        runTasks();
        // Three preview pages are expected once the detail's queued tasks have run.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.vp)).getAdapter().getCount());

        DownLoadButton button = detail.findViewById(R.id.theme_download_button);
        button.performClick();
        runTasks();
        assertTrue(new File(tmp.getRoot(), "Blue/wallpaper.jpg").exists());
        // Status 2 follows a finished download, and status 0 a failed one, as
        // failedDownloadOffersTheDownloadAgain checks; the next tap on the same button applies the
        // theme.
        assertEquals(2, button.getStatus());

        button.performClick();
        runTasks();
        assertEquals("com.welrovan.theme.Blue", IconPackLoader.getThemePackageName(app));
        assertEquals("Blue", IconPackLoader.getThemeFileName(app));
        assertNotNull(wallpaper());
        assertEquals(APPLIED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeWhoseNameHasASpaceUnpacksIntoItsNamedFolder() throws Exception {
        // The zip URL keeps a raw space, and the theme must unpack into a folder named exactly
        // Deep Sea.
        writeConfigWith("{\"theme_name\": \"Deep Sea\", \"category_name\": [\"Latest\"], "
                + "\"theme_preview\": [\"http://theme-storage.example/theme_wallpaper/blue0.png\"], "
                + "\"zip_url\": \"http://theme-storage.example/theme_wallpaper/Deep Sea.zip\"}");
        ThemeTabActivity store = start(ThemeTabActivity.class, new Intent(app, ThemeTabActivity.class));
        tapCell((GridView) store.findViewById(R.id.grid_view), 0);
        DownLoadButton button = start(ThemeDownloadActivity.class, nextStarted()).findViewById(R.id.theme_download_button);
        button.performClick();
        runTasks();
        assertTrue(new File(tmp.getRoot(), "Deep Sea/wallpaper.jpg").exists());
    }

    @Test
    public void failedDownloadOffersTheDownloadAgain() throws Exception {
        ThemeDownloadActivity detail = openFirstNewTheme();
        // Not found; then a connection that drops midway, with its length told, then without.
        String dropped = "/dropped" + System.nanoTime() + "/";
        StubServer.route(dropped, exchange -> {
            // The /told/ URL declares a 1000-byte body but gets only 100 bytes before the handler
            // throws; the other declares 0, so no length is told. In both cases the body breaks
            // off mid-download.
            exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().contains("/told/") ? 1000 : 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.getResponseBody().flush();
            throw new IllegalStateException("connection dropped");
        });
        DownLoadButton button = detail.findViewById(R.id.theme_download_button);
        for (String url : new String[]{"http://theme-storage.example/missing/Blue.zip",
                "http://theme-storage.example" + dropped + "told/Blue.zip", "http://theme-storage.example" + dropped + "Blue.zip"}) {
            // One detail screen tries all three URLs in turn; after each failure the status must
            // fall back to 0, and no Blue folder may be left.
            detail.themeInfo.zipUrl = url;
            button.performClick();
            runTasks();
            assertEquals(url, 0, button.getStatus());
            assertFalse(new File(tmp.getRoot(), "Blue").exists());
        }
    }

    @Test
    public void likeTapCountsTheLikeAndVotes() throws Exception {
        // VOTES is static and outlives a test, so it is cleared before the votes are counted.
        UpvoteRoutes.VOTES.clear();
        ThemeDownloadActivity detail = openFirstNewTheme();
        TextView count = detail.findViewById(R.id.theme_like_num);
        detail.findViewById(R.id.theme_like).performClick();
        assertEquals("11", count.getText().toString());
        assertTrue(IconPackLoader.isLiked(app, "Blue"));
        detail.findViewById(R.id.theme_like).performClick();
        assertEquals("10", count.getText().toString());
        assertFalse(IconPackLoader.isLiked(app, "Blue"));
        // Votes are sent off the main thread, so the loop waits up to 50 rounds of 100 ms, five
        // seconds in all, for both to arrive.
        for (int i = 0; i < 50 && UpvoteRoutes.VOTES.size() < 2; i++) {
            Thread.sleep(100);
        }
        String votes = String.join(";", UpvoteRoutes.VOTES);
        // The like must send vote=1 and the unlike vote=-1, both naming Blue; the joined list
        // doubles as the failure message.
        assertTrue(votes, votes.contains("name=Blue") && votes.contains("vote=1") && votes.contains("vote=-1"));
    }

    @Test
    public void mineListsDownloadedThemesAndItsDeleteRemovesOne() throws Exception {
        writeConfig();
        new File(tmp.getRoot(), "Blue").mkdir();
        MineThemeView mine = openMine();
        assertEquals(4, mine.themes.size()); // three built-in themes, then Blue
        assertEquals("com.welrovan.theme.Blue", mine.themes.get(3).packageName);

        // Cell 3 is Blue, which follows the three built-in themes.
        tapCell((GridView) mine.findViewById(R.id.grid_view), 3);
        ThemeApplyActivity apply = start(ThemeApplyActivity.class, nextStarted());
        apply.findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting closes the apply screen, removes the folder and drops Blue from the Mine list.
        assertTrue(apply.isFinishing());
        assertFalse(new File(tmp.getRoot(), "Blue").exists());
        assertEquals(3, mine.themes.size());
    }

    @Test
    public void applyFromMineSetsThemeAndWallpaper() throws Exception {
        writeConfig();
        File blue = new File(tmp.getRoot(), "Blue");
        blue.mkdir();
        // The theme folder gets a real wallpaper.jpg, which applying must set as the system
        // wallpaper.
        Files.copy(Paths.get("stubs/data/theme/theme/Blue/wallpaper.jpg"), new File(blue, "wallpaper.jpg").toPath());
        MineThemeView mine = openMine();
        tapCell((GridView) mine.findViewById(R.id.grid_view), 3);
        ThemeApplyActivity apply = start(ThemeApplyActivity.class, nextStarted());
        apply.findViewById(R.id.theme_download_button).performClick();
        runTasks();
        assertEquals("com.welrovan.theme.Blue", IconPackLoader.getThemePackageName(app));
        assertTrue(mine.themes.get(3).selected);
        assertNotNull(wallpaper());
        assertEquals(APPLIED, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Native graphics mode is needed because the test reads real pixels from the icon and preview
     * bitmaps.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadedThemesDrawTheirOwnPicturesAndBuiltInsShowTheirPreview() throws Exception {
        LauncherTest.installApp("Camera", "com.android.camera2", "com.android.camera.CameraLauncher");
        Launcher launcher = LauncherTest.startLauncher();
        int[] themeColors = {0xFF1E88E5, 0xFF43A047}; // Blue's and Green's camera pictures
        for (int color : themeColors) {
            // The first pass downloads and applies Blue; openFirstNewTheme then lands on Green for
            // the second pass.
            DownLoadButton button = openFirstNewTheme().findViewById(R.id.theme_download_button);
            button.performClick();
            runTasks();
            button.performClick();
            runTasks();
            LauncherTest.idle();
            // The workspace icon of the Camera app must be redrawn from the applied theme, and it
            // is checked at its centre pixel.
            Bitmap icon = ((AppInfo) LauncherTest.findText(launcher.mWorkspace, "Camera").getTag()).iconBitmap;
            assertEquals(color, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        }

        tapCell((GridView) openMine().findViewById(R.id.grid_view), 0); // the built-in Android O theme
        ImageView preview = start(ThemeApplyActivity.class, nextStarted()).findViewById(R.id.theme_pic);
        for (int i = 0; i < 100 && preview.getDrawable() == null; i++) { // Picasso loads it in the background
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Every known looper is idled each round, not just the main one, so work posted on
            // other loopers is delivered too.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
        assertEquals(0xFF3949AB, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void mineWallpapersShowEachItsOwnPicture() throws Exception {
        // The local wallpaper folder path ends with a separator, since the last test expects
        // item.localPath to be this path plus lake.png.
        File local = new File(WpaperConfigService.getLocalDir());
        local.mkdirs();
        Files.copy(Paths.get("stubs/data/theme/lake.png"), new File(local, "lake.png").toPath());
        Files.copy(Paths.get("stubs/data/theme/cat.png"), new File(local, "cat.png").toPath());
        MineTabActivity mine = start(MineTabActivity.class, new Intent(app, MineTabActivity.class).putExtra("mine_tab", 2));
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = mine.pages.get(2).findViewById(R.id.grid_view);
        Bitmap[] pictures = new Bitmap[2];
        for (int i = 0; i < 2; i++) {
            ImageView cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.wallpaperitem);
            pictures[i] = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        }
        // assertNotSame compares identity, so two cells sharing one bitmap object would fail even
        // though the files differ.
        assertNotSame(pictures[0], pictures[1]);
    }

    @Test
    public void iconPackOptionsApplyThenUninstallThePack() {
        ResolveInfo pack = new ResolveInfo();
        pack.activityInfo = new ActivityInfo();
        pack.activityInfo.packageName = "com.example.icons";
        pack.activityInfo.name = "com.example.icons.Main";
        pack.activityInfo.applicationInfo = new ApplicationInfo();
        pack.activityInfo.applicationInfo.packageName = "com.example.icons";
        pack.nonLocalizedLabel = "Icons";
        // Icon packs are found by resolving the org.adw.launcher.THEMES intent, and this
        // ResolveInfo makes com.example.icons one of them.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), pack);
        MineTabActivity mine = start(MineTabActivity.class, new Intent(app, MineTabActivity.class).putExtra("mine_tab", 1));
        ListView packs = mine.pages.get(1).findViewById(R.id.list_view);
        assertEquals(2, packs.getAdapter().getCount()); // the launcher's own icons, then the pack

        // Item 1 is the pack. Option 0 in its dialog applies the pack and option 1 uninstalls it,
        // and each choice closes the dialog.
        for (int choice = 0; choice < 2; choice++) {
            packs.performItemClick(null, 1, 1);
            CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
            ListView options = (ListView) ((FrameLayout) dialog.findViewById(R.id.custom)).getChildAt(0);
            options.performItemClick(options.getAdapter().getView(choice, null, options), choice, choice);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // Uninstalling the pack in use first goes back to the launcher's own icons.
        assertEquals("com.oro.launcher.Native", IconPackLoader.getThemePackageName(app));
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.icons", uninstall.getDataString());
    }

    @Test
    public void wallpaperStoreSetsAWallpaperThatMineThenLists() {
        WallpaperTabActivity tab = start(WallpaperTabActivity.class, new Intent(app, WallpaperTabActivity.class));
        // The wallpaper tab starts WpaperConfigService, and running it by hand loads the config
        // before the list is read.
        Robolectric.buildIntentService(WpaperConfigService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, tab.latestList.getAdapter().getCount()); // Scenery and Animal, a title and a grid each

        tab.categories.performItemClick(tab.categories.getAdapter().getView(0, null, tab.categories), 0, 0);
        WallpaperEachCategoryActivity scenery = start(WallpaperEachCategoryActivity.class, nextStarted());
        GridView grid = scenery.findViewById(R.id.photo_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        WallpaperSetActivity set = start(WallpaperSetActivity.class, nextStarted());
        // Setting the wallpaper runs as a task, and afterwards the Mine tab finds the picture as
        // lake.png in the local folder.
        set.findViewById(R.id.set_wallpaper).performClick();
        runTasks();
        assertNotNull(wallpaper());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        MineTabActivity mine = start(MineTabActivity.class, new Intent(app, MineTabActivity.class).putExtra("mine_tab", 2));
        shadowOf(Looper.getMainLooper()).idle();
        GridView local = mine.pages.get(2).findViewById(R.id.grid_view);
        // Only the wallpaper just set is listed, and tapping it passes its local path in the
        // wallpaper_data extra.
        assertEquals(1, local.getAdapter().getCount());
        local.performItemClick(null, 0, 0);
        WallpaperItem item = (WallpaperItem) nextStarted().getSerializableExtra("wallpaper_data");
        assertEquals(WpaperConfigService.getLocalDir() + "lake.png", item.localPath);
    }
}
