/*
 * Draws a white filled rectangle from the left edge as a stepped progress bar, sized to the
 * fraction curStep/count of the view's width and spanning its full height. onSizeChanged records
 * the size that onDraw uses. The setters only store values and do not invalidate, so callers must
 * trigger a redraw after changing the step or count.
 */
package com.p.launcher.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条View
 */
public class ProgressRectView extends View {

    private Paint mPaint;


    private int width = 0;
    private int height = 0;

    private int curStep = 0;
    private int count = 4;//4个步骤

    public ProgressRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#ffffff"));
    }


    public ProgressRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer math multiplies before dividing, so width 400, step 3 and count 4 give 400*3/4 =
        // 300 px; a step of zero or less draws nothing.
        if (curStep > 0) {
            // count 0 throws.
            canvas.drawRect(0, 0, width * curStep / count, height, mPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }



    public void setCount(int count) {
        this.count = count;
    }

    public void setCurStep(int curStep) {
        this.curStep = curStep;
    }
}
