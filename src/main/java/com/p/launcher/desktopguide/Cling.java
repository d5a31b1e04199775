/*
 * Positions guide content over the screen according to a touch point and an identifier read from
 * XML. setTouchDownPt stores the point and requests layout. onLayout then lets FrameLayout place
 * the children, records the first child's bounds and moves that child, plus an optional second
 * child, relative to the point for the identifier's case. An unmatched identifier keeps
 * FrameLayout's placement, and the listener and inset callbacks do nothing.
 */
package com.p.launcher.desktopguide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welrovan.sidebar.ProtectionPrefs;
import com.p.launcher.Insettable;
import com.p.launcher.R;

public class Cling extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, Insettable {

    Context mContext;

    private Paint mErasePaint;
    private Paint mPaint;
    /**
     * Selects the layout branch in onLayout; when the attribute is unset it is null and matches no
     * case.
     */
    private String mDrawIdentifier;
    /**
     * Target x and y; both stay 0 until setTouchDownPt is called.
     */
    private int[] mTouchDownPt = new int[2];
    /**
     * Bounds of the first child as FrameLayout placed it, captured before the child is moved.
     */
    private int mLeft, mRight, mTop, mBottom;

    public Cling(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Cling(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Get the attributes specified in xml
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Cling, defStyle, 0);
        // Reads the first attribute of the Cling styleable, which yields null when the XML omits
        // it.
        mDrawIdentifier = a.getString(0);
        a.recycle();

        // A clickable view consumes taps instead of letting them reach views beneath it.
        setClickable(true);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mErasePaint = new Paint();
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mErasePaint.setAntiAlias(true);

        mContext = context;
    }


    /** Sets the point (in this view's coordinates) that the guide points at, and lays out again. */
    public void setTouchDownPt(int x, int y) {
        mTouchDownPt[0] = x;
        mTouchDownPt[1] = y;
        // The point takes effect only in onLayout, so a new layout pass is requested.
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass places the children first, and the bounds read next come from that
        // placement.
        super.onLayout(changed, left, top, right, bottom);

        // Assumes at least one child; with none, getChildAt returns null and the next line throws.
        View child = getChildAt(0);
        mLeft = child.getLeft();
        mTop = child.getTop();
        mRight = child.getRight();
        mBottom = child.getBottom();

        if (TextUtils.equals("hold_background", mDrawIdentifier)) {

            // Moves the child down so its top sits the dpToPx(25) offset below touch y, keeping
            // its height: offset 75, y 500 and height 200 give top 575 and bottom 775.
            if (mTouchDownPt[1] != 0) {
                child.layout(mLeft, mTouchDownPt[1] + ProtectionPrefs.dpToPx(mContext, 25), mRight, mTouchDownPt[1] + (mBottom - mTop) + ProtectionPrefs.dpToPx(mContext, 25));
            } else {
                // With touch y at 0, the child keeps its FrameLayout position, shifted down by the
                // offset.
                child.layout(mLeft, mTop + mTouchDownPt[1] + ProtectionPrefs.dpToPx(mContext, 25), mRight, mTouchDownPt[1] + mBottom + ProtectionPrefs.dpToPx(mContext, 25));
            }

        } else if (TextUtils.equals("click_o_setting", mDrawIdentifier)) {

            // Puts the child's bottom dpToPx(41) above touch y and keeps its height: y 900, offset
            // 123 and height 300 give bottom 777 and top 477.
            child.layout(mLeft, mTop - mBottom + mTouchDownPt[1] - ProtectionPrefs.dpToPx(mContext, 67 - 26), mRight, mTouchDownPt[1] - ProtectionPrefs.dpToPx(mContext, 67 - 26));
            // The optional second child becomes a dpToPx(10)-each-side box centred on touch x,
            // spanning from 41 to 25 units above touch y, between the first child and the point.
            View lottieAnimationView = getChildAt(1);
            if (lottieAnimationView != null) {
                lottieAnimationView.layout(mTouchDownPt[0] - ProtectionPrefs.dpToPx(mContext, 10), mTouchDownPt[1] - ProtectionPrefs.dpToPx(mContext, 67 - 26),
                        mTouchDownPt[0] + ProtectionPrefs.dpToPx(mContext, 10), mTouchDownPt[1] - ProtectionPrefs.dpToPx(mContext, 25));
            }
        } else if (TextUtils.equals("click_tool_box", mDrawIdentifier)) {

            // Same placement as the click_o_setting case.
            child.layout(mLeft, mTop - mBottom + mTouchDownPt[1] - ProtectionPrefs.dpToPx(mContext, 67 - 26), mRight, mTouchDownPt[1] - ProtectionPrefs.dpToPx(mContext, 67 - 26));
            View lottieAnimationView = getChildAt(1);
            if (lottieAnimationView != null) {
                lottieAnimationView.layout(mTouchDownPt[0] - ProtectionPrefs.dpToPx(mContext, 10), mTouchDownPt[1] - ProtectionPrefs.dpToPx(mContext, 67 - 26),
                        mTouchDownPt[0] + ProtectionPrefs.dpToPx(mContext, 10), mTouchDownPt[1] - ProtectionPrefs.dpToPx(mContext, 25));
            }
        } else if (TextUtils.equals("long_click_icon", mDrawIdentifier)) {

            // Same placement as the click_o_setting case.
            child.layout(mLeft, mTop - mBottom + mTouchDownPt[1] - ProtectionPrefs.dpToPx(mContext, 67 - 26), mRight, mTouchDownPt[1] - ProtectionPrefs.dpToPx(mContext, 67 - 26));

            View lottieAnimationView = getChildAt(1);
            if (lottieAnimationView != null) {
                lottieAnimationView.layout(mTouchDownPt[0] - ProtectionPrefs.dpToPx(mContext, 10), mTouchDownPt[1] - ProtectionPrefs.dpToPx(mContext, 67 - 26),
                        mTouchDownPt[0] + ProtectionPrefs.dpToPx(mContext, 10), mTouchDownPt[1] - ProtectionPrefs.dpToPx(mContext, 25));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unhandled.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event to other handling.
        return false;
    }


    /**
     * Insets are ignored, so the layout never accounts for system bars.
     */
    @Override
    public void setInsets(Rect insets) {
    }
}
