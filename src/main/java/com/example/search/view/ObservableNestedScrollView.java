/*
 * A NestedScrollView that passes each vertical scroll change to an optional ScrollListener and
 * feeds every touch event to a PullTracker. The tracker reports to the optional
 * ScrollStateListener how far the finger pulled down while the view was at its top. getTopOffset
 * gives the pull threshold, 96 dp in pixels.
 */
package com.example.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/** The search home's scroll view: reports its scrolling and a pull down past its top. */
public class ObservableNestedScrollView extends NestedScrollView {
    public interface ScrollListener {
        void onScrollChanged(ObservableNestedScrollView view, int y, int oldY);
    }

    public interface ScrollStateListener extends PullTracker.PullListener {
    }

    private final PullTracker pullTracker = new PullTracker();
    private ScrollListener scrollListener;
    private ScrollStateListener scrollStateListener;

    public ObservableNestedScrollView(Context context) {
        super(context);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How far the page must be pulled down past its top for a pull to count. */
    public float getTopOffset() {
        // 96 dp converted to pixels: at density 2.0 this is 192 px, and at 3.0 it is 288 px.
        return 96 * getResources().getDisplayMetrics().density;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        scrollStateListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the vertical position and its previous value are passed on; horizontal offsets
            // are dropped.
            scrollListener.onScrollChanged(this, t, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getScrollY() == 0 marks the top. The tracker sees the event before the superclass
        // scrolls, and the superclass result is still returned, so normal scrolling continues.
        pullTracker.onTouch(ev, getScrollY() == 0, scrollStateListener);
        return super.onTouchEvent(ev);
    }
}
