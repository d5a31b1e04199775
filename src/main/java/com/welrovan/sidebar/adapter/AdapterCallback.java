package com.welrovan.sidebar.adapter;

import android.content.Context;

import com.welrovan.sidebar.NewsItem;

import java.util.List;

/** The news part handed to the sidebar adapter: its context, stories and country. */
public class AdapterCallback {
    /**
     * The list is kept as given, not copied, so later changes to it show in the adapter.
     */
    final Context context;
    final List<NewsItem> newsItems;
    final String country;

    public AdapterCallback(Context context, List<NewsItem> newsItems, String country) {
        this.context = context;
        this.newsItems = newsItems;
        this.country = country;
    }
}
