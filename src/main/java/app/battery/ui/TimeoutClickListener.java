package app.battery.ui;

import android.content.DialogInterface;

import app.battery.model.ModeSettings;

/**
 * The chosen index maps straight to the TimeoutOption at that position, so the labels must follow
 * enum order.
 */
class TimeoutClickListener implements DialogInterface.OnClickListener {
    final String[] labels;
    final EditModeFragment owner;

    TimeoutClickListener(EditModeFragment editModeFragment, String[] labels) {
        this.owner = editModeFragment;
        this.labels = labels;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        this.owner.timeoutText.setText(this.labels[which]);
        // values()[which] relies on the dialog list being built from values() in the same order.
        this.owner.mode.getSettings().setTimeout(ModeSettings.TimeoutOption.values()[which]);
        dialogInterface.dismiss();

    }
}
