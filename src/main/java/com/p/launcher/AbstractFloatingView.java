/*
 * Base for views that sit as children of the launcher's drag layer. getTopOpenView scans that
 * layer's children from last to first and returns the first floating view, or null when none is
 * open.
 */
package com.p.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.p.launcher.dragndrop.DragLayer;

/** A view that floats over the launcher in the drag layer (popups, sheets) until it is closed. */
public abstract class AbstractFloatingView extends LinearLayout {
    public AbstractFloatingView(Context context) {
        super(context);
    }

    public static AbstractFloatingView getTopOpenView(Launcher launcher) {
        DragLayer dragLayer = launcher.getDragLayer();
        // Later children draw above earlier ones, so scanning from the end finds the topmost
        // floating view.
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView) {
                return (AbstractFloatingView) child;
            }
        }
        return null;
    }

    /**
     * Closing detaches the view from its parent at once; a view that is already detached is left
     * alone.
     */
    public void close(boolean animate) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
