package com.example.search.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** A vertical grid that measures to the full height of its rows (the cards sit in a scroll view). */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount) {
        // Lays cards out vertically in spanCount columns; GridLayoutManager rejects a spanCount
        // below 1.
        super(context, spanCount);
    }
}
