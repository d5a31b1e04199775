/*
 * Holds the sidebar's storage card view and exposes its storage tool and root view to the adapter.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;
import com.welrovan.sidebar.view.StorageToolView;

/** The storage card: used and total storage; a tap opens the storage screen. */
public class StorageHolder extends RecyclerView.ViewHolder {
    private final StorageToolView storageTool;

    public StorageHolder(Context context, View view) {
        super(view);
        storageTool = view.findViewById(R.id.storage_tool);
    }

    public StorageToolView getStorageTool() {
        return storageTool;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Hides by both going GONE and shrinking the layout params to 0x0 through BatteryHolder's
     * shared helper, so the list leaves no empty gap.
     */
    public void setItemVisible(boolean show) {
        BatteryHolder.setVisible(itemView, show);
    }
}
