/*
 * Handles a pick in the brightness dialog built by EditModeFragment.showBrightnessDialog: it shows
 * the chosen label, stores the matching BrightnessLevel in the edited mode's settings, and closes
 * the dialog.
 */
package app.battery.ui;

import android.content.DialogInterface;

import app.battery.model.ModeSettings;

class BrightnessClickListener implements DialogInterface.OnClickListener {
    final String[] labels;
    final EditModeFragment owner;

    BrightnessClickListener(EditModeFragment editModeFragment, String[] labels) {
        this.owner = editModeFragment;
        this.labels = labels;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        this.owner.brightnessText.setText(this.labels[which]);
        // Indexing values() works because the label array was filled from values() in the same
        // order.
        this.owner.mode.getSettings().setBrightness(ModeSettings.BrightnessLevel.values()[which]);
        dialogInterface.dismiss();
    }
}
