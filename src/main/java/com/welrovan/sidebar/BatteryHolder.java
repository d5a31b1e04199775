package com.welrovan.sidebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;
import com.welrovan.sidebar.view.BatteryToolView;

/** The battery card: the battery level; a tap opens the battery screen. */
public class BatteryHolder extends RecyclerView.ViewHolder {
    private final BatteryToolView batteryTool;

    public BatteryHolder(Context context, View view) {
        super(view);
        batteryTool = view.findViewById(R.id.battery_tool);
    }

    /** The tool follows the battery while the sidebar is shown; pause() stops that. */
    public BatteryToolView getBatteryTool() {
        return batteryTool;
    }

    public View getItemView() {
        return itemView;
    }

    /** A hidden card also gets 0x0 params, so the list leaves no gap for it. */
    public void setItemVisible(boolean show) {
        setVisible(itemView, show);
    }

    static void setVisible(View itemView, boolean show) {
        // Reuses the view's existing params, so the view must already have them from its parent;
        // null params would throw here.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Width MATCH_PARENT with height WRAP_CONTENT restores a full-width card sized to its
        // content.
        params.width = show ? ViewGroup.LayoutParams.MATCH_PARENT : 0;
        params.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        itemView.setVisibility(show ? View.VISIBLE : View.GONE);
        itemView.setLayoutParams(params);
    }
}
