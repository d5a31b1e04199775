/*
 * Edits one ModeItem and applies it. newInstance passes the mode in the arguments bundle, and
 * onCreateView reads it back. The name field, the two choice rows and five check boxes are wired
 * to write straight into that mode's settings, then the widgets are filled from it. The brightness
 * and timeout rows open single-choice dialogs whose listeners update both the row text and the
 * settings. Unless ModelUtil.isLocked reports a lock, the apply button runs applyMode, which
 * applies and saves the settings, stores the mode id and name, broadcasts "apply_mode_broadcast"
 * and goes back.
 */
package app.battery.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.battery.model.ModeItem;
import app.battery.model.ModeSettings;

import com.battery.battery.BatteryStore;
import com.battery.util.ModelUtil;
import com.welrovan.plauncher.R;
import com.tencent.mmkv.MMKV;

public class EditModeFragment extends Fragment {
    private android.widget.EditText nameInput;
    TextView brightnessText;
    TextView timeoutText;
    private CheckBox vibrateCheck;
    private CheckBox wifiCheck;
    private CheckBox bluetoothCheck;
    private CheckBox syncCheck;
    private CheckBox hapticCheck;
    ModeItem mode;
    private static EditModeFragment instance;
    private Button applyButton;
    private android.view.View brightnessRow;
    private android.view.View timeoutRow;

    static void applyMode(EditModeFragment editModeFragment) { //应用并保存模式设置，发送广播后返回
        editModeFragment.getActivity();
        MMKV mmkv = BatteryStore.getStore();
        // The same settings object is first applied to the device and then saved into the store.
        ModelUtil.applySettings(editModeFragment.getActivity(), editModeFragment.mode.getSettings());
        ModelUtil.saveSettings(editModeFragment.mode.getSettings(), mmkv);
        // The id uses the same key as ModeDialogFragment's apply button; the custom name is stored
        // only on this path.
        mmkv.putInt("selected_mode_id", editModeFragment.mode.getId());
        mmkv.putString("custom_mode_name", editModeFragment.mode.getName());
        Intent intent = new Intent("apply_mode_broadcast");
        intent.putExtra("extra_mode_name", editModeFragment.mode.getName());
        LocalBroadcastManager.getInstance(editModeFragment.getActivity()).sendBroadcast(intent);
        // Going back leaves the editor once the broadcast has gone out.
        editModeFragment.getActivity().onBackPressed();
    }

    static void showBrightnessDialog(EditModeFragment editModeFragment) { //显示亮度调节框
        if (editModeFragment == null) {
            // A null fragment ends here in a NullPointerException, because throw null throws one.
            throw null;
        }
        int checked = 0;
        String[] labels = new String[ModeSettings.BrightnessLevel.values().length];
        ModeSettings.BrightnessLevel[] values = ModeSettings.BrightnessLevel.values();
        for (int index = 0; index < values.length; index++) {
            labels[index] = values[index].getLabel(editModeFragment.getActivity());
            // The preselected row is found by comparing localized labels with the current level's
            // label. If none match, row 0 stays checked; if several match, the last one wins.
            if (labels[index].equals(editModeFragment.mode.getSettings().getBrightness().getLabel(editModeFragment.getActivity()))) {
                checked = index;
            }
        }
        // The listener gets the same labels array, so the index it receives maps back to both the
        // label and the enum value.
        new AlertDialog.Builder(editModeFragment.getActivity()).setTitle(R.string.screen_brightness).setSingleChoiceItems(labels, checked, new BrightnessClickListener(editModeFragment, labels)).create().show();
    }

    /**
     * Works the same way as the brightness dialog, using the timeout labels; TimeoutClickListener
     * maps the picked index back to TimeoutOption.values().
     */
    static void showTimeoutDialog(EditModeFragment editModeFragment) { //显示时间调节框
        if (editModeFragment == null) {
            throw null;
        }
        int checked = 0;
        String[] labels = new String[ModeSettings.TimeoutOption.values().length];
        ModeSettings.TimeoutOption[] values = ModeSettings.TimeoutOption.values();
        for (int index = 0; index < values.length; index++) {
            labels[index] = values[index].getLabel(editModeFragment.getActivity());
            if (labels[index].equals(editModeFragment.mode.getSettings().getTimeout().getLabel(editModeFragment.getActivity()))) {
                checked = index;
            }
        }
        new AlertDialog.Builder(editModeFragment.getActivity()).setTitle(R.string.screen_timeout).setSingleChoiceItems(labels, checked, new TimeoutClickListener(editModeFragment, labels)).create().show();
    }

    /**
     * Every call returns the one static instance with its arguments replaced by the new mode, so
     * only one editor fragment ever exists.
     */
    public static EditModeFragment newInstance(ModeItem modeItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.battery.battery.extra_edit_mode", modeItem);
        if (instance == null) {
            instance = new EditModeFragment();
        }
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) { //编辑模式页面的布局
        View view = layoutInflater.inflate(R.layout.fragment_edit_mode, viewGroup, false);
        this.nameInput = (EditText) view.findViewById(R.id.et_mode_name);
        this.brightnessText = (TextView) view.findViewById(R.id.tv_brightness_percent);
        this.timeoutText = (TextView) view.findViewById(R.id.tv_timeout);
        this.vibrateCheck = (CheckBox) view.findViewById(R.id.switch_vibrate);
        this.wifiCheck = (CheckBox) view.findViewById(R.id.switch_wifi);
        this.bluetoothCheck = (CheckBox) view.findViewById(R.id.switch_bluetooth);
        this.syncCheck = (CheckBox) view.findViewById(R.id.switch_sync);
        this.hapticCheck = (CheckBox) view.findViewById(R.id.switch_haptic_feedback);
        this.applyButton = (Button) view.findViewById(R.id.btn_edit_apply);
        this.brightnessRow = view.findViewById(R.id.ll_brightness);
        this.timeoutRow = view.findViewById(R.id.ll_timeout);
        this.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When ModelUtil.isLocked is true, the tap does nothing.
                if (!ModelUtil.isLocked(EditModeFragment.this.getActivity())) {
                    applyMode(EditModeFragment.this);
                }
            }
        });
        // This reads the bundle put in by newInstance; a fragment created without arguments has no
        // bundle to read.
        this.mode = (ModeItem) getArguments().getSerializable("com.battery.battery.extra_edit_mode");
        // With no mode, no listener is attached and the widgets keep the values from the layout.
        if (this.mode != null) { //为各选项设置监听
            // The check-box listeners below write into this settings reference, so applyMode picks
            // up their changes.
            final ModeSettings settings = this.mode.getSettings();
            this.nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The name is copied on every edit, so applyMode can use mode.getName directly
                    // without reading the field.
                    EditModeFragment.this.mode.setName(EditModeFragment.this.nameInput.getText().toString());
                }
            });
            this.brightnessRow.setOnClickListener(new View.OnClickListener() {
                @Override 
                public void onClick(View view) {
                    EditModeFragment.showBrightnessDialog(EditModeFragment.this);
                }
            });
            this.timeoutRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditModeFragment.showTimeoutDialog(EditModeFragment.this);
                }
            });
            this.vibrateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override 
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    settings.setVibrate(isChecked);
                }
            });
            this.wifiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    settings.setWifi(isChecked);
                }
            });
            this.bluetoothCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    settings.setBluetooth(isChecked);
                }
            });
            this.syncCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    settings.setSync(isChecked);
                }
            });
            this.hapticCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    settings.setHaptic(isChecked);
                }
            });
        }
        // This block runs after the listeners are attached, so setText and setChecked trigger
        // them. Each one writes back the value it was just given; a null name comes back as an
        // empty string, since EditText shows null as empty.
        if (this.mode != null) { //初始化各个状态
            ModeSettings settings = this.mode.getSettings();
            this.nameInput.setText(this.mode.getName());
            // AUTO shows its own string; every other level shows getPercent followed by "%",
            // unlike the dialog, which shows labels.
            if (settings.getBrightness() == ModeSettings.BrightnessLevel.AUTO) {
                this.brightnessText.setText(R.string.brightness_auto);
            } else {
                this.brightnessText.setText(settings.getBrightness().getPercent() + "%");
            }
            this.timeoutText.setText(settings.getTimeout().getLabel(getActivity()));
            this.vibrateCheck.setChecked(settings.isVibrate());
            this.wifiCheck.setChecked(settings.isWifi());
            this.bluetoothCheck.setChecked(settings.isBluetooth());
            this.syncCheck.setChecked(settings.isSync());
            this.hapticCheck.setChecked(settings.isHaptic());
        }
        return view;
    }
}
