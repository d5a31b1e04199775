/*
 * Describes a launcher-defined clock widget through the CustomAppWidget getters: a label, icon and
 * preview drawables, a default size of four cells by one, a one-by-one minimum, resizing in both
 * directions, and the layout to inflate.
 */
package com.p.launcher.widget.custom;

import android.appwidget.AppWidgetProviderInfo;

import com.welrovan.plauncher.R;
import com.p.launcher.CustomAppWidget;
import com.p.launcher.LauncherApplication;

public class DigitalClockWidget implements CustomAppWidget {
  @Override
  public String getLabel() {
    // Read from the string resources through the application context on every call, not cached.
    return LauncherApplication.getContext().getResources().getString(R.string.digital_clock);
  }

  @Override
  public int getIcon() {
    return R.drawable.weather_update_image;
  }

  @Override
  public int getPreviewImage() {
    return R.drawable.digital_clock_preview_icon;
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
    return R.layout.app_custom_digital_widget;
  }
}
