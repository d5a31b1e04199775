/*
 * Shows a read-only summary of one mode's settings in a dialog with cancel and apply buttons. The
 * data comes from the static fields modeName, mode and selectedId, which must be assigned before
 * the dialog shows, because nothing in this class sets them. onResume copies them into the text
 * views, and ApplyClickListener reads them when apply is tapped. getInstance hands out one shared
 * fragment. modeNameFrom reads the mode name back out of the "apply_mode_broadcast" intents that
 * the apply paths send.
 */
package app.battery.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.battery.model.ModeSettings;

import com.welrovan.plauncher.R;

public class ModeDialogFragment extends DialogFragment {
    TextView brightnessText;
    TextView timeoutText;
    TextView vibrateText;
    TextView modeNameText;
    TextView wifiText;
    TextView bluetoothText;
    TextView syncText;
    TextView hapticText;
    TextView cancelButton;
    TextView applyButton;
    /**
     * Static, so the dialog always shows whatever was assigned last, whichever instance displays
     * it.
     */
    static String modeName;
    static ModeSettings mode;
    static int selectedId;
    private static ModeDialogFragment instance;

    public static String modeNameFrom(Intent intent) {
        return intent.getStringExtra("extra_mode_name");
    }

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    static ModeDialogFragment getInstance() {
        if (instance == null) {
            instance = new ModeDialogFragment();
        }
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated without a parent because setView places the view in the dialog's own container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.mode_content_dialog, null);
        this.modeNameText = (TextView) view.findViewById(R.id.mode_name);
        this.brightnessText = (TextView) view.findViewById(R.id.tv_brightness);
        this.timeoutText = (TextView) view.findViewById(R.id.tv_timeout);
        this.vibrateText = (TextView) view.findViewById(R.id.tv_vibrate);
        this.wifiText = (TextView) view.findViewById(R.id.tv_wifi);
        this.bluetoothText = (TextView) view.findViewById(R.id.tv_bluetooth);
        this.syncText = (TextView) view.findViewById(R.id.tv_sync);
        this.hapticText = (TextView) view.findViewById(R.id.tv_haptic_feedback);
        this.cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        this.applyButton = (TextView) view.findViewById(R.id.tv_apply);
        this.cancelButton.setOnClickListener(new DismissClickListener(this));
        this.applyButton.setOnClickListener(new ApplyClickListener(this));
        // A cancelable dialog can be closed with the back key, which like the cancel button
        // applies nothing.
        builder.setView(view).setCancelable(true);
        return builder.create();
    }

    /**
     * Maps a flag to the localized on or off string.
     */
    private String stateText(boolean on) {
        return on ? getActivity().getString(R.string.on_str) : getActivity().getString(R.string.off_str);
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        // If either static is still null, the views keep their layout text. Filling them in
        // onResume means a reopened shared instance shows the current statics.
        if (mode != null && modeName != null) {
            this.modeNameText.setText(modeName);
            this.brightnessText.setText(mode.getBrightness().getLabel(activity));
            this.timeoutText.setText(mode.getTimeout().getLabel(activity));
            this.vibrateText.setText(stateText(mode.isVibrate()));
            this.wifiText.setText(stateText(mode.isWifi()));
            this.bluetoothText.setText(stateText(mode.isBluetooth()));
            this.syncText.setText(stateText(mode.isSync()));
            this.hapticText.setText(stateText(mode.isHaptic()));
        }
    }
}
