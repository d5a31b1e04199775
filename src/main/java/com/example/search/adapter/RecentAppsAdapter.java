package com.example.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.p.launcher.AppInfo;
import com.p.launcher.recent.DrawerSortByFavoriteManager;
import com.welrovan.plauncher.R;

import java.util.ArrayList;

/**
 * A grid of apps (icon and name); a tap starts the app and counts it as recently used. An app
 * without a title is an empty place. On the OS launchers' see-through page the names are white.
 */
public class RecentAppsAdapter extends RecyclerView.Adapter<RecentAppsAdapter.Holder> {
    private final Context context;
    private final ArrayList<AppInfo> apps;
    private final boolean isOsLauncher;

    public RecentAppsAdapter(Context context, ArrayList<AppInfo> apps, boolean isOsLauncher) {
        this.context = context;
        this.apps = apps;
        this.isOsLauncher = isOsLauncher;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return Holder.inflate(context, parent);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AppInfo app = apps.get(position);
        holder.text.setText(app.title);
        holder.icon.setImageBitmap(app.iconBitmap);
        // The colour is only ever set to white here; otherwise the layout's colour is used.
        if (isOsLauncher) {
            holder.text.setTextColor(Color.WHITE);
        }
        // An empty place has no component and gets a null listener, which also clears one left on
        // a recycled row.
        holder.itemView.setOnClickListener(app.componentName == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app starts first, and only then is it counted as recently used.
                context.startActivity(app.getIntent());
                DrawerSortByFavoriteManager.getInstance(context).insertOrUpdate(app.componentName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /** An icon over a name (search_item_icon), as apps and top sites show. */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        /**
         * TopSitesAdapter shares this factory, so both grids use the same layout.
         */
        static Holder inflate(Context context, ViewGroup parent) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.search_item_icon, parent, false));
        }

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.search_item_icon);
            text = view.findViewById(R.id.search_item_text);
        }
    }
}
