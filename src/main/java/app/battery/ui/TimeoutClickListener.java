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

    TimeoutClickListener(EditModeFragment editModeFragment, String[] strArr) {
        this.owner = editModeFragment;
        this.labels = strArr;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        String str = this.labels[i];
        this.owner.timeoutText.setText(str);
        // values()[i] relies on the dialog list being built from values() in the same order.
        this.owner.mode.getSettings().setTimeout(ModeSettings.TimeoutOption.values()[i]);
        dialogInterface.dismiss();

    }
}
