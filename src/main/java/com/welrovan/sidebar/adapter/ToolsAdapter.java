/*
 * Binds the sidebar's tool tiles from a list of BubbleTextView items, copying each item's top icon
 * and text into a ToolHolder. Positions 0 to 4 are fixed tools (torch, camera, calculator,
 * ringtone, eye protection) with their own click listeners. Later positions launch the app named
 * by the item. The listeners share this adapter's package-private fields: the camera handle, the
 * eye-protection controllers and the overlay-ready flag.
 */
package com.welrovan.sidebar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;
import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.ProtectionPrefs;
import com.welrovan.sidebar.holder.ToolHolder;
import com.welrovan.sidebar.utils.SidebarUtils;
import com.welrovan.sidebar.view.ProtectionOverlayController;
import com.welrovan.sidebar.view.XiaomiProtectionController;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class ToolsAdapter extends RecyclerView.Adapter<ToolHolder> {
    // 摄像头
    Camera camera;
    /**
     * Both start null. ToggleClickListener creates one and nulls the other on each tap, and
     * useXiaomiController says which one is live.
     */
    ProtectionOverlayController screenFilter;
    XiaomiProtectionController xiaomiController;
    boolean useXiaomiController;
    /**
     * Last holder bound. refreshItems uses it only to tell whether any row has been bound yet.
     */
    private ToolHolder currentHolder;
    /**
     * Cleared while a permission dialog opened by ToggleClickListener is waiting, and set back to
     * true by that dialog's button.
     */
    boolean overlayReady = true;
    Context context;
    List<BubbleTextView> items;
    LayoutInflater inflater;

    public ToolsAdapter(Context context, List<BubbleTextView> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 刷新开关
     */
    static void refreshToggle(ToolsAdapter adapter) {
        // Requires that ToggleClickListener has run at least once, since the controller picked
        // here is otherwise still null.
        if (adapter.useXiaomiController) {
            adapter.xiaomiController.refresh();
        } else {
            adapter.screenFilter.refresh();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first tile, the torch, uses view type 1 and its own layout; every other tile
        // uses type 2.
        return position == 0 ? 1 : 2;
    }

    /**
     * 刷新应用程序项目
     */
    public void refreshItems() {
        if (currentHolder == null) return;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ToolHolder holder, int position) {
        int color;
        currentHolder = holder;
        // A null entry skips the whole bind, so a recycled holder keeps its previous icon, text
        // and listeners.
        if (items.get(position) != null) {
            // Index 1 of getCompoundDrawables is the top drawable, in left, top, right, bottom
            // order.
            Drawable firstDrawable = items.get(position).getCompoundDrawables()[1];
            color = SidebarUtils.getIconColor(context, 3);
            // Only the five fixed tools are tinted, and only when getIconColor does not return -1.
            if (position < 5 && color != -1) {
                firstDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
            holder.icon.setImageDrawable(firstDrawable);
            holder.label.setText(items.get(position).getText());
            if (position == 0) {
                // 打开手电筒 Activity
                MMKV prefs = MMKV.mmkvWithID("sidebar_pref");
                holder.container.setOnClickListener(new TorchClickListener(this, prefs));
            } else if (position == 1) {
                holder.container.setOnClickListener(new CameraClickListener(this));
            } else if (position == 2) {
                // 计算器
                holder.container.setOnClickListener(new CalcClickListener(this));
            } else if (position == 3) {
                // 铃声
                holder.container.setOnClickListener(new RingClickListener(this));
            } else if (position == 4) {
                // 护眼
                if (ProtectionPrefs.isProtectionEnabled(context)) {
                    // This green matches the tint ToggleClickListener applies when it turns
                    // protection on, so a rebind keeps the tile's state visible.
                    holder.icon.setColorFilter(Color.parseColor("#69DF4D"));
                } else {
                    holder.icon.setColorFilter(color);
                }
                holder.container.setOnClickListener(new ToggleClickListener(this, holder));
                holder.container.setOnLongClickListener(new EyeProtectLongClickListener(this));
            } else {
                // 其它项目点击启动之
                BubbleTextView bubbleTextView = items.get(position);
                holder.container.setOnClickListener(new LaunchAppClickListener(this, bubbleTextView));
            }
        }

    }

    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ToolHolder(context, inflater.inflate(R.layout.sidebar_tool_item, parent, false));
        } else {
            return new ToolHolder(context, inflater.inflate(R.layout.sidebar_tool_item2, parent, false));
        }
    }
}
