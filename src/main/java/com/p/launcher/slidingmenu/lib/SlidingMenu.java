/*
 * A FrameLayout that keeps one menu child hidden until showMenu makes it visible, raises it and
 * shifts every other child right by the layout's width. showContent shifts them back and hides the
 * menu. mMenuShowing records which state is current.
 */
package com.p.launcher.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the launcher's content and a menu page behind it (the sidebar); showMenu slides the
 * content aside to show the menu, showContent brings it back.
 */
public class SlidingMenu extends FrameLayout {
    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private View mMenu;
    private OnOpenedListener mOpenedListener;
    private OnClosedListener mClosedListener;
    private boolean mSlidingEnabled = true;
    private boolean mMenuShowing;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenu(View menu) {
        // The old menu is removed first, so only one child is ever treated as the menu.
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = menu;
        // A new menu starts hidden and fills the layout.
        menu.setVisibility(GONE);
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        // Without a menu, or with sliding turned off, the call does nothing and no listener fires.
        if (mMenu == null || !mSlidingEnabled) {
            return;
        }
        mMenuShowing = true;
        mMenu.setVisibility(VISIBLE);
        mMenu.bringToFront();
        // Shifting by the full width pushes the content completely off screen: in a 1080px wide
        // layout it moves to x = 1080.
        slideContent(getWidth());
        if (mOpenedListener != null) {
            // after the menu's first layout
            post(() -> {
                // Skips the callback if showContent ran before the posted task.
                if (mMenuShowing) {
                    mOpenedListener.onOpened();
                }
            });
        }
    }

    public void showContent() {
        // Does not check mSlidingEnabled, so the content can always be brought back. The closed
        // listener fires even when the menu was not showing.
        mMenuShowing = false;
        slideContent(0);
        if (mMenu != null) {
            mMenu.setVisibility(GONE);
        }
        if (mClosedListener != null) {
            mClosedListener.onClosed();
        }
    }

    /** Moves the content (every child but the menu) aside by x, off the menu. */
    private void slideContent(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mMenu) {
                // Translation moves where the child is drawn without a new layout pass, so
                // slideContent(0) restores the original position exactly.
                getChildAt(i).setTranslationX(x);
            }
        }
    }
}
