/*
 * Describes a launcher-defined search widget through the same CustomAppWidget getters and sizes as
 * the clock widget: four by one cells by default, shrinkable to one by one, resizable both ways,
 * with its own drawables and layout.
 */
package com.p.launcher.widget.custom;

import android.appwidget.AppWidgetProviderInfo;

import com.welrovan.plauncher.R;
import com.p.launcher.CustomAppWidget;

public class SearchWidget implements CustomAppWidget {
    @Override
    public String getLabel() {
        // Unlike the clock widget's label, this text is fixed in code and not taken from string
        // resources.
        return "Search";
    }

    @Override
    public int getIcon() {
        return R.drawable.search_logo;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.search_preview_icon;
    }

    @Override
    public int getSpanX() {
        return 4;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public int getMinSpanX() {
        return 1;
    }

    @Override
    public int getMinSpanY() {
        return 1;
    }

    @Override
    public int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_BOTH;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.app_custom_search_widget;
    }
}
