/*
 * Holds the row that hosts the tool grid's own RecyclerView.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;

/** The row that holds the tool grid. */
public class ToolListHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;

    public ToolListHolder(Context context, View view) {
        super(view);
        recyclerView = view.findViewById(R.id.tool_list_view);
    }
}
