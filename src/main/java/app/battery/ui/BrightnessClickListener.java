package app.battery.ui;

import android.content.DialogInterface;

import app.battery.model.ModeSettings;

/**
 * The chosen index maps straight to the BrightnessLevel at that position, so the labels must
 * follow enum order.
 */
class BrightnessClickListener implements DialogInterface.OnClickListener {
    final String[] labels;
    final EditModeFragment owner;

    BrightnessClickListener(EditModeFragment editModeFragment, String[] strArr) {
        this.owner = editModeFragment;
        this.labels = strArr;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        String str = this.labels[i];
        this.owner.brightnessText.setText(str);
        // An index outside the enum range would throw here.
        this.owner.mode.getSettings().setBrightness(ModeSettings.BrightnessLevel.values()[i]);
        dialogInterface.dismiss();
    }
}
