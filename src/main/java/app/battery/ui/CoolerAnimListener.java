/*
 * Moves the cooler screen on when the cooling rotation finishes. CoolerFragment.startAnimation
 * attaches this listener to its rotate animator, and only onAnimationEnd does anything.
 */
package app.battery.ui;

import android.animation.Animator;

class CoolerAnimListener implements Animator.AnimatorListener {
    final CoolerFragment fragment;
    CoolerAnimListener(CoolerFragment coolerFragment) {
        this.fragment = coolerFragment;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android animators also call onAnimationEnd after a cancel, so the result page opens then
        // too; unlike the handler's result pages, this one gets no "cooler" argument.
        CoolerFragment.showFragment(this.fragment, new ResultFragment());
    }
}
