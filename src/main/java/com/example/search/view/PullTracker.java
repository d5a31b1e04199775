package com.example.search.view;

import android.view.MotionEvent;

/** Measures how far a finger drags a list down while the list is already at its top. */
public final class PullTracker {
    /** Told, when the finger lifts, how far the list was pulled down past its top. */
    public interface PullListener {
        void onPulled(float distance);
    }

    /**
     * NaN means no pull is being tracked.
     */
    private float startY = Float.NaN;

    /** Feeds one touch event; {@code atTop} says whether the list can scroll up no further. */
    void onTouch(MotionEvent ev, boolean atTop, PullListener listener) {
        // ACTION_DOWN is ignored. A pull starts at the first move seen while at the top.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!atTop) {
                    // Leaving the top drops the pull; a later move at the top starts a new one
                    // from there.
                    startY = Float.NaN;
                } else if (Float.isNaN(startY)) {
                    startY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only downward pulls are reported. With a start of 100 and a lift at 260 the
                // distance is 160; a lift at or above the start reports nothing.
                if (listener != null && !Float.isNaN(startY) && ev.getRawY() > startY) {
                    listener.onPulled(ev.getRawY() - startY);
                }
                startY = Float.NaN;
                break;
            case MotionEvent.ACTION_CANCEL:
                startY = Float.NaN;
                break;
        }
    }
}
