/*
 * Shows NewsInfo items in a RecyclerView: each row gets title, source, an age label and an
 * optional Picasso picture, and a tap opens the article url via SearchFileUtil.openUrl. The age is
 * whole hours between currentTime and the item time, both parsed as yyyy-MM-dd HH:mm:ss; while
 * currentTime is null the raw item time is shown. setData swaps the list without notifying, so
 * callers follow it with notifyDataSetChanged.
 */
package com.example.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.search.model.NewsInfo;
import com.example.search.utils.SearchFileUtil;
import com.squareup.picasso.Picasso;
import com.welrovan.plauncher.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/** The news list: title, source, age (counted from currentTime) and picture; a tap opens the article. */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.Holder> {
    private final Context context;
    /**
     * Replaced by setData; must not be null, since getItemCount reads its size.
     */
    private List<NewsInfo> news;
    /**
     * Public and mutable; rows bound after it changes use the new value, while rows already shown
     * keep their label until they are rebound.
     */
    public String currentTime;

    public NewsAdapter(Context context, List<NewsInfo> news, String country, String currentTime) {
        this.context = context;
        this.news = news;
        this.currentTime = currentTime;
    }

    public void setData(List<NewsInfo> news) {
        this.news = news;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.search_item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final NewsInfo item = news.get(position);
        holder.title.setText(item.title);
        holder.source.setText(item.source);
        holder.time.setText(age(item.time));
        // Without an image url this bind does not touch the image view.
        if (!TextUtils.isEmpty(item.imageUrl)) {
            Picasso.with(context).load(item.imageUrl).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFileUtil.openUrl(context, item.url);
            }
        });
    }

    /** "N hours ago" from currentTime; the item's own time while currentTime is not known. */
    private String age(String time) {
        if (currentTime == null) {
            return time;
        }
        // SimpleDateFormat is not thread-safe, so a new one is made per call rather than shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Integer division truncates: 10:30:00 against 08:45:00 on the same day differ by
            // 6,300,000 ms, which divides to 1 hour, not 2.
            long hours = (format.parse(currentTime).getTime() - format.parse(time).getTime()) / 3600000L;
            // An item timed after currentTime gives a negative difference, which is clamped to 0
            // hours.
            return context.getString(R.string.search_news_hours_ago, Math.max(hours, 0));
        } catch (ParseException e) {
            // If either string does not parse, the raw item time is shown instead.
            return time;
        }
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView source;
        final TextView time;
        final ImageView image;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.news_title);
            source = view.findViewById(R.id.news_source);
            time = view.findViewById(R.id.news_time);
            image = view.findViewById(R.id.news_image);
        }
    }
}
