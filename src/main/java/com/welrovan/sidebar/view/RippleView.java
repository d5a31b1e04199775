package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that answers a tap with the platform's ripple and then reports it: to
 * RippleListener.onRippleClick / OnRippleClickListener at once, and to RippleListener's
 * onComplete / onRippleComplete when the ripple has played. The one RippleView of the sidebar,
 * welcome guide, battery modes, theme store and search page.
 */
public class RippleView extends FrameLayout {
    private static final int RIPPLE_DURATION = 250;

    /** Each caller implements the step it needs. */
    public interface RippleListener {
        default void onRippleClick(RippleView view) {
        }

        default void onComplete(RippleView view) {
        }

        default void onRippleComplete(RippleView view) {
        }
    }

    public interface OnRippleClickListener extends RippleListener {
        @Override
        void onRippleClick(RippleView view);
    }

    private RippleListener listener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setForeground(a.getDrawable(0));
        a.recycle();
        setClickable(true);
    }

    public void setOnRippleCompleteListener(RippleListener listener) {
        this.listener = listener;
    }

    public void setRippleListener(RippleListener listener) {
        this.listener = listener;
    }

    public void setOnRippleClickListener(OnRippleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        final RippleListener l = listener;
        if (l != null) {
            l.onRippleClick(this);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    l.onComplete(RippleView.this);
                    l.onRippleComplete(RippleView.this);
                }
            }, RIPPLE_DURATION);
        }
        return true;
    }
}
