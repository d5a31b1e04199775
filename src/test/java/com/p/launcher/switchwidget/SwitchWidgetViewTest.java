/*
 * Checks each switch in the home-screen switch widget. A test first sets system state through
 * Robolectric shadows or settings, then adds the widget through the long-press menu and the
 * widgets sheet. It finds one switch by its content description and clicks it. It then checks the
 * changed system value or the settings screen started, and the icon's drawable resource.
 * addWidgetAndFind keeps the launcher in mLauncher, so tests that send broadcasts or read services
 * use that same activity.
 */
package com.p.launcher.switchwidget;

import static com.p.launcher.LauncherTest.findText;
import static com.p.launcher.LauncherTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrovan.plauncher.R;
import com.p.launcher.BaseTest;
import com.p.launcher.Launcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SwitchWidgetViewTest extends BaseTest {
    private Launcher mLauncher;

    /** Adds the switch widget to the home screen from the widgets list and returns a switch's icon. */
    private ImageView addWidgetAndFind(int nameRes) {
        mLauncher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        idle();
        mLauncher.mWorkspace.getCurrentCellLayout().performLongClick();
        findText(mLauncher.getDragLayer(), mLauncher.getString(R.string.widget_button_text)).performClick();
        View sheet = mLauncher.getDragLayer().getChildAt(mLauncher.getDragLayer().getChildCount() - 1);
        // The sheet is measured and laid out by hand so its rows exist as views and the switch
        // widget's label can be found and its row clicked.
        sheet.measure(0, 0);
        sheet.layout(0, 0, 720, 1280);
        ((View) findText(sheet, mLauncher.getString(R.string.switch_widget)).getParent()).performClick();
        idle();
        // The switches in the added widget's row are matched by content description.
        ViewGroup row = mLauncher.mWorkspace.findViewById(R.id.switch_widget);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (mLauncher.getString(nameRes).contentEquals(row.getChildAt(i).getContentDescription())) {
                return (ImageView) row.getChildAt(i);
            }
        }
        // Fails the test with the missing switch's name instead of returning null.
        throw new AssertionError("no switch " + mLauncher.getString(nameRes));
    }

    private static void assertIcon(int drawable, ImageView icon) {
        // Idles first so icon updates posted after a click or broadcast are applied. The drawable
        // is then compared by the resource id it was created from.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void mobileDataShowsItsSettingOnWifiAndOpensTheDataSettings() {
        // On Wi-Fi the mobile network is not connected, though mobile data is on.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Mobile data is set to on, and the icon must follow this setting and show on, although
        // the mobile network is disconnected.
        Settings.Global.putInt(resolver(), "mobile_data", 1);
        ImageView icon = addWidgetAndFind(R.string.switch_apnswitch);
        assertIcon(R.drawable.switch_network_on, icon);
        // The click opens the data roaming settings screen instead of changing the setting.
        icon.performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void airplaneModeTurnsOnAndShowsIt() {
        ImageView icon = addWidgetAndFind(R.string.switch_airplaneswitch);
        // The airplane setting is unset, so the icon starts off; one click writes 1 and the icon
        // turns on.
        assertIcon(R.drawable.switch_air_off, icon);
        icon.performClick();
        assertEquals(1, Settings.Global.getInt(resolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
        assertIcon(R.drawable.switch_air_on, icon);
    }

    @Test
    public void autoSyncFlips() {
        // Sync starts off, so one click must turn it on.
        ContentResolver.setMasterSyncAutomatically(false);
        ImageView icon = addWidgetAndFind(R.string.switch_autosyncswitch);
        icon.performClick();
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertIcon(R.drawable.switch_sync_on, icon);
    }

    @Test
    public void bluetoothTurnsOnAndFollowsTheAdapter() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ImageView icon = addWidgetAndFind(R.string.switch_bluetoothswitch);
        assertIcon(R.drawable.switch_bluetooth_off, icon);
        icon.performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The icon is checked only after the state-changed broadcast is sent.
        mLauncher.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        assertIcon(R.drawable.switch_bluetooth_on, icon);
    }

    @Test
    public void brightnessStepsFromLowToMiddle() {
        Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Manual mode at 64 is the starting step; one click must store 128 and show the middle
        // icon.
        Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, 64);
        ImageView icon = addWidgetAndFind(R.string.switch_brightnessswitch);
        icon.performClick();
        assertEquals(128, Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertIcon(R.drawable.switch_brightness_middle, icon);
    }

    @Test
    public void flashlightTurnsOnAndOff() {
        // The flash camera feature is declared before the widget is added; two clicks then show
        // the on icon and then the off icon.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ImageView icon = addWidgetAndFind(R.string.switch_flashlightswitch);
        icon.performClick();
        assertIcon(R.drawable.switch_flash_light_state_on, icon);
        icon.performClick();
        assertIcon(R.drawable.switch_flash_light_state_off, icon);
    }

    @Test
    public void locationOpensItsSettingsAndFollowsTheProvider() {
        ImageView icon = addWidgetAndFind(R.string.switch_gpsswitch);
        icon.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        LocationManager location = (LocationManager) mLauncher.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The GPS provider is turned off and the location providers URI is notified, after which
        // the icon must show off.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        resolver().notifyChange(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), null);
        assertIcon(R.drawable.switch_gps_off, icon);
    }

    @Test
    public void screenTimeoutCyclesUpToNever() {
        // Timeout steps: from 30000 ms a click stores 60000 and shows the one-minute icon. From
        // 600000 a click shows the never icon, and the next click wraps round to 10000.
        Settings.System.putInt(resolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        ImageView icon = addWidgetAndFind(R.string.switch_screentimeoutswitch);
        icon.performClick();
        assertEquals(60000, Settings.System.getInt(resolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertIcon(R.drawable.switch_screentimeout_1m, icon);
        Settings.System.putInt(resolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        icon.performClick();
        assertIcon(R.drawable.switch_screentimeout_infinity, icon);
        icon.performClick();
        assertEquals(10000, Settings.System.getInt(resolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }
}
