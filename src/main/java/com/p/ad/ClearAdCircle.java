/*
 * Draws a circular progress gauge: a dark disc, a gray full-circle track, a colored arc sweeping
 * clockwise from twelve o'clock by progress degrees, and a centered percentage label. Sizes come
 * from dimension resources in the constructor. Geometry is computed in onSizeChanged, which also
 * starts the shared animator. CircleAnimatorListener feeds each animated value back through
 * setProgress, which invalidates and redraws.
 */
package com.p.ad;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welrovan.plauncher.R;

public class ClearAdCircle extends View {

    private Paint paint;
    private RectF arcRect;
    private float progress = 0;
    private float outerRadius;
    private float strokeWidth = 20;
    private float textHalfWidth = 0;
    private float centerX;
    private float centerY;
    private float scaledTextSize = 70;
    private int textColor = 0xFF757575;
    private int textSize = 20;
    private float strokeMargin = 0;
    private float radius = 0;
    private float circleMargin = 0;

    public ClearAdCircle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        strokeWidth = getResources().getDimension(R.dimen.clear_strokeWidth);
        // The stroke is one and a half times the dimension, e.g. 8 px becomes 12 px.
        strokeWidth = strokeWidth / 2f * 3f;

        circleMargin = getResources().getDimension(R.dimen.clear_circle_margin);
        scaledTextSize = getResources().getDimension(R.dimen.clear_textSize);
        // The paint text size becomes three times the dimension, then the field keeps three
        // quarters of that: 40 gives 120 on the paint and 30 stored.
        paint.setTextSize(scaledTextSize *= 3f);
        scaledTextSize /= 4f;

        // The animator field initializer has already run here, since instance initializers run
        // before the constructor body.
        animator.addUpdateListener(new CircleAnimatorListener(this));
        animator.setInterpolator(new LinearInterpolator());

        TypedArray ta = context.obtainStyledAttributes(attributeSet,
                com.p.launcher.R.styleable.ClearAdCircle);
        // Index 0 is the first styleable attribute, and 25 px is used when it is absent; onDraw
        // sets this size on the paint before drawing the label.
        textSize = ta.getDimensionPixelSize(0, 25);
        ta.recycle();
    }


    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xD0000000);
        canvas.drawCircle(centerX, centerY, radius + getPaddingLeft(), paint);

        paint.setColor(0x80CCCCCC);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        canvas.drawArc(arcRect, -90f, 360f, false, paint);
        // Progress below 180 degrees draws green, and from 180 up it draws yellow.
        paint.setColor(progress >= 280 ? 0xFFFFE373 : (progress >= 180 ? 0xFFFFE373 : 0xFF80ED56));
        canvas.drawArc(arcRect, -90f, progress, false, paint);


        paint.setColor(textColor);
        paint.setStrokeWidth(0);

        paint.setTextSize(textSize);
        // progress is in degrees; 360 degrees is shown as 100%
        int realPercent = (int) (progress) * 10 / 36;
        String text = realPercent + "%";
        // Subtracting half the measured width centers the text horizontally; adding half the
        // bounds height moves the baseline below the center so the glyphs sit about centered
        // vertically.
        textHalfWidth = paint.measureText(text) / 2f;

        paint.getTextBounds(text, 0, text.length() - 1, textBounds);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, centerX - textHalfWidth,
                centerY + textBounds.height() / 2, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The radius uses the smaller half side, so a 200×300 view with 10 px left padding and a 5
        // px margin gets 100 − 10 − 5 = 85.
        int min = Math.min(w / 2, h / 2);
        outerRadius = min - getPaddingLeft() - circleMargin;
        radius = outerRadius;
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        // The arc rectangle is inset by half the stroke so the stroke stays inside the view;
        // strokeMargin stays 0 in this class.
        float left = getPaddingLeft() + circleMargin + strokeMargin / 2 + strokeWidth / 2;
        float top = getPaddingTop() + circleMargin + strokeMargin / 2 + strokeWidth / 2;
        float right = w - getPaddingRight() - circleMargin - strokeMargin / 2 - strokeWidth / 2;
        float bottom = h - getPaddingBottom() - circleMargin - strokeMargin / 2 - strokeWidth / 2;
        arcRect = new RectF(left, top, right, bottom);
        super.onSizeChanged(w, h, oldw, oldh);
        // Once shown, the ring sweeps up from 0 and stops at the progress it was given.
        startValue = progress;
        animator.setFloatValues(0f, progress);
        animator.start();
    }

    ValueAnimator animator = ValueAnimator.ofFloat(0f, 270f);

    float startValue = 0f;

    Rect textBounds = new Rect();
}
