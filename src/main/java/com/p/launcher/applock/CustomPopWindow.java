/*
 * Builds one PopupWindow from options that the nested builder writes straight into a
 * CustomPopWindow, shows it below an anchor view, and can dim the host activity while it is open.
 * All builder setters must be called before create(), because build() reads the fields only once.
 * showAsDropDown and dissmiss work only after create(), since mPopupWindow is null until then. The
 * dimming has two halves: showing lowers the activity window's alpha, and the dismiss listener set
 * in build() puts it back to 1 before it calls the caller's listener.
 */
package com.p.launcher.applock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup built by PopupWindowBuilder; it can dim the activity behind it while it shows, and can
 * be kept open on touches outside it.
 */
public class CustomPopWindow {
    private final Context mContext;
    private View mContentView;
    /**
     * Defaults: focusable, closed by outside touches. mOutsideTouchable is only read when
     * mOutsideTouchableDismiss is true.
     */
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    private boolean mOutsideTouchableDismiss = true;
    private boolean mBackgroundDark;
    /**
     * This is the window alpha used while showing, from 0 (invisible) to 1 (opaque). The default
     * of 1 gives no visible dimming even when mBackgroundDark is on, until setBgDarkAlpha lowers
     * it.
     */
    private float mBgDarkAlpha = 1f;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private PopupWindow mPopupWindow;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    private CustomPopWindow build() {
        // The popup takes its content's own size in both dimensions.
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(mFocusable);
        if (mOutsideTouchableDismiss) {
            // In the dismissible case the popup gets a transparent background, and
            // setOutsideTouchable decides whether outside taps close it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        } else {
            mPopupWindow.setOutsideTouchable(false);
            // In the non-dismissible case, outside taps are consumed here so the popup stays open.
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for ACTION_OUTSIDE swallows the outside tap. Every other
                    // event returns false and still reaches the content view.
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE;
                }
            });
        }
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This runs on every dismissal, including outside taps and dissmiss(), so the
                // activity is always undimmed before the caller's listener runs.
                setWindowAlpha(1f);
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
        return this;
    }

    private void setWindowAlpha(float alpha) {
        // Nothing happens unless dimming is enabled and the context is an Activity. A non-activity
        // context simply shows no dimming.
        if (mBackgroundDark && mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        // The activity is dimmed before the popup appears. For example, an alpha of 0.5 makes the
        // activity window half transparent until dismissal restores it to 1.
        setWindowAlpha(mBgDarkAlpha);
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow mWindow;

        public PopupWindowBuilder(Context context) {
            mWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            mWindow.mBackgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            mWindow.mBgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mWindow.mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            mWindow.mOutsideTouchable = touchable;
            return this;
        }

        /**
         * Passing false makes the popup ignore setOutsideTouchable and swallow outside taps
         * instead.
         */
        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            mWindow.mOutsideTouchableDismiss = dismiss;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            mWindow.mOnDismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            return mWindow.build();
        }
    }
}
