/*
 * Binds SiteInfo items into the same icon-over-name holder that RecentAppsAdapter uses, loading
 * each icon address with Picasso and passing taps to an optional OnItemClickListener. setData
 * replaces the list without notifying, so the caller calls notifyDataSetChanged afterward, as
 * ShowTopSitesTask does.
 */
package com.example.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.search.model.SiteInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/** The top-sites grid: icon and name. */
public class TopSitesAdapter extends RecyclerView.Adapter<RecentAppsAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(SiteInfo site);
    }

    private final Context context;
    /**
     * Must not be null, since getItemCount reads its size.
     */
    private List<SiteInfo> sites;
    private OnItemClickListener listener;

    public TopSitesAdapter(Context context, List<SiteInfo> sites) {
        this.context = context;
        this.sites = sites;
    }

    public void setData(List<SiteInfo> sites) {
        this.sites = sites;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecentAppsAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the shared search_item_icon layout through RecentAppsAdapter.Holder.inflate.
        return RecentAppsAdapter.Holder.inflate(context, parent);
    }

    @Override
    public void onBindViewHolder(RecentAppsAdapter.Holder holder, int position) {
        final SiteInfo site = sites.get(position);
        holder.text.setText(site.name);
        // An empty icon address leaves the icon view as it was.
        if (!TextUtils.isEmpty(site.icon)) {
            Picasso.with(context).load(site.icon).into(holder.icon);
        }
        // Set on each bind so a recycled holder's tap goes to the site now at its position; the
        // listener is looked up at click time and may be null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(site);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }
}
