package com.example.search.adapter;

import android.content.Context;

import com.p.launcher.AppInfo;

import java.util.ArrayList;

/** The apps found for the typed text, shown and started as the recent apps are. */
public class SearchResultAdapter extends RecentAppsAdapter {
    /**
     * The argument order differs from the parent's; the arguments are passed on as (context, apps,
     * isOsLauncher).
     */
    public SearchResultAdapter(ArrayList<AppInfo> apps, Context context, boolean isOsLauncher) {
        super(context, apps, isOsLauncher);
    }
}
