/*
 * Drives the sidebar inside a running launcher. openSidebar starts the launcher with the given
 * apps, swipes to the sidebar and waits for the news. The row and tool helpers scroll the list so
 * that a card, or a tool in the nested grid, has a bound holder to tap. Each test then checks what
 * a tap starts, stores in the sidebar_pref MMKV store or shows. It covers news links, the tool
 * grid and its editor, the torch, the eye-care overlay, the memory, battery and storage cards, and
 * the sidebar's own settings.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;
import com.p.launcher.LauncherTest;
import com.tencent.mmkv.MMKV;
import com.welrovan.plauncher.R;
import com.welrovan.sidebar.adapter.SidebarConfigAdapter;
import com.welrovan.sidebar.holder.BottomConfigHolder;
import com.welrovan.sidebar.holder.MemoryCleanHolder;
import com.welrovan.sidebar.holder.MoreViewHolder;
import com.welrovan.sidebar.holder.NewsItemHolder;
import com.welrovan.sidebar.holder.NewsLoadingHolder;
import com.welrovan.sidebar.holder.ToolHeadHolder;
import com.welrovan.sidebar.holder.ToolHolder;
import com.welrovan.sidebar.holder.ToolListHolder;
import com.welrovan.sidebar.torch.TorchActivity;
import com.welrovan.stubserver.SearchRoutes;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** The sidebar as the launcher opens it: a rightward swipe on the home screen's first page. */
@Config(qualifiers = "w360dp-h1800dp")
public class SidebarTest extends BaseTest {
    /**
     * Parsed from SearchRoutes.NEWS for country us, the same country the more-news intent must
     * carry; news rows are compared with it by index.
     */
    private static final List<NewsItem> NEWS = Prefs.parseNews(SearchRoutes.NEWS, "us");
    private Launcher launcher;
    private SidebarContainerView sidebar;
    private RecyclerView list;

    /**
     * Fills launcher, sidebar and list; every test calls this before it touches any of them.
     */
    private void openSidebar(String... apps) throws InterruptedException {
        launcher = LauncherTest.startLauncher(apps);
        LauncherTest.swipeToSidebar(launcher);
        sidebar = launcher.getSidebarView();
        list = sidebar.siderList;
        // Android hands a registered receiver the context it was registered with (the launcher),
        // Robolectric the sender's: deliver the sidebar's broadcasts as Android does
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction("action_update_tools_view")) {
                BroadcastReceiver receiver = registered.broadcastReceiver;
                // The original receiver is unregistered before the wrapper goes in, so each
                // broadcast reaches it once, with the launcher as its context.
                launcher.unregisterReceiver(receiver);
                launcher.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        receiver.onReceive(launcher, intent);
                    }
                }, registered.intentFilter);
            }
        }
        // the news comes from the server stand-in on a background thread
        boolean newsOn = MMKV.mmkvWithID("sidebar_pref").getBoolean("load_news", true);
        // Polls at most 300 times with 10 ms sleeps, about three seconds, until the adapter holds
        // the news plus nine other rows. With load_news off it does not wait at all.
        for (int i = 0; i < 300 && newsOn && list.getAdapter().getItemCount() < NEWS.size() + 9; i++) {
            Thread.sleep(10);
            LauncherTest.idle();
        }
        // A last idle delivers anything the news load posted after the final poll.
        LauncherTest.idle();
    }

    private RecyclerView.ViewHolder row(int position) {
        // RecyclerView binds holders only for rows that are laid out, so the row is scrolled into
        // view and the looper idled first; otherwise the lookup returns null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private ToolHolder tool(int position) {
        // The tools sit in a second RecyclerView held by the row at position 1, and position
        // counts within that grid.
        return (ToolHolder) ((ToolListHolder) row(1)).recyclerView.findViewHolderForAdapterPosition(position);
    }

    private Intent nextStarted() {
        // Each call takes one intent off the launcher's queue, so null means nothing has started
        // since the previous call.
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static void ripple() {
        // Moves the main-thread clock on by 300 ms, for taps whose action runs only after a delay,
        // as the more-news and edit-tools taps here do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void newsFromTheServerIsListedAndOpens() throws Exception {
        openSidebar();
        assertTrue(launcher.getSlidingMenu().isMenuShowing());
        assertEquals(NEWS.size() + 9, list.getAdapter().getItemCount());
        // Row 5 is the loading row and row 6 the first news item, so five fixed rows come before
        // the news.
        assertEquals(View.VISIBLE, ((NewsLoadingHolder) row(5)).title.getVisibility());
        NewsItemHolder first = (NewsItemHolder) row(6);
        assertEquals(NEWS.get(0).getTitle(), first.title.getText().toString());
        assertFalse(first.time.getText().toString().isEmpty());
        first.rootLayout.performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(NEWS.get(0).getUrl(), open.getDataString());

        ((MoreViewHolder) row(list.getAdapter().getItemCount() - 2)).moreView.performClick();
        // The more button is in the row before last; its intent appears only once ripple() lets
        // the delayed click run.
        ripple();
        Intent more = nextStarted();
        assertEquals("com.lib.launcher.MORE_NEWS_ACTION", more.getAction());
        // The country travels in a bundle stored under the package name plus .country, not as a
        // plain string extra.
        assertEquals("us", more.getBundleExtra(launcher.getPackageName() + ".country").getString("country"));
    }

    @Test
    public void toolsOpenTheirAppsAndChosenAppsJoinTheGrid() throws Exception {
        // With a flash declared, the torch tool starts TorchActivity instead of showing the toast
        // checked in withoutFlashTheTorchToolSaysSo.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Saving a tool before the sidebar opens gives a grid of the five built-in tools plus
        // Maps: six in all, with Maps at position 5.
        MMKV.mmkvWithID("sidebar_pref").putString("saved_tool_0", "Maps");
        openSidebar("Maps", "Notes");
        assertEquals(6, sidebar.toolsAdapter.getItemCount());
        tool(0).container.performClick();
        assertEquals(TorchActivity.class.getName(), nextStarted().getComponent().getClassName());
        tool(1).container.performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextStarted().getAction());
        tool(2).container.performClick();
        // The calculator is reached through a selector carrying CATEGORY_APP_CALCULATOR, not
        // through the intent's own action.
        assertTrue(nextStarted().getSelector().hasCategory(Intent.CATEGORY_APP_CALCULATOR));
        tool(3).container.performClick();
        assertEquals(Settings.ACTION_SOUND_SETTINGS, nextStarted().getAction());
        tool(5).container.performClick();
        assertEquals("com.example.maps.Main", nextStarted().getComponent().getClassName());

        // edit tools: choose one more app; the sidebar rebuilds its grid
        ((ToolHeadHolder) row(0)).editView.performClick();
        // The edit tap is delayed like the more button, so the chooser intent appears only after
        // ripple().
        ripple();
        Intent edit = nextStarted();
        assertEquals(ChooseAppsActivity.class.getName(), edit.getComponent().getClassName());
        ChooseAppsActivity chooser = Robolectric.buildActivity(ChooseAppsActivity.class, edit).setup().get();
        // The chooser's list has no id of its own; it is the first child of the content view.
        ListView apps = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        @SuppressWarnings("unchecked")
        int notes = ((ArrayAdapter<String>) apps.getAdapter()).getPosition("Notes");
        // Tapping Notes stores it as saved_tool_1, after Maps in saved_tool_0, and the grid grows
        // from six tools to seven.
        apps.performItemClick(apps.getChildAt(notes), notes, notes);
        LauncherTest.idle();
        assertEquals("Notes", MMKV.mmkvWithID("sidebar_pref").getString("saved_tool_1", null));
        assertEquals(7, sidebar.toolsAdapter.getItemCount());
    }

    @Test
    public void anAppWithAStyledLabelBecomesAToolThatOutlivesTheApp() throws Exception {
        SpannableString maps = new SpannableString("Maps");
        maps.setSpan(new StyleSpan(Typeface.BOLD), 0, maps.length(), 0);
        // The label is a bold SpannableString; the tool must still match the saved plain text Maps
        // and show it as plain text.
        LauncherTest.installApp(maps, "com.example.maps", "com.example.maps.Main");
        MMKV.mmkvWithID("sidebar_pref").putString("saved_tool_0", "Maps");
        openSidebar();
        assertEquals(6, sidebar.toolsAdapter.getItemCount());
        assertEquals("Maps", tool(5).label.getText().toString());

        // the app is uninstalled; a tap on its tool, still in the grid, starts nothing
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.example.maps");
        // With checkActivities on, Robolectric refuses to start an activity that no installed
        // package resolves; the test expects the tap to leave no started activity behind.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tool(5).container.performClick();
        assertNull(nextStarted());
    }

    @Test
    public void withoutFlashTheTorchToolSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        openSidebar();
        tool(0).container.performClick();
        assertEquals(launcher.getString(R.string.show_disable_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void torchLightsTheFlashAndAGuideOffersTheFlashlightApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Camera 0 is registered with FLASH_INFO_AVAILABLE set, so TorchActivity finds a flash to
        // switch on.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        openSidebar();
        tool(0).container.performClick();
        ActivityController<TorchActivity> torch = Robolectric.buildActivity(TorchActivity.class, nextStarted()).setup();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // The default passed to getBoolean is the opposite of the expected value, here and after
        // the torch closes, so a missing key fails the check.
        assertTrue(MMKV.mmkvWithID("sidebar_pref").getBoolean("light_on_off", false));

        // with the torch screen running, the tool offers the flashlight app
        tool(0).container.performClick();
        // A second tap while TorchActivity is still running opens the guide instead of another
        // torch screen.
        Intent guide = nextStarted();
        assertEquals(FlashlightGuideActivity.class.getName(), guide.getComponent().getClassName());
        FlashlightGuideActivity guideActivity = Robolectric.buildActivity(FlashlightGuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.flashlight_goto).performClick();
        assertEquals("market://details?id=com.torch.flashlight.flashlight",
                shadowOf(guideActivity).getNextStartedActivity().getDataString());
        // Tapping the guide's button opens the store listing and also closes the guide.
        assertTrue(guideActivity.isFinishing());

        // Taking the torch screen through pause, stop and destroy must switch the flash off and
        // store light_on_off as false.
        torch.pause().stop().destroy();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(MMKV.mmkvWithID("sidebar_pref").getBoolean("light_on_off", true));
    }

    private static boolean overlayShown() {
        // Returns true if any view held by the window manager is a TYPE_APPLICATION_OVERLAY
        // window, which is how the eye-care filter shows here; false means none is attached.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eyeCareToolAsksForTheOverlayPermissionThenTogglesTheFilter() throws Exception {
        // Without the overlay permission, a tap only asks for it: the dialog's positive button
        // opens the overlay settings for this package, and the filter stays off.
        ShadowSettings.setCanDrawOverlays(false);
        openSidebar();
        tool(4).container.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + launcher.getPackageName(), settings.getDataString());
        assertFalse(ProtectionPrefs.isProtectionEnabled(launcher));

        // Once overlays are allowed, each tap toggles the stored flag and the overlay window
        // together, first on and then off.
        ShadowSettings.setCanDrawOverlays(true);
        tool(4).container.performClick();
        assertTrue(ProtectionPrefs.isProtectionEnabled(launcher));
        assertTrue(overlayShown());
        tool(4).container.performClick();
        assertFalse(ProtectionPrefs.isProtectionEnabled(launcher));
        assertFalse(overlayShown());

        // performLongClick returns true only when a listener took the long press; here that
        // listener opens EyeProtectionActivity.
        assertTrue(tool(4).container.performLongClick());
        assertEquals(EyeProtectionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void eyeCareSettingsSwitchTheFilterAndStoreStrengthAndWindow() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        openSidebar();
        assertTrue(tool(4).container.performLongClick());
        Intent eyeCare = nextStarted();
        EyeProtectionActivity screen = Robolectric.buildActivity(EyeProtectionActivity.class, eyeCare).setup().get();
        screen.findViewById(R.id.eye_protection_switch).performClick();
        assertTrue(ProtectionPrefs.isProtectionEnabled(screen));
        assertTrue(overlayShown());
        // findFirst().get() throws if no eye-protection broadcast was recorded, so the test fails
        // there when the switch announces nothing.
        Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "action_update_tools_view_eye_protection".equals(i.getAction())).findFirst().get();
        assertTrue(told.getBooleanExtra("eyeProtection", false));

        ((SeekBar) screen.findViewById(R.id.eye_protection_seekBar)).setProgress(50);
        // Slider positions are stored converted: progress 50 is expected to become intensity 127,
        // and brightness progress 20 to become 0.8.
        assertEquals(127, ProtectionPrefs.getColorIntensity(screen));
        ((SeekBar) screen.findViewById(R.id.eye_protection_brightness_seekBar)).setProgress(20);
        assertEquals(0.8f, ProtectionPrefs.getBrightness(screen), 0f);
        // opened again, the screen shows the stored strength and dimming and keeps them as they are
        Robolectric.buildActivity(EyeProtectionActivity.class, eyeCare).setup();
        assertEquals(127, ProtectionPrefs.getColorIntensity(screen));
        assertEquals(0.8f, ProtectionPrefs.getBrightness(screen), 0f);

        screen.findViewById(R.id.eye_turn_on_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked time is stored as the text 21:30.
        assertEquals("21:30", ProtectionPrefs.getStartTime(screen));

        screen.findViewById(R.id.eye_protection_switch).performClick();
        assertFalse(overlayShown());
    }

    @Test
    public void cardsCleanMemoryAndOpenTheBatteryAndStorageScreens() throws Exception {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = "x.y";
        // The only running process is x.y, so it is the package the clean tap must hand to
        // killBackgroundProcesses, which getBackgroundPackage reports.
        shadowOf(am).setProcesses(Collections.singletonList(other));
        openSidebar();
        MemoryCleanHolder memory = (MemoryCleanHolder) row(2);
        memory.getCleanToolView().performClick();
        assertEquals("x.y", shadowOf(am).getBackgroundPackage());

        ((BatteryHolder) row(3)).getItemView().performClick();
        // The battery card starts an activity in a separate battery app, named by class.
        assertEquals("com.battery.battery.BatteryActivity", nextStarted().getComponent().getClassName());
        ((StorageHolder) row(4)).getItemView().performClick();
        Intent storage = nextStarted();
        assertEquals(StorageManageActivity.class.getName(), storage.getComponent().getClassName());
        StorageManageActivity screen = Robolectric.buildActivity(StorageManageActivity.class, storage).setup().get();
        // A non-empty summary shows that the storage screen filled it in during setup.
        assertFalse(((TextView) screen.findViewById(R.id.storage_summary)).getText().toString().isEmpty());
    }

    @Test
    public void settingsHideCardsAndNewsAndTurnTheSwipeOff() throws Exception {
        openSidebar();
        ((BottomConfigHolder) row(list.getAdapter().getItemCount() - 1)).configLayout.performClick();
        // The settings card is the last row. Its activity runs through a controller so it can be
        // destroyed before the launcher is started again.
        ActivityController<SiderBarConfigActivity> controller =
                Robolectric.buildActivity(SiderBarConfigActivity.class, nextStarted()).setup();
        SiderBarConfigActivity config = controller.get();
        RecyclerView rows = config.findViewById(R.id.siderbar_recyclerview);
        ((SidebarConfigAdapter.ConfigViewHolder) rows.findViewHolderForAdapterPosition(0)).icon.performClick();
        // Positions 0 and 3 of the config list are tapped, the main switch is flipped and back is
        // pressed; together these leave six rows, with row 2 hidden.
        shadowOf(Looper.getMainLooper()).idle();
        ((SidebarConfigAdapter.ConfigViewHolder) rows.findViewHolderForAdapterPosition(3)).icon.performClick();
        config.findViewById(R.id.sidebar_switch).performClick();
        config.onBackPressed();
        LauncherTest.idle();
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(2).itemView.getVisibility());

        controller.pause().stop().destroy();
        // A new launcher reads the switched-off setting, so showMenu no longer opens the sidebar.
        Launcher again = LauncherTest.startLauncher();
        again.getSlidingMenu().showMenu();
        assertFalse(again.getSlidingMenu().isMenuShowing());
    }
}
