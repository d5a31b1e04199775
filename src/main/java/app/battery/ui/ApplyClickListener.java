/*
 * Applies the mode shown in ModeDialogFragment when its apply button is tapped. The settings go to
 * ModelUtil.applySettings, the selected id is persisted, a local "apply_mode_broadcast" carrying
 * the mode name is sent, and the dialog closes. It reads the dialog's static mode, selectedId and
 * modeName, so those must be assigned before the click.
 */
package app.battery.ui;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.battery.battery.BatteryStore;
import com.battery.util.ModelUtil;
import com.tencent.mmkv.MMKV;

class ApplyClickListener implements View.OnClickListener {
    final ModeDialogFragment owner;

    ApplyClickListener(ModeDialogFragment modeDialogFragment) {
        this.owner = modeDialogFragment;
    }
 
    @Override 
    public void onClick(View view) {
        ModelUtil.applySettings(this.owner.getActivity(), ModeDialogFragment.mode);
        int applyId = ModeDialogFragment.selectedId;
        MMKV mmkv = BatteryStore.getStore();
        // This is the same key that EditModeFragment.applyMode writes, so the latest apply from
        // either screen is the one stored.
        mmkv.putInt("selected_mode_id", applyId);
        Intent intent = new Intent("apply_mode_broadcast");
        intent.putExtra("extra_mode_name", ModeDialogFragment.modeName);
        LocalBroadcastManager.getInstance(this.owner.getActivity()).sendBroadcast(intent);
        this.owner.getDialog().dismiss();
    }
}
