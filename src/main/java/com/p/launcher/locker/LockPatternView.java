/*
 * Touches build the pattern in mPattern, and onDraw renders it: lines joining consecutive dots, a
 * trailing line to the finger while drawing, and each selected dot at twice the normal radius.
 * Down and move events add a dot when the touch is close to its centre and the dot is not yet
 * used. A lift reports the string but does not clear it, so the listener must call clearPattern.
 * Any other action, such as a cancel, discards the drawing. The view is measured square, using the
 * smaller of the offered width and height.
 */
package com.p.launcher.locker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3 x 3 grid of dots to draw an unlock pattern on. A pattern is the string of the touched dots'
 * numbers (0 top left to 8 bottom right) in touch order, e.g. "0125"; each dot counts once.
 */
public class LockPatternView extends View {
    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder mPattern = new StringBuilder();
    private OnPatternListener mListener;
    private float mTouchX;
    private float mTouchY;
    private boolean mDrawing;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(0xFFFFFFFF);
        mLinePaint.setColor(0x99FFFFFF);
        // A stroke of 8 density-independent units, converted to pixels.
        mLinePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void clearPattern() {
        mPattern.setLength(0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float centerX(int dot) {
        // The dot centres sit at one, three and five sixths of the size. Example: width 300 and
        // dot 5 (column 2) gives 300·5/6 = 250; centerY for dot 5 (row 1) gives 150.
        return getWidth() * (2 * (dot % 3) + 1) / 6f;
    }

    private float centerY(int dot) {
        return getHeight() * (2 * (dot / 3) + 1) / 6f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mDrawing = true;
                // Maps the touch to a cell in thirds. Example: x 250 on width 300 gives column 2.
                int col = (int) (mTouchX * 3 / getWidth());
                int row = (int) (mTouchY * 3 / getHeight());
                // The check drops touches outside the 3 x 3 grid.
                if (col >= 0 && col < 3 && row >= 0 && row < 3) {
                    int dot = row * 3 + col;
                    // Only the inner part of a cell hits its dot, so a diagonal stroke can pass
                    // between dots.
                    if (Math.hypot(mTouchX - centerX(dot), mTouchY - centerY(dot)) < getWidth() / 9f
                            && mPattern.indexOf(String.valueOf(dot)) < 0) {
                        mPattern.append(dot);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mDrawing = false;
                // A lift with no dot touched reports nothing.
                if (mPattern.length() > 0 && mListener != null) {
                    mListener.onPatternDetected(mPattern.toString());
                }
                break;
            default:
                mDrawing = false;
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 300 gives a 10 px dot, and 20 px once selected.
        float radius = getWidth() / 30f;
        for (int i = 1; i < mPattern.length(); i++) {
            // Dots are single digits, so subtracting '0' recovers each dot's number.
            int from = mPattern.charAt(i - 1) - '0';
            int to = mPattern.charAt(i) - '0';
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mLinePaint);
        }
        // The trailing line to the finger is drawn only while the finger is down.
        if (mDrawing && mPattern.length() > 0) {
            int last = mPattern.charAt(mPattern.length() - 1) - '0';
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mLinePaint);
        }
        for (int dot = 0; dot < 9; dot++) {
            boolean selected = mPattern.indexOf(String.valueOf(dot)) >= 0;
            canvas.drawCircle(centerX(dot), centerY(dot), selected ? radius * 2 : radius, mDotPaint);
        }
    }
}
