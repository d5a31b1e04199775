package com.p.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The home screen's pages (CellLayouts) side by side. A sideways swipe turns the page (right of
 * the first page opens the sliding menu), an upward swipe opens the app drawer.
 */
public class Workspace extends ViewGroup {
    private Launcher mLauncher;
    private int mCurrentPage;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private final int mTouchSlop;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setup(Launcher launcher) {
        mLauncher = launcher;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public CellLayout getCurrentCellLayout() {
        return (CellLayout) getChildAt(mCurrentPage);
    }

    /** The page for a screen id, made (with the ones before it) if it doesn't exist yet. */
    CellLayout getScreen(int screen, InvariantDeviceProfile idp) {
        while (getChildCount() <= screen) {
            addView(new CellLayout(getContext(), idp.numColumns, idp.numRows));
        }
        return (CellLayout) getChildAt(screen);
    }

    public void snapToPage(int page) {
        mCurrentPage = Math.max(0, Math.min(getChildCount() - 1, page));
        scrollTo(mCurrentPage * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = i * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        scrollTo(mCurrentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mSwiping = true;
                }
                break;
        }
        return mSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            if (Math.abs(dy) > Math.abs(dx) && dy < -getHeight() / 8f) {
                mLauncher.showAppsView(true, false, false);
            } else if (dx > getWidth() / 4f && mCurrentPage == 0) {
                mLauncher.getSlidingMenu().showMenu();
            } else if (Math.abs(dx) > getWidth() / 4f) {
                snapToPage(mCurrentPage + (dx < 0 ? 1 : -1));
            }
        }
        return true;
    }
}
