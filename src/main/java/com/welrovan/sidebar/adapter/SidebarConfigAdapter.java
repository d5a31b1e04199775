/*
 * Binds the list of sidebar settings rows. Each row shows a title and an icon whose look reflects
 * one boolean from the sidebar_pref store. Rows 0 to 3 map to showMemoryClean, showBatteryManage,
 * showStorageManage and load_news, each true when unset. Every bind re-reads the store, so a
 * notifyDataSetChanged after a stored value changes is enough to update a row. Icon taps are
 * handed to SidebarToggleListener with the row position and holder.
 */
package com.welrovan.sidebar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;
import com.welrovan.sidebar.SidebarContainerView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

public class SidebarConfigAdapter extends RecyclerView.Adapter<SidebarConfigAdapter.ConfigViewHolder> {

    /**
     * Read once when the adapter is built, so a change to sidebar_night_key afterwards shows only
     * in a new adapter.
     */
    private boolean nightMode = MMKV.defaultMMKV().getBoolean("sidebar_night_key", false);
    private ArrayList<String> items = new ArrayList<>();

    Context context;
    SharedPreferences prefs;
    private boolean showMemoryClean;
    private boolean showBatteryManage;
    private boolean showStorageManage;
    private boolean loadNews;
    private RecyclerView recyclerView;

    /**
     * The given list replaces the initial empty one and is held by reference, so getItemCount
     * follows later changes to it. The cached flags read here are read again on each bind.
     */
    public SidebarConfigAdapter(Context context, ArrayList<String> items, RecyclerView recyclerView) {
        this.items = items;
        prefs = MMKV.mmkvWithID("sidebar_pref");
        boolean newsEnabled = SidebarContainerView.loadNewsEnabled;
        loadNews = prefs.getBoolean("load_news", true);
        showMemoryClean = prefs.getBoolean("showMemoryClean", true);
        showBatteryManage = prefs.getBoolean("showBatteryManage", true);
        showStorageManage = prefs.getBoolean("showStorageManage", true);
        this.recyclerView = recyclerView;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ConfigViewHolder holder, int position) {
        holder.title.setText(items.get(position));
        holder.icon.setOnClickListener(new SidebarToggleListener(this, position, holder));
        prefs = MMKV.mmkvWithID("sidebar_pref");
        // Rows past index 3 get a title and a listener but no style update, so they keep whatever
        // look the layout or an earlier bind gave them.
        if (position == 0) {
            showMemoryClean = prefs.getBoolean("showMemoryClean", true);
            updateItemStyle(showMemoryClean, holder.title, holder.icon);
        } else if (position == 1) {
            showBatteryManage = prefs.getBoolean("showBatteryManage", true);
            updateItemStyle(showBatteryManage, holder.title, holder.icon);
        } else if (position == 2) {
            showStorageManage = prefs.getBoolean("showStorageManage", true);
            updateItemStyle(showStorageManage, holder.title, holder.icon);
        } else if (position == 3) {
            boolean newsEnabled = SidebarContainerView.loadNewsEnabled;
            loadNews = prefs.getBoolean("load_news", true);
            updateItemStyle(loadNews, holder.title, holder.icon);
        }
    }

    /**
     * True only when the context is an Activity and both external-storage read and write
     * permissions are granted. Any other context yields false.
     */
    static boolean hasStoragePermission(SidebarConfigAdapter adapter) {
        boolean granted = false;
        Context context = adapter.context;
        if ((context instanceof Activity)) {
            Activity activity = (Activity) context;
            int readPermission = activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            int writePermission = activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        }
        return granted;
    }

    /**
     * Shown items get #ff666666 text, or white in night mode, and the item_display icon. Hidden
     * items get #ffcccccc text, or #999999 in night mode, and the item_hide icon.
     */
    public void updateItemStyle(boolean show, TextView tv, ImageView iv) {
        int resid;
        if (show) {
            tv.setTextColor(Color.parseColor(nightMode ? "#ffffff" : "#ff666666"));
            resid = R.drawable.item_display;
        } else {
            tv.setTextColor(Color.parseColor(nightMode ? "#999999" : "#ffcccccc"));
            resid = R.drawable.item_hide;
        }
        iv.setImageResource(resid);
    }


    @Override
    public ConfigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConfigViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siderbar_configs_item, parent, false));
    }

    public static class ConfigViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView title;

        public ConfigViewHolder(View view) {
            super(view);
            // Whole-row taps reach this holder's own onClick below. Toggling is wired only on the
            // icon, in onBindViewHolder.
            view.setOnClickListener(this);
            this.title = (TextView) view.findViewById(R.id.tv);
            this.icon = (ImageView) view.findViewById(R.id.item_sign);
        }

        public void onClick(View view) {
        }
    }
}
