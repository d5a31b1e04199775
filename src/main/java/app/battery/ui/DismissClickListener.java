/*
 * Closes the mode dialog without applying anything; ModeDialogFragment attaches it to the cancel
 * button.
 */
package app.battery.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ModeDialogFragment owner;

    DismissClickListener(ModeDialogFragment modeDialogFragment) {
        this.owner = modeDialogFragment;
    }

    @Override 
    public void onClick(View view) {
        this.owner.getDialog().dismiss();
    }
}
