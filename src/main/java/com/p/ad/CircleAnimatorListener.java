/*
 * Drives a ClearAdCircle's ring from its animator: each frame's value becomes the circle's
 * progress, and reaching the stored startValue cancels the animator.
 */
package com.p.ad;

import android.animation.ValueAnimator;

class CircleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final ClearAdCircle circle;

    CircleAnimatorListener(ClearAdCircle circle) {
        this.circle = circle;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        circle.setProgress(value);

        if (value == circle.startValue) {
            circle.animator.cancel();
        }
    }
}
