/*
 * Lists four power modes in a RecyclerView: three fixed presets built in code and one custom mode
 * whose settings come from MMKV storage. loadModes rebuilds the whole list and the selected id
 * each time the fragment resumes and each time a local "apply_mode_broadcast" arrives, then hands
 * both to ModeAdapter. The adapter renders the rows and ticks the row whose id matches selectedId.
 * On the first load the custom mode is seeded from the device's current system settings and saved;
 * later loads read the stored values back. Only the custom row shows an edit icon, and
 * startEditActivity opens the editor for a result.
 */
package app.battery.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.activities.ModeEditActivity;
import com.battery.battery.BatteryStore;
import com.battery.util.ModelUtil;
import com.welrovan.theme.store.RippleView;
import com.welrovan.plauncher.R;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.battery.model.ModeItem;
import app.battery.model.ModeSettings;

public class ModeListFragment extends Fragment {

    /**
     * Rebuilt from scratch by every loadModes call and then shared with the adapter, so both refer
     * to the same list.
     */
    private List<ModeItem> modes;

    private RecyclerView recyclerView;
    private ModeAdapter adapter;

    boolean initialized = false;

    /**
     * LocalBroadcastManager delivers this on the main thread. It reloads first so the tick mark
     * follows the newly stored selection, then shows a toast with the mode name taken from the
     * intent followed by the "already applied" text.
     */
    private BroadcastReceiver modeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action; this check keeps the receiver inert if it is
            // ever registered for more actions.
            if ("apply_mode_broadcast".equals(intent.getAction())) {
                loadModes();
                ModelUtil.makeText(context,
                    ModeDialogFragment.modeNameFrom(intent) + " " + context.getString(R.string.mode_already_applied), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = v.findViewById(R.id.recycler_view);

        // The adapter must exist before the receiver is registered and before onResume, because
        // loadModes writes into it.
        adapter = new ModeAdapter();
        recyclerView.setAdapter(adapter);

        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view and adapter it updates.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(modeReceiver,
                new IntentFilter("apply_mode_broadcast"));

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(modeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up any stored changes made while this fragment was not
        // visible.
        loadModes();
    }

    /**
     * Needs an attached activity and an already created adapter. Ids -1001 to -1003 are the fixed
     * presets with hard-coded settings. Id -1004 is the custom mode, and it is the only row whose
     * settings depend on storage or system state.
     */
    private void loadModes() {
        Context context = getActivity();
        MMKV mmkv = BatteryStore.getMmkv();

        // A missing key counts as a first entry, so a fresh install takes the seeding branch
        // below.
        boolean isFirstEnter = mmkv.getBoolean("is_first_enter_mode", true);

        modes = new ArrayList<>();
        ModeItem item = new ModeItem(-1001, R.drawable.icon_prolong,
                context.getString(R.string.mode_prolong), context.getString(R.string.mode_prolong_description));
        ModeSettings settings = new ModeSettings();
        settings.setBrightness(ModeSettings.BrightnessLevel.PERCENT_5);
        settings.setTimeout( ModeSettings.TimeoutOption.SEC_15 );
        settings.setVibrate( false );
        settings.setWifi( false );
        settings.setBluetooth( false );
        settings.setSync( false );
        settings.setHaptic( false );
        item.setSettings(settings);
        modes.add( item );

        item = new ModeItem(-1002, R.drawable.icon_charging,
                context.getString(R.string.mode_general), context.getString(R.string.mode_general_description));
        settings = new ModeSettings();
        settings.setBrightness(ModeSettings.BrightnessLevel.AUTO);
        settings.setTimeout( ModeSettings.TimeoutOption.SEC_30 );
        settings.setVibrate( true );
        settings.setWifi( false );
        settings.setBluetooth( false );
        settings.setSync( false );
        settings.setHaptic( false );
        item.setSettings(settings);
        modes.add( item );

        item = new ModeItem(-1003, R.drawable.icon_sleepmode,
                context.getString(R.string.mode_sleep), context.getString(R.string.mode_sleep_description));
        settings = new ModeSettings();
        settings.setBrightness(ModeSettings.BrightnessLevel.PERCENT_10);
        settings.setTimeout( ModeSettings.TimeoutOption.SEC_15 );
        settings.setVibrate( false );
        settings.setWifi( false );
        settings.setBluetooth( false );
        settings.setSync( false );
        settings.setHaptic( false );
        item.setSettings(settings);
        modes.add( item );

        MMKV modeMmkv = BatteryStore.getMmkv();
        // On the first entry the custom name comes from a resource string. After that it comes
        // from the stored "custom_mode_name", or "My mode" if that key is absent.
        item = new ModeItem(-1004, R.drawable.icon_my_mode,
                (isFirstEnter ? context.getString(R.string.mode_mymode) : modeMmkv.getString("custom_mode_name", "My mode")),
                context.getString(R.string.mode_custom_description));
        if (isFirstEnter) {
            settings = new ModeSettings();

            // Brightness
            boolean isAutoMode = false;
            // Reading a system setting can throw SettingNotFoundException; on failure isAutoMode
            // stays false and the manual brightness path is used.
            try {
                isAutoMode = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isAutoMode) {
                settings.setBrightness(ModeSettings.BrightnessLevel.AUTO);
            } else {
                int brightnessPercentage = 0;
                try {
                    int brightness = Settings.System.getInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS);
                    // Maps raw brightness 0–255 to an integer percent; e.g. 200 gives 20000/255 =
                    // 78, which lands in PERCENT_80, and 255 gives exactly 100.
                    brightnessPercentage = (brightness * 100) / 255;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Buckets: 100 → PERCENT_100, 70–99 → 80, 20–69 → 50, 10–19 → 10, below 10 → 5. A
                // failed read leaves 0, which gives PERCENT_5; raw 25 gives 2500/255 = 9 and also
                // PERCENT_5.
                if (brightnessPercentage == 100) {
                    settings.setBrightness(ModeSettings.BrightnessLevel.PERCENT_100);
                } else if (brightnessPercentage < 100 && brightnessPercentage >= 70) {
                    settings.setBrightness(ModeSettings.BrightnessLevel.PERCENT_80);
                } else if (brightnessPercentage < 70 && brightnessPercentage >= 20) {
                    settings.setBrightness(ModeSettings.BrightnessLevel.PERCENT_50);
                } else if (brightnessPercentage < 20 && brightnessPercentage >= 10) {
                    settings.setBrightness(ModeSettings.BrightnessLevel.PERCENT_10);
                } else {
                    settings.setBrightness(ModeSettings.BrightnessLevel.PERCENT_5);
                }
            }

            // Timeout
            long timeoutMillis = 0;
            // A failed read leaves 0, which matches no option below and falls back to SEC_30.
            try {
                timeoutMillis = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ModeSettings.TimeoutOption timeout;
            // Only exact millisecond matches map to an option. A system value such as 45000, or 15
            // minutes, also falls through to SEC_30.
            if (timeoutMillis == TimeUnit.SECONDS.toMillis(15)) {
                timeout = ModeSettings.TimeoutOption.SEC_15;
            } else if (timeoutMillis == TimeUnit.SECONDS.toMillis(30)) {
                timeout = ModeSettings.TimeoutOption.SEC_30;
            } else if (timeoutMillis == TimeUnit.MINUTES.toMillis(1)) {
                timeout = ModeSettings.TimeoutOption.MIN_01;
            } else if (timeoutMillis == TimeUnit.MINUTES.toMillis(2)) {
                timeout = ModeSettings.TimeoutOption.MIN_02;
            } else if (timeoutMillis == TimeUnit.MINUTES.toMillis(5)) {
                timeout = ModeSettings.TimeoutOption.MIN_05;
            } else if (timeoutMillis == TimeUnit.MINUTES.toMillis(10)) {
                timeout = ModeSettings.TimeoutOption.MIN_10;
            } else if (timeoutMillis == TimeUnit.MINUTES.toMillis(30)) {
                timeout = ModeSettings.TimeoutOption.MIN_30;
            } else {
                timeout = ModeSettings.TimeoutOption.SEC_30;
            }
            settings.setTimeout(timeout);

            // Vibrate
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            // True only for the vibrate-only ringer mode; normal and silent ringer modes both
            // record false.
            boolean isVibrate = audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
            settings.setVibrate(isVibrate);

            // Wifi
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            settings.setWifi(wifiManager == null ? false : wifiManager.isWifiEnabled());

            // Bluetooth
            BluetoothManager bluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            // A device with no Bluetooth adapter records Bluetooth as off.
            settings.setBluetooth(bluetoothAdapter == null ? false : bluetoothAdapter.isEnabled());
            // Sync
            settings.setSync(ContentResolver.getMasterSyncAutomatically());

            //Haptic
            boolean isHaptic = false;
            try {
                // Any nonzero stored value counts as enabled.
                isHaptic = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.HAPTIC_FEEDBACK_ENABLED) != 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            settings.setHaptic(isHaptic);

            // Persists the snapshot so that later loads, which take the else branch below, can
            // rebuild the custom mode from storage.
            ModelUtil.saveSettings(settings, modeMmkv);

            // Set after saveSettings so this branch runs only once; later loads read the stored
            // values.
            modeMmkv.putBoolean("is_first_enter_mode", false);
            // The seeded custom mode starts as the selected one, which matches the default used
            // when the adapter's selectedId is read below.
            modeMmkv.putInt("selected_mode_id", -1004);
        } else {
            // Rebuilds the custom settings from keys in modeMmkv. Each lookup maps a stored int or
            // long back to its enum by comparing it with getValue or getMillis.
            settings = new ModeSettings();

            // Brightness
            int brightness = modeMmkv.getInt("screen_brightness", ModeSettings.BrightnessLevel.AUTO.getValue());
            if (brightness == ModeSettings.BrightnessLevel.AUTO.getValue()) {
                settings.setBrightness(ModeSettings.BrightnessLevel.AUTO);
            } else if (brightness == ModeSettings.BrightnessLevel.PERCENT_5.getValue()) {
                settings.setBrightness(ModeSettings.BrightnessLevel.PERCENT_5);
            } else if (brightness == ModeSettings.BrightnessLevel.PERCENT_10.getValue()) {
                settings.setBrightness(ModeSettings.BrightnessLevel.PERCENT_10);
            } else if (brightness == ModeSettings.BrightnessLevel.PERCENT_50.getValue()) {
                settings.setBrightness(ModeSettings.BrightnessLevel.PERCENT_50);
            } else if (brightness == ModeSettings.BrightnessLevel.PERCENT_80.getValue()) {
                settings.setBrightness(ModeSettings.BrightnessLevel.PERCENT_80);
            } else if (brightness == ModeSettings.BrightnessLevel.PERCENT_100.getValue()) {
                settings.setBrightness(ModeSettings.BrightnessLevel.PERCENT_100);
            } else {
                // An unrecognized stored brightness value falls back to AUTO, the same result as a
                // missing key.
                settings.setBrightness(ModeSettings.BrightnessLevel.AUTO);
            }

            // Timeout
            long timeoutMillis = modeMmkv.getLong("screen_timeout", ModeSettings.TimeoutOption.SEC_30.getMillis());
            ModeSettings.TimeoutOption timeout;
            if (timeoutMillis == ModeSettings.TimeoutOption.SEC_15.getMillis()) {
                timeout = ModeSettings.TimeoutOption.SEC_15;
            } else if (timeoutMillis == ModeSettings.TimeoutOption.SEC_30.getMillis()) {
                timeout = ModeSettings.TimeoutOption.SEC_30;
            } else if (timeoutMillis == ModeSettings.TimeoutOption.MIN_01.getMillis()) {
                timeout = ModeSettings.TimeoutOption.MIN_01;
            } else if (timeoutMillis == ModeSettings.TimeoutOption.MIN_02.getMillis()) {
                timeout = ModeSettings.TimeoutOption.MIN_02;
            } else if (timeoutMillis == ModeSettings.TimeoutOption.MIN_05.getMillis()) {
                timeout = ModeSettings.TimeoutOption.MIN_05;
            } else if (timeoutMillis == ModeSettings.TimeoutOption.MIN_10.getMillis()) {
                timeout = ModeSettings.TimeoutOption.MIN_10;
            } else if (timeoutMillis == ModeSettings.TimeoutOption.MIN_30.getMillis()) {
                timeout = ModeSettings.TimeoutOption.MIN_30;
            } else {
                // Unknown stored millis fall back to SEC_30, matching the default used when the
                // key is absent.
                timeout = ModeSettings.TimeoutOption.SEC_30;
            }
            settings.setTimeout(timeout);

            // Vibrate
            settings.setVibrate(modeMmkv.getBoolean("is_vibrate", false));

            // Wifi
            settings.setWifi(modeMmkv.getBoolean("is_wifi_on", false));

            // Bluetooth
            settings.setBluetooth(modeMmkv.getBoolean("is_bluetooth_on", false));

            // Sync
            settings.setSync(modeMmkv.getBoolean("is_sync_on", false));

            //Haptic
            settings.setHaptic(modeMmkv.getBoolean("is_haptic_feedback_on", false));
        }

        item.setSettings(settings);
        modes.add( item );
        // The adapter takes this list itself, not a copy. notifyDataSetChanged below redraws every
        // row because the whole list is replaced.
        adapter.modes = modes;

        // The default -1004 selects the custom mode when no selection has been stored.
        adapter.selectedId = mmkv.getInt("selected_mode_id", -1004);
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated row so that binding does not repeat
     * findViewById.
     */
    class ModeViewHolder extends RecyclerView.ViewHolder {

        RippleView modeContent;
        ImageView modeImage;
        TextView modeName;
        TextView modeDescription;
        CheckBox modeCheckbox;
        ImageView editIcon;

        public ModeViewHolder(View itemView) {
            super(itemView);
            modeImage = itemView.findViewById(R.id.mode_img);
            modeName = itemView.findViewById(R.id.mode_name);
            modeDescription = itemView.findViewById(R.id.mode_description);
            modeCheckbox = itemView.findViewById(R.id.mode_checkbox);
            editIcon = itemView.findViewById(R.id.iv_edit_mode);
            modeContent = itemView.findViewById(R.id.mode_content);
        }
    }

    class ModeAdapter extends RecyclerView.Adapter {

        /**
         * Starts empty so getItemCount returns 0 until the first loadModes call.
         */
        List<ModeItem> modes = new ArrayList<>();
        /**
         * Id of the mode shown as checked; it is compared against ModeItem ids, not list
         * positions.
         */
        int selectedId;

        /**
         * Lets code that holds only the adapter reach the enclosing fragment.
         */
        ModeListFragment fragment() {
            return ModeListFragment.this;
        }

        @Override
        public int getItemCount() {
            return modes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ModeViewHolder modeViewHolder = (ModeViewHolder)holder;
            // Skips binding entirely while the list is empty.
            if (modes.size() > 0) {
                ModeItem modeItem = modes.get(position);
                modeViewHolder.modeImage.setImageResource(modeItem.getImageRes());
                modeViewHolder.modeName.setText(modeItem.getName());
                modeViewHolder.modeDescription.setText(modeItem.getDescription());
                // The checkbox only displays the selection. It is made unclickable so that taps do
                // not toggle it and instead reach the row's ripple listener.
                modeViewHolder.modeCheckbox.setChecked(selectedId == modeItem.getId());
                modeViewHolder.modeCheckbox.setClickable(false);
                // Rows are recycled, so visibility is set in both branches; otherwise a row reused
                // from the custom mode would keep showing the edit icon on a preset.
                if (modeItem.getId() == -1004) {
                    modeViewHolder.editIcon.setVisibility(View.VISIBLE);
                    modeViewHolder.editIcon.setOnClickListener(new EditClickListener(this, modeItem));
                } else {
                    modeViewHolder.editIcon.setVisibility(View.GONE);
                }
                // The listener is rebuilt on every bind so it captures the mode now shown in this
                // recycled row.
                modeViewHolder.modeContent.setOnRippleClickListener(new ContentClickListener(this, modeItem));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mode_item_layout, parent, false);
            return new ModeViewHolder(v);
        }
    }

    /**
     * Starts the editor through the fragment rather than the activity, so the result comes back to
     * this fragment under request code 1111.
     */
    static void startEditActivity(ModeListFragment fragment, ModeItem item) {
        Intent intent = ModeEditActivity.createIntent(fragment.getActivity(), item);

        fragment.startActivityForResult(intent, 1111);
    }
}
