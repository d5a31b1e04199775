package app.battery.ui;

import android.view.View;

import app.battery.model.ModeItem;

/** The edit icon of the custom mode opens the mode editor. */
class EditClickListener implements View.OnClickListener {
    final ModeListFragment.ModeAdapter adapter;
    final ModeItem item;

    EditClickListener(ModeListFragment.ModeAdapter adapter, ModeItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Opens the editor from the adapter's fragment with this row's mode.
        ModeListFragment.startEditActivity(adapter.fragment(), item);
    }
}
