package com.p.launcher;

import android.animation.ValueAnimator;

class CellLayout$ReorderPreviewAnimation$1 implements ValueAnimator.AnimatorUpdateListener {
    final CellLayout.ReorderPreviewAnimation this$1;

    CellLayout$ReorderPreviewAnimation$1(CellLayout.ReorderPreviewAnimation reorderAnimation) {
        this.this$1 = reorderAnimation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float percent;
        float cosPercent = ((Float) animation.getAnimatedValue()).floatValue();
        // In mode 0 after the first repeat, translation holds at the final offset while scale
        // keeps following the animated value.
        if (this.this$1.mode != 0 || !this.this$1.repeating) {
            percent = cosPercent;
        } else {
            percent = 1.0f;
        }
        float cos = this.this$1.finalDeltaX * percent;
        // Linear blend from the initial to the final offset: percent 0.25 with init 0 and final 8
        // gives 2.
        float x = (this.this$1.initDeltaX * (1.0f - percent)) + cos;
        float y = (percent * this.this$1.finalDeltaY) + ((1.0f - percent) * this.this$1.initDeltaY);
        this.this$1.child.setTranslationX(x);
        this.this$1.child.setTranslationY(y);
        float s = (this.this$1.finalScale * cosPercent) + ((1.0f - cosPercent) * this.this$1.initScale);
        this.this$1.child.setScaleX(s);
        this.this$1.child.setScaleY(s);
    }
}
