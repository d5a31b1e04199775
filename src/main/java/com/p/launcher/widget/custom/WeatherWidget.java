/*
 * Describes the built-in weather and time widget to the launcher: its label, icon, preview image
 * and layout, a default size of 4 by 1 cells, a minimum of 1 by 1, and resizing in both
 * directions.
 */
package com.p.launcher.widget.custom;

import android.appwidget.AppWidgetProviderInfo;

import com.welrovan.plauncher.R;
import com.p.launcher.CustomAppWidget;

public class WeatherWidget implements CustomAppWidget {
    @Override
    public String getLabel() {
        return "Weather & Time";
    }

    @Override
    public int getIcon() {
        return R.drawable.weather_update_image;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.weather_preview_icon;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.app_custom_weather_widget;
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
        // Lets the user stretch the widget horizontally and vertically, down to the 1 by 1
        // minimum.
        return AppWidgetProviderInfo.RESIZE_BOTH;
    }
}
