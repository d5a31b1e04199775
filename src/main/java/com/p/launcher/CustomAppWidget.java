package com.p.launcher;

/** A widget that the launcher draws itself (item type 5), shown in the widgets list. */
public interface CustomAppWidget {
    String getLabel();

    int getIcon();

    int getPreviewImage();

    /**
     * Spans are counts of home screen cells, as CellLayout places them.
     */
    int getSpanX();

    int getSpanY();

    int getMinSpanX();

    int getMinSpanY();

    int getResizeMode();

    int getWidgetLayout();
}
