/*
 * Shows a full-screen floating list with a single row holding a cell for each widget in
 * CUSTOM_WIDGETS. Each cell shows the widget's preview and label. Tapping a cell closes the sheet
 * and then asks the launcher to add that widget. The row's cells are rebuilt from CUSTOM_WIDGETS
 * on every bind.
 */
package com.p.launcher.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.plauncher.R;
import com.p.launcher.AbstractFloatingView;
import com.p.launcher.CustomAppWidget;
import com.p.launcher.Launcher;
import com.p.launcher.switchwidget.SwitchWidget;
import com.p.launcher.widget.custom.DigitalClockWidget;
import com.p.launcher.widget.custom.SearchWidget;
import com.p.launcher.widget.custom.WeatherWidget;

/** The widgets list: one row for the launcher's own widgets; tapping one adds it to the home screen. */
public class WidgetsFullSheet extends AbstractFloatingView {
    /**
     * These are static instances shared by every sheet, and their order here is the order of the
     * cells in the row.
     */
    public static final CustomAppWidget[] CUSTOM_WIDGETS = {new SearchWidget(), new WeatherWidget(), new DigitalClockWidget(),
            new SwitchWidget()};

    public WidgetsFullSheet(final Launcher launcher) {
        super(launcher);
        setBackgroundColor(0xF0FFFFFF);
        RecyclerView list = new RecyclerView(launcher);
        list.setLayoutManager(new LinearLayoutManager(launcher));
        list.setAdapter(new RecyclerView.Adapter<WidgetsRowViewHolder>() {
            @Override
            public WidgetsRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new WidgetsRowViewHolder((ViewGroup) LayoutInflater.from(launcher)
                        .inflate(R.layout.widgets_list_row_view, parent, false));
            }

            @Override
            public void onBindViewHolder(WidgetsRowViewHolder holder, int position) {
                // The row's header shows the launcher's own name and icon.
                holder.title.setText(R.string.app_name);
                holder.title.setIcon(launcher.getDrawable(R.drawable.ic_launcher));
                // Clears the cells from an earlier bind, since a recycled row would otherwise gain
                // a second set of cells.
                holder.cellContainer.removeAllViews();
                for (final CustomAppWidget widget : CUSTOM_WIDGETS) {
                    View cell = LayoutInflater.from(launcher).inflate(R.layout.widget_cell, holder.cellContainer, false);
                    ((ImageView) cell.findViewById(R.id.widget_preview)).setImageResource(widget.getPreviewImage());
                    ((TextView) cell.findViewById(R.id.widget_name)).setText(widget.getLabel());
                    cell.setOnClickListener(v -> {
                        close(false);
                        launcher.addCustomWidget(widget);
                    });
                    holder.cellContainer.addView(cell);
                }
            }

            @Override
            public int getItemCount() {
                // There is exactly one row, so onBindViewHolder ignores its position.
                return 1;
            }
        });
        addView(list, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
