/*
 * Lays its child pages out in a row, each a view width apart, and shows one by scrolling
 * horizontally to it. Each touch passes dispatchTouchEvent first, where a GestureDetector watches
 * for double taps and two-finger moves are classified when a finger lifts; onInterceptTouchEvent
 * then takes the stream from the pages once a finger moves past the touch slop or a second finger
 * is down, and onTouchEvent classifies the one-finger swipe on release. Recognised gestures get an
 * action number from SettingData, which runGesture carries out through the Launcher given to
 * setup, so setup must run before any action fires.
 */
package com.p.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.p.launcher.gesture.GestureActionUtil;
import com.p.launcher.setting.LauncherPrefs;
import com.p.launcher.setting.data.SettingData;
import com.p.launcher.view.OptionsPopupView;

import java.net.URISyntaxException;

/**
 * The home screen's pages (CellLayouts) side by side. A sideways swipe turns the page (right of
 * the first page opens the sliding menu); the other gestures run the action chosen for them in the
 * gesture settings.
 */
public class Workspace extends ViewGroup {
    /**
     * Set by setup; every gesture action and the sliding-menu swipe go through it.
     */
    private Launcher mLauncher;
    /**
     * Index of the page shown; the scroll offset is always this times the view's width.
     */
    private int mCurrentPage;
    private float mDownX;
    private float mDownY;
    /**
     * Becomes true once a move passes the touch slop, and is reset on each down.
     */
    private boolean mSwiping;
    private final int mTouchSlop;
    private final GestureDetector mDoubleTap;
    /**
     * True from a second finger landing until the next first-finger down; it makes
     * onInterceptTouchEvent take the touch and keeps onTouchEvent from treating the release as a
     * swipe.
     */
    private boolean mTwoFingers;
    /**
     * Finger distance, angle of the line between the fingers in degrees, and midpoint height taken
     * when the second finger landed; compared when one lifts.
     */
    private float mStartSpan;
    private float mStartAngle;
    private float mStartY;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system touch slop in pixels for this display, the movement below which a touch still
        // counts as a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDoubleTap = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Fires from dispatchTouchEvent, so a double tap over an icon counts too.
                runGesture("pref_gesture_desktop_double_tap", SettingData.getGestureDesktopDoubleTap(getContext()));
                return true;
            }
        });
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
        // Adds empty pages sized from the device profile's grid until the index exists: asking for
        // screen 2 with one page adds pages 1 and 2.
        while (getChildCount() <= screen) {
            addView(new CellLayout(getContext(), idp.numColumns, idp.numRows));
        }
        return (CellLayout) getChildAt(screen);
    }

    public void snapToPage(int page) {
        // Clamps to the existing pages: with 3 pages, 5 becomes 2 and -1 becomes 0; with no pages
        // the result is 0.
        mCurrentPage = Math.max(0, Math.min(getChildCount() - 1, page));
        scrollTo(mCurrentPage * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every page gets exactly the view's size minus its padding.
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
            // Page i starts at i times the width, matching the scroll offset that snapToPage sets.
            int left = i * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        // Reapplies the scroll after layout so a size change keeps the current page in view.
        scrollTo(mCurrentPage * width, 0);
    }

    /**
     * Watches every touch, over icons too, for a double tap and for the two-finger gestures, told
     * apart by how the fingers' distance, angle and middle changed when one of them lifts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the double-tap detector before any child sees it.
        mDoubleTap.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTwoFingers = false;
        } else if (ev.getPointerCount() == 2 && (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)) {
            float dx = ev.getX(1) - ev.getX(0);
            float dy = ev.getY(1) - ev.getY(0);
            float span = (float) Math.hypot(dx, dy);
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            float y = (ev.getY(0) + ev.getY(1)) / 2;
            Context c = getContext();
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                mTwoFingers = true;
                mStartSpan = span;
                mStartAngle = angle;
                mStartY = y;
            } else if (span < mStartSpan * 0.7f) {
                runGesture("pref_gesture_pinch_in", SettingData.getGesturePinchIn(c));
            } else if (span > mStartSpan * 1.4f) {
                runGesture("pref_gesture_pinch_out", SettingData.getGesturePinchOut(c));
            } else if ((angle - mStartAngle + 540) % 360 - 180 < -30) {
                runGesture("pref_gesture_two_fingers_rotate_ccw", SettingData.getGestureTwoFingersRotateCCW(c));
            } else if ((angle - mStartAngle + 540) % 360 - 180 > 30) {
                runGesture("pref_gesture_two_fingers_rotate_cw", SettingData.getGestureTwoFingersRotateCW(c));
            } else if (y - mStartY < -getHeight() / 8f) {
                runGesture("pref_gesture_two_fingers_up", SettingData.getGestureTwoFingersUp(c));
            } else if (y - mStartY > getHeight() / 8f) {
                runGesture("pref_gesture_two_fingers_down", SettingData.getGestureTwoFingersDown(c));
            }
        }
        // The event then goes through normal dispatch, including onInterceptTouchEvent.
        return super.dispatchTouchEvent(ev);
    }

    /** Runs a gesture's action: its index into R.array.pref_gesture_action_entries. */
    void runGesture(String key, int action) {
        // Action 0 and any number not listed do nothing.
        switch (action) {
            case 1:
                mLauncher.showAppsView(true, false, false);
                break;
            case 2:
                try {
                    // Opens the notification shade by calling expandNotificationsPanel through
                    // reflection on the status bar service; reflection failures are swallowed, so
                    // the gesture then does nothing.
                    Object statusBar = mLauncher.getSystemService("statusbar");
                    statusBar.getClass().getMethod("expandNotificationsPanel").invoke(statusBar);
                } catch (ReflectiveOperationException ignored) {
                }
                break;
            case 3:
                mLauncher.startSearch("", false, null, true);
                break;
            case 4:
                mLauncher.getSlidingMenu().showMenu();
                break;
            case 5:
                OptionsPopupView.startSettings(this);
                break;
            case 6:
                // Flips the stored desktop-lock flag, read as false when unset.
                LauncherPrefs.putBoolean(mLauncher, "ui_desktop_lock_desktop",
                        !LauncherPrefs.getBooleanCustomDefault(mLauncher, "ui_desktop_lock_desktop", false));
                break;
            case 7:
                // The chosen app is stored under the gesture key plus _string; initStringData
                // turns it into package and class names, and a null result starts nothing.
                String[] app = GestureActionUtil.initStringData(SettingData.getGestureAppsPkg(mLauncher, key + "_string"));
                if (app != null) {
                    mLauncher.startActivitySafely(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                            .setComponent(new ComponentName(app[0], app[1])).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case 8:
                try {
                    // The gesture's shortcut is stored as an intent URI; one that fails to parse
                    // is skipped.
                    mLauncher.startActivitySafely(Intent.parseUri(SettingData.getShortcutIntent(mLauncher, key), 0));
                } catch (URISyntaxException ignored) {
                }
                break;
        }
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
                // Movement past the slop in either direction hands the touch to this view, away
                // from the page under the finger.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mSwiping = true;
                }
                break;
        }
        return mSwiping || mTwoFingers; // a second finger takes the touch: no long press under a pinch
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true on down keeps the later events of the touch coming here when no child
        // took it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return true;
        }
        // A touch that had two fingers is not also read as a swipe.
        if (ev.getAction() == MotionEvent.ACTION_UP && !mTwoFingers) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            // Mostly vertical moves longer than an eighth of the height run the swipe gestures,
            // e.g. on a 1600 px view 250 px up with 40 px sideways is a swipe up.
            if (Math.abs(dy) > Math.abs(dx) && dy < -getHeight() / 8f) {
                runGesture("pref_gesture_swipe_up", SettingData.getGestureSwipeUp(getContext()));
            } else if (Math.abs(dy) > Math.abs(dx) && dy > getHeight() / 8f) {
                runGesture("pref_gesture_swipe_down", SettingData.getGestureSwipeDown(getContext()));
            } else if (dx > getWidth() / 4f && mCurrentPage == 0) {
                mLauncher.getSlidingMenu().showMenu();
            } else if (Math.abs(dx) > getWidth() / 4f) {
                snapToPage(mCurrentPage + (dx < 0 ? 1 : -1));
            }
        }
        return true;
    }
}
