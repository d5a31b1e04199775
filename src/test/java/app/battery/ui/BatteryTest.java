/*
 * Drives BatteryActivity under Robolectric and asserts on system settings, BatteryStore values,
 * toasts and which fragment is showing. Each test opens the screen by calling
 * BatteryActivity.start, capturing the intent it fires and building the activity from that intent.
 * After each UI action the main looper is idled so posted work runs. Background work is awaited by
 * polling up to 300 times with 10 ms sleeps and an idle between each, which allows about three
 * seconds.
 */
package app.battery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.activities.ModeEditActivity;
import com.battery.battery.BatteryActivity;
import com.battery.battery.BatteryStore;
import com.battery.util.CoolerUtil;
import com.p.launcher.BaseTest;
import com.welrovan.plauncher.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The battery screen as the sidebar's battery card opens it. */
public class BatteryTest extends BaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * start is called on the application, so the launched intent is read from the application's
     * started-activity queue; setup takes the activity through create, start, resume and visible.
     */
    private BatteryActivity openBattery() {
        BatteryActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * This runs the main-looper tasks that are due now without advancing the clock, so delayed
     * tasks still wait.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This returns whichever fragment the activity currently holds in its container, so it changes
     * when a tab is switched.
     */
    private static Fragment page(BatteryActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The row must already be laid out; otherwise the view holder is null and this call throws.
     */
    private static View modeRow(BatteryActivity activity, int position) {
        RecyclerView list = page(activity).getView().findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void modesListTheDeviceAsMyModeAndApplyOne() {
        // The device is seeded with a 60000 ms timeout and brightness 255 before opening, so the
        // device row can be checked against known values.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        BatteryActivity activity = openBattery();
        // The list has four rows. The one at position 3 mirrors the device's current settings,
        // copied into the store, and starts checked.
        assertEquals(4, ((RecyclerView) page(activity).getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(60000, BatteryStore.getStore().getLong("screen_timeout", 0));
        assertEquals(255, BatteryStore.getStore().getInt("screen_brightness", 0));
        assertTrue(((CheckBox) modeRow(activity, 3).findViewById(R.id.mode_checkbox)).isChecked());

        // Tapping a mode row opens its detail dialog through ModeDialogFragment.
        modeRow(activity, 0).performClick();
        idle();
        AlertDialog details = (AlertDialog) ModeDialogFragment.getInstance().getDialog();
        assertEquals(activity.getString(R.string.off_str), ((TextView) details.findViewById(R.id.tv_wifi)).getText());
        details.findViewById(R.id.tv_apply).performClick();
        idle();
        // Applying the mode at position 0 sets brightness to 13 and the timeout to 15000 ms,
        // stores id -1001, shows the mode name followed by the applied text as a toast, and moves
        // the check to that row.
        assertEquals(13, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(-1001, BatteryStore.getStore().getInt("selected_mode_id", 0));
        assertEquals(activity.getString(R.string.mode_prolong) + " " + activity.getString(R.string.mode_already_applied),
                ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) modeRow(activity, 0).findViewById(R.id.mode_checkbox)).isChecked());
    }

    @Test
    public void myModeIsEditedAndAppliedOnceSettingsMayBeWritten() {
        BatteryActivity activity = openBattery();
        // The edit icon on the device row launches ModeEditActivity, whose intent is captured and
        // built like the battery screen.
        modeRow(activity, 3).findViewById(R.id.iv_edit_mode).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModeEditActivity.class.getName(), edit.getComponent().getClassName());
        ModeEditActivity editor = Robolectric.buildActivity(ModeEditActivity.class, edit).setup().get();
        idle();
        ((TextView) editor.findViewById(R.id.et_mode_name)).setText("Night");
        editor.findViewById(R.id.ll_timeout).performClick();
        AlertDialog timeouts = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 3 in the timeout list selects two minutes; the apply step below expects
        // 120000 ms to be written.
        timeouts.getListView().performItemClick(null, 3, 3);
        assertEquals(editor.getString(R.string.timeout_min_02), ((TextView) editor.findViewById(R.id.tv_timeout)).getText());

        // without the permission to write settings, applying opens the screen to grant it
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // With MODE_ERRORED the app cannot write system settings, so applying must open the grant
        // screen and leave the editor open.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        Button apply = editor.findViewById(R.id.btn_edit_apply);
        apply.performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(editor).getNextStartedActivity().getAction());
        assertFalse(editor.isFinishing());

        // Once writing is allowed, a second apply writes the timeout, stores the name, timeout and
        // id -1004, and finishes the editor.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        apply.performClick();
        idle();
        assertEquals(120000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals("Night", BatteryStore.getStore().getString("custom_mode_name", null));
        assertEquals(120000, BatteryStore.getStore().getLong("screen_timeout", 0));
        assertEquals(-1004, BatteryStore.getStore().getInt("selected_mode_id", 0));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void coolerListsRunningAppsCoolsThemAndThenShowsTheResult() throws Exception {
        // A fake package is installed and reported as the only running process, so the cooler has
        // exactly one app to list.
        PackageInfo hot = new PackageInfo();
        hot.packageName = "com.example.hot";
        hot.applicationInfo = new ApplicationInfo();
        hot.applicationInfo.packageName = hot.packageName;
        hot.applicationInfo.name = "Hot";
        shadowOf(app.getPackageManager()).installPackage(hot);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = hot.packageName;
        shadowOf(am).setProcesses(Collections.singletonList(process));

        // A sticky battery broadcast with EXTRA_TEMPERATURE 420 shows as 42℃ when no CPU reading
        // exists, as the assertion below expects.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 420));
        BatteryActivity activity = openBattery();
        activity.findViewById(R.id.battery_tab_cooler).performClick();
        idle();
        CoolerFragment cooler = (CoolerFragment) page(activity);
        RecyclerView running = cooler.getView().findViewById(R.id.running_app);
        // The running-app list fills in the background, so this waits up to about three seconds
        // for its first row.
        for (int i = 0; i < 300 && running.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, running.getAdapter().getItemCount());
        int cpu = CoolerUtil.readTemperature(); // a host with a CPU thermal zone shows its reading instead
        assertTrue(((TextView) cooler.getView().findViewById(R.id.current_temperature)).getText().toString().startsWith((cpu != 0 ? cpu : 42) + "℃"));

        // Cooling sends the listed app to the background, and the shadow records its package.
        cooler.getView().findViewById(R.id.cooler_now).performClick();
        assertEquals("com.example.hot", shadowOf(am).getBackgroundPackage());
        // Advancing the clock three seconds runs the delayed switch to the result page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(page(activity) instanceof ResultFragment);
        assertEquals(activity.getString(R.string.card_title), activity.getTitle().toString());

        // right after cooling, the cooler goes straight to the result
        activity.findViewById(R.id.battery_tab_cooler).performClick();
        idle();
        // The second visit may decide on the result page after background work, so this polls for
        // it the same way.
        for (int i = 0; i < 300 && !(page(activity) instanceof ResultFragment); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(page(activity) instanceof ResultFragment);
    }

    @Test
    public void coolerWithNothingRunningToCoolShowsOneResultPage() throws Exception {
        BatteryStore.setInt(app, "cool_mode", 1); // a later visit: the running processes are scanned
        BatteryActivity activity = openBattery();
        List<Fragment> results = new ArrayList<>();
        // This counts each ResultFragment view creation; false limits the callback to this manager
        // and skips child fragment managers. A count of exactly one shows the result page was not
        // created twice.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment page, View view, Bundle state) {
                if (page instanceof ResultFragment) {
                    results.add(page);
                }
            }
        }, false);
        activity.findViewById(R.id.battery_tab_cooler).performClick();
        idle();
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(page(activity) instanceof ResultFragment);
        assertEquals(1, results.size());
    }

    @Test
    public void cacheCleanUpScansTheAppsAndReportsWhatItFound() throws Exception {
        BatteryActivity activity = openBattery();
        activity.findViewById(R.id.battery_tab_cache).performClick();
        idle();
        View page = page(activity).getView();
        TextView status = page.findViewById(R.id.cache_status);
        // Once the scan ends, the status shows cache_found formatted with "0B".
        String found = activity.getString(R.string.cache_found, "0B");
        for (int i = 0; i < 300 && !found.contentEquals(status.getText()); i++) {
            Thread.sleep(10);
            idle();
        }
        // Android 6 and later let no app measure other apps' caches: nothing is found to free
        assertEquals(found, status.getText().toString());
        // With nothing found, the clean button stays disabled.
        assertFalse(page.findViewById(R.id.cache_clean).isEnabled());
    }
}
