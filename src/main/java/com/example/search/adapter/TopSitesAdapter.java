package com.example.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.search.model.SiteInfo;
import com.squareup.picasso.Picasso;
import com.welrovan.plauncher.R;

import java.util.List;

/** The top-sites grid: icon and name. */
public class TopSitesAdapter extends RecyclerView.Adapter<TopSitesAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(SiteInfo site);
    }

    private final Context context;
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
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.search_item_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SiteInfo site = sites.get(position);
        holder.text.setText(site.name);
        if (!TextUtils.isEmpty(site.icon)) {
            Picasso.with(context).load(site.icon).into(holder.icon);
        }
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

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.search_item_icon);
            text = view.findViewById(R.id.search_item_text);
        }
    }
}
