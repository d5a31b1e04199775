/*
 * Handles a tap on a mode row. It first writes the mode's settings, name and id into
 * ModeDialogFragment's static fields, then shows the shared dialog instance, which reads those
 * fields.
 */
package app.battery.ui;

import com.welrovan.theme.store.RippleView;

import app.battery.model.ModeItem;

/** A tap on a mode shows its details, from where it is applied. */
class ContentClickListener implements RippleView.OnRippleClickListener {
    final ModeListFragment.ModeAdapter adapter;
    final ModeItem item;

    ContentClickListener(ModeListFragment.ModeAdapter adapter, ModeItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onRippleClick(RippleView view) {
        ModeDialogFragment.mode = item.getSettings();
        ModeDialogFragment.modeName = item.getName();
        ModeDialogFragment.selectedId = item.getId();
        ModeDialogFragment dialog = ModeDialogFragment.getInstance();
        // The dialog instance is shared, so it is shown only when not already added, since adding
        // an added fragment again is not allowed.
        if (!dialog.isAdded()) {
            dialog.show(adapter.fragment().getParentFragmentManager(), "mode_dialog");
        }
    }
}
