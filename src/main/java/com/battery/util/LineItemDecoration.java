/*
 * Draws a one-pixel divider under each visible row of a RecyclerView. getItemOffsets reserves one
 * pixel below every item, and onDraw fills that strip with the paint's colour.
 */
package com.battery.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A one-pixel line of the given colour under each row of a list. */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public LineItemDecoration(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line spans the list's width inside its left and right padding, from the child's
            // bottom edge to one pixel below it.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + 1, paint);
        }
    }
}
