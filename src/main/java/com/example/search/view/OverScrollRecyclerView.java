/*
 * A RecyclerView that feeds every touch event to a PullTracker and reports to the optional
 * OverScrollListener how far the finger pulled down while the list could not scroll further up.
 */
package com.example.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/** The search results list: reports a pull down past its top. */
public class OverScrollRecyclerView extends RecyclerView {
    public interface OverScrollListener extends PullTracker.PullListener {
    }

    private final PullTracker pullTracker = new PullTracker();
    private OverScrollListener overScrollListener;

    public OverScrollRecyclerView(Context context) {
        super(context);
    }

    public OverScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrollListener(OverScrollListener listener) {
        overScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // canScrollVertically(-1) is false at the top, which gives the at-top condition; scrolling
        // itself still goes to the superclass.
        pullTracker.onTouch(ev, !canScrollVertically(-1), overScrollListener);
        return super.onTouchEvent(ev);
    }
}
