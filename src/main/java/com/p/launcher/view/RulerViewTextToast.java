/*
 * Shows a short-lived label beside a fast-scroll ruler by adding a styled TextView to the
 * DragLayer and fading it out. The constructor builds two bold, centered white TextViews, each
 * with its own AnimatorSet that fades alpha from 1 to 0 and a listener that detaches the view when
 * the fade stops. show() cancels any running fade, detaches both views, fills the first one with
 * text or an icon, places it beside the given point and restarts its fade. The second view is only
 * reset by show, never added.
 */
package com.p.launcher.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import common.app.base.utils.HourDiffUtils;
import common.theme.utils.ThemeUtils;

import com.welrovan.plauncher.R;
import com.p.launcher.BubbleTextView;
import com.p.launcher.LauncherAnimUtils;
import com.p.launcher.LauncherAppState;
import com.p.launcher.Utilities;
import com.p.launcher.dragndrop.DragLayer;
import com.p.launcher.setting.data.SettingData;

public class RulerViewTextToast {
    Context mContext;

    private DragLayer mDragLayer;
    private TextView mText1;
    private TextView mText2;
    /**
     * Side length in pixels of the square popup, read from the fast-scroll popup dimension; show
     * uses it for width, height and the offset from the anchor point.
     */
    private int mTextBgSize;

    public RulerViewTextToast(Context context, DragLayer layer) {
        mDragLayer = layer;
        mContext = context;

        mText1 = new TextView(context);
        // TextView.setTextSize(float) takes scaled pixels, so 42 here and 64 for the second view
        // follow the user's font scale.
        mText1.setTextSize(42);
        mTextBgSize = (int) mContext.getResources().getDimension(R.dimen.container_fastscroll_popup_size);

        mText1.setTypeface(Typeface.DEFAULT_BOLD);

        // The dark-mode lookup returns -1 when it has no color; the drawer style then picks the
        // tint: the app's colorAccent resource for "Light", otherwise the theme accent.
        int color = ThemeUtils.getDarkModeColor(context, 2);
        Drawable bg = mContext.getResources().getDrawable(R.drawable.container_fastscroll_popup_bg);
        if (color == -1) {
            if (TextUtils.equals("Light", SettingData.getDrawerBgColorStyle(mContext))) {
                color = mContext.getResources().getColor(R.color.colorAccent);
            } else {
                color = ThemeUtils.getColorAccent(mContext);
            }
        }
        // SRC_ATOP paints the color only where the background is opaque, so the popup keeps its
        // shape and takes the tint.
        bg.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mText1.setBackgroundDrawable(bg);

        HourDiffUtils.setTextColorRes(mContext, android.R.color.white, mText1);

        mText1.setFocusable(false);
        mText1.setGravity(Gravity.CENTER);

        // setup animation
        mAnim1 = LauncherAnimUtils.createAnimatorSet();
        mText1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ObjectAnimator textAnim = ObjectAnimator.ofFloat(mText1, "alpha", 1f, 0f);
        // The popup stays fully visible for 200 ms, then fades over 500 ms, so it is gone about
        // 700 ms after show starts it.
        mAnim1.setStartDelay(200);
        textAnim.setDuration(500);
        mAnim1.play(textAnim);

        // Cleanup runs on both end and cancel, so however the fade stops, the view drops its
        // hardware layer and leaves the DragLayer.
        Animator.AnimatorListener cleanUpListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mText1.setLayerType(View.LAYER_TYPE_NONE, null);
                mDragLayer.removeView(mText1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mText1.setLayerType(View.LAYER_TYPE_NONE, null);
                mDragLayer.removeView(mText1);
            }
        };
        mAnim1.addListener(cleanUpListener);

        mText2 = new TextView(context);
        mText2.setTextSize(64);

        mText2.setTypeface(Typeface.DEFAULT_BOLD);

        HourDiffUtils.setTextColorRes(mContext, android.R.color.white, mText2);

        mText2.setFocusable(false);
        mText2.setGravity(Gravity.CENTER);

        // setup animation
        mAnim2 = LauncherAnimUtils.createAnimatorSet();
        mText2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ObjectAnimator textAnim2 = ObjectAnimator.ofFloat(mText2, "alpha", 1f, 0f);
        mAnim2.setStartDelay(1000);
        textAnim2.setDuration(1000);
        mAnim2.play(textAnim2);

        Animator.AnimatorListener cleanUpListener2 = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mText2.setLayerType(View.LAYER_TYPE_NONE, null);
                mDragLayer.removeView(mText2);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mText2.setLayerType(View.LAYER_TYPE_NONE, null);
                mDragLayer.removeView(mText2);
            }
        };
        mAnim2.addListener(cleanUpListener2);


        mRecentDrawable = mContext.getResources().getDrawable(R.drawable.ic_drawer_recent_section);
        // SRC_IN recolors the whole icon white.
        mRecentDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        float textSize = mContext.getResources().getDimension(R.dimen.container_fastscroll_popup_size);
    }

    private AnimatorSet mAnim1;
    private AnimatorSet mAnim2;
    private Drawable mRecentDrawable;

    /**
     * location holds x at index 0 and y at index 1, used as DragLayer layout offsets. Cancelling
     * first lets the cleanup listeners detach the old views before the first is added again.
     */
    public void show(int[] location, String text) {
        if (mAnim1 != null) {
            mAnim1.cancel();
        }
        mDragLayer.removeView(mText1);
        mText1.setAlpha(0f);

        if (mAnim2 != null) {
            mAnim2.cancel();
        }
        mDragLayer.removeView(mText2);
        mText2.setAlpha(0f);

        // The label "1" is replaced by the recent-section icon above an empty text.
        if (TextUtils.equals("1", text)) {
            mText1.setText("");
            // Bounds come from the view's current height: a height of 200 gives setBounds(0, 50,
            // 100, 150), a 100-pixel square centered vertically.
            int height = mText1.getHeight();
            mRecentDrawable.setBounds(0, height / 4, height / 2, (height / 4) * 3);
            mText1.setCompoundDrawables(null, mRecentDrawable, null, null);
        } else {
            mText1.setText(text);
            mText1.setCompoundDrawables(null, null, null, null);
        }

        mDragLayer.addView(mText1);

        DragLayer.LayoutParams tlp;
        // In portrait the popup's right edge touches the anchor; landscape moves it a further 92
        // dp left. Both center it vertically: a 160-pixel popup at anchor (1000, 600) in portrait
        // gets x 840, y 520.
        if (LauncherAppState.getInstance(mContext).getInvariantDeviceProfile()
                .getDeviceProfile(mContext).isLandscape) {
            tlp = new DragLayer.LayoutParams(0, 0);
            tlp.width = mTextBgSize;
            tlp.height = mTextBgSize;
            tlp.x = location[0] - mTextBgSize - Utilities.pxFromDp(92, mContext.getResources().getDisplayMetrics());
            tlp.y = location[1] - tlp.height / 2;
        } else {
            tlp = new DragLayer.LayoutParams(0, 0);
            tlp.width = mTextBgSize;
            tlp.height = mTextBgSize;
            tlp.x = location[0] - mTextBgSize;
            tlp.y = location[1] - tlp.width / 2;
        }

        tlp.customPosition = true;
        mText1.setLayoutParams(tlp);
        mText1.setAlpha(1f);
        mAnim1.start();
    }

    /**
     * Replaces the constructor's tint with BubbleTextView.dimmedColor on the same attached
     * drawable, so no new background needs setting.
     */
    public void updatePopupBgColor() {
        Drawable d = mText1.getBackground();
        if (d != null) {
            d.setColorFilter(BubbleTextView.dimmedColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

}
