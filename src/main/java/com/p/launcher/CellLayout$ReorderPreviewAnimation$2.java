package com.p.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CellLayout$ReorderPreviewAnimation$2 extends AnimatorListenerAdapter {
    final CellLayout.ReorderPreviewAnimation this$1;

    CellLayout$ReorderPreviewAnimation$2(CellLayout.ReorderPreviewAnimation reorderAnimation) {
        this.this$1 = reorderAnimation;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Each repeat resets the start values before the update listener runs again, and the
        // repeating flag then fixes mode 0 translation at the end point.
        this.this$1.setInitialAnimationValues(true);
        this.this$1.repeating = true;
    }
}
