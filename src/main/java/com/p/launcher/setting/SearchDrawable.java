/*
 * Fills its bounds with one rounded rectangle in a single colour, with the corner radius picked
 * from the shape code. Alpha and colour filter both go to the same paint.
 */
package com.p.launcher.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The search bar's background in its chosen shape and colour: 0 rectangle, 1 rounded, 2 pill,
 * 3 and 4 the date bar's pill, 5 none.
 */
public class SearchDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mShape;
    private final float mDensity;

    public SearchDrawable(Context context, int shape, int color, int logo) {
        mShape = shape;
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // Shape 5 draws nothing, leaving the bar with no background.
        if (mShape == 5) {
            return;
        }
        RectF r = new RectF(getBounds());
        // 0 gives square corners and 1 an 8dp radius (24px at density 3). Every other shape uses
        // half the height, so a 48px tall bar gets 24px round ends, a pill.
        float radius = mShape == 0 ? 0 : mShape == 1 ? 8 * mDensity : r.height() / 2;
        canvas.drawRoundRect(r, radius, radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the colour may carry alpha and the rounded corners leave pixels
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
