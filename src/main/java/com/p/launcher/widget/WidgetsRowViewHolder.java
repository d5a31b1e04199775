/*
 * Holds one widgets-tray row view and looks up its cell container and section title once, so
 * binding code can reuse them.
 */
package com.p.launcher.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;
import com.p.launcher.BubbleTextView;

/**
 * Holder for each row in widgets tray.
 */
public class WidgetsRowViewHolder extends RecyclerView.ViewHolder {

    public final ViewGroup cellContainer;
    public final BubbleTextView title;

    /**
     * Both lookups run once here against the given row view; findViewById yields null for an id
     * missing from that layout.
     */
    public WidgetsRowViewHolder(ViewGroup itemView) {
        super(itemView);
        cellContainer = (ViewGroup) itemView.findViewById(R.id.widgets_cell_list);
        title = itemView.findViewById(R.id.section);
    }
}
