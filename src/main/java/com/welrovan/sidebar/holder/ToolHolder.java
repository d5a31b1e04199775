/*
 * Holds the views of one tool grid tile, looked up once when the holder is made so binding can
 * reuse them.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;

/** One tile of the tool grid. */
public class ToolHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView label;
    public View container;

    /**
     * Any of the three fields is null if the inflated layout lacks that id.
     */
    public ToolHolder(Context context, View view) {
        super(view);
        icon = view.findViewById(R.id.tool_icon);
        label = view.findViewById(R.id.tool_label);
        container = view.findViewById(R.id.tool_container);
    }
}
