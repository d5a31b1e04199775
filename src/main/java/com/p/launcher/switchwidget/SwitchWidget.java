/*
 * Describes the switch row as one of the launcher's own widgets: its label, a preview picture that
 * also serves as its icon, a fixed size of four cells by one, and the layout the host inflates for
 * it.
 */
package com.p.launcher.switchwidget;

import android.appwidget.AppWidgetProviderInfo;

import com.welrovan.plauncher.R;
import com.p.launcher.CustomAppWidget;
import com.p.launcher.LauncherApplication;

/** The quick-settings switches as a home screen widget, one row of eight. */
public class SwitchWidget implements CustomAppWidget {
    @Override
    public String getLabel() {
        return LauncherApplication.getContext().getResources().getString(R.string.switch_widget);
    }

    @Override
    public int getIcon() {
        return R.drawable.switch_widget_preview;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.switch_widget_preview;
    }

    @Override
    public int getSpanX() {
        // The span equals the minimum span and resizing is off, so the widget takes exactly four
        // by one cells.
        return 4;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public int getMinSpanX() {
        return 4;
    }

    @Override
    public int getMinSpanY() {
        return 1;
    }

    @Override
    public int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_NONE;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.switch_widget;
    }
}
