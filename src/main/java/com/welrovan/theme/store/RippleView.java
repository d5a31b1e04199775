package com.welrovan.theme.store;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that answers a tap with the platform's ripple and then reports it: to an
 * OnRippleClickListener / RippleListener.onRippleClick at once, and to RippleListener's
 * onRippleComplete / onComplete when the ripple has played. The one RippleView of the theme store,
 * sidebar, welcome guide, battery modes and search page.
 */
public class RippleView extends FrameLayout {
    /**
     * Milliseconds between the click report and the completion report, about as long as the ripple
     * plays.
     */
    private static final int RIPPLE_DURATION = 250;

    /** Each caller implements the one step it needs. */
    public interface RippleListener {
        default void onRippleClick(RippleView view) {
        }

        default void onRippleComplete(RippleView view) {
        }

        default void onComplete(RippleView view) {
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
        // The theme's selectableItemBackground, set as the foreground, draws the ripple over the
        // children.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setForeground(a.getDrawable(0));
        a.recycle();
        // Without clickable the frame would receive no tap, and performClick would never run.
        setClickable(true);
    }

    /**
     * All three setters share one field: the last one set replaces the others.
     */
    public void setRippleListener(RippleListener listener) {
        this.listener = listener;
    }

    public void setOnRippleCompleteListener(RippleListener listener) {
        this.listener = listener;
    }

    public void setOnRippleClickListener(OnRippleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Captured so the delayed completion goes to the listener set at tap time, even if it is
        // replaced meanwhile.
        final RippleListener l = listener;
        if (l != null) {
            l.onRippleClick(this);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    l.onRippleComplete(RippleView.this);
                    l.onComplete(RippleView.this);
                }
            }, RIPPLE_DURATION);
        }
        return true;
    }
}
