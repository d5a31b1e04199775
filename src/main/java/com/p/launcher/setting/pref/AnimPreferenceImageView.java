/*
 * Periodically plays a short squash-and-stretch pulse on a preference image while it is attached
 * to a window. The first attach builds the animator set and posts animRunnable after 2000 ms. The
 * runnable starts the set when it is idle and reposts itself every 5000 ms. A later attach cancels
 * the set and restarts the cycle after 400 ms, and detach cancels the set and removes pending
 * posts.
 */
package com.p.launcher.setting.pref;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.preferencelib.preferences.PreferenceImageView;

public class AnimPreferenceImageView extends PreferenceImageView {

    AnimatorSet mAnimatorSet;
    Handler mHandler;
    public AnimPreferenceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimPreferenceImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Posting to the main looper keeps animator starts on the UI thread.
        mHandler = new Handler(context.getMainLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            // Removing before posting keeps a single repost chain alive, even across repeated
            // attaches.
            mHandler.removeCallbacks(animRunnable);
            mHandler.postDelayed(animRunnable, 400);
        } else {
            mAnimatorSet = new AnimatorSet();

            final AnimatorSet in = new AnimatorSet();
            ObjectAnimator sy = ObjectAnimator.ofFloat(this, SCALE_Y, 1f, 0.5f, 1f);
            ObjectAnimator sx = ObjectAnimator.ofFloat(this, SCALE_X, 1f, 1.5f, 1f);
            sy.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                }
            });
            in.playTogether(sy, sx);
            in.setDuration(100);

            AnimatorSet out = new AnimatorSet();
            out.playTogether(ObjectAnimator.ofFloat(this, SCALE_X, 1f, 0.5f, 1f),
                    ObjectAnimator.ofFloat(this, SCALE_Y, 1f, 1.5f, 1f));
            out.setDuration(100);

            // Plays out, then in. Out narrows X to 0.5 while stretching Y to 1.5, in does the
            // reverse, and each returns both axes to 1.
            mAnimatorSet.playSequentially(out, in);
            mAnimatorSet.setDuration(200);
            // A cancelled pulse could leave the view at a partial scale, so cancelling resets both
            // axes to 1.
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    setScaleX(1f);
                    setScaleY(1f);
                }
            });

            mHandler.postDelayed(animRunnable, 2000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mHandler.removeCallbacks(animRunnable);
    }

    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHandler != null) {
                // Skips the start while a pulse is still running but keeps the 5000 ms schedule
                // going.
                if (mAnimatorSet != null && !mAnimatorSet.isRunning()) {
                    mAnimatorSet.start();
                }
                mHandler.postDelayed(animRunnable, 5000);
            }
        }
    };
}
