/*
 * Lays a fixed grid of mCountX by mCountY cells over its area. Each child carries its cell and
 * span in CellLayout.LayoutParams; onMeasure sizes it to span times cell size, and onLayout puts
 * its corner at cell index times cell size. getChildAt and pointToCell translate between cells,
 * children and points. showReorderHint keeps at most one ReorderPreviewAnimation in
 * mReorderAnimation, and clearReorderHint cancels it and puts its child back at rest.
 */
package com.p.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** One page of the home screen: a grid of cells that holds icons and widgets. */
public class CellLayout extends ViewGroup {
    /**
     * Mode 0: in animate, after the first cycle this mode holds the offset and lets only the scale
     * pulse.
     */
    public static final int MODE_HINT = 0;

    private final int mCountX;
    private final int mCountY;
    private ReorderPreviewAnimation mReorderAnimation;

    public CellLayout(Context context, int countX, int countY) {
        super(context);
        mCountX = countX;
        mCountY = countY;
    }

    /**
     * Neither overlap nor grid bounds are checked; a cell outside the grid is still placed at
     * cellX times cell width.
     */
    public void addViewToCell(View child, int cellX, int cellY, int spanX, int spanY) {
        addView(child, new LayoutParams(cellX, cellY, spanX, spanY));
    }

    /** The child that covers the cell, or null. */
    public View getChildAt(int cellX, int cellY) {
        // Spans are half-open: a child at (1,1) spanning 2 by 1 covers (1,1) and (2,1) only. With
        // overlapping children, the first in child order wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (cellX >= lp.cellX && cellX < lp.cellX + lp.cellHSpan
                    && cellY >= lp.cellY && cellY < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    /** The cell under a point of this layout. */
    public void pointToCell(int x, int y, int[] result) {
        // For a 400 px wide layout with 4 columns, x = 250 gives 250 * 4 / 400 = 2. Math.max(1,
        // ...) keeps the division defined before layout, when the size is 0. The clamp puts points
        // past an edge into the edge cell.
        result[0] = Math.max(0, Math.min(mCountX - 1, x * mCountX / Math.max(1, getWidth())));
        result[1] = Math.max(0, Math.min(mCountY - 1, y * mCountY / Math.max(1, getHeight())));
    }

    /** Nudges the child in the direction it would move to make room, until cleared. */
    public void showReorderHint(View child, int dirX, int dirY) {
        // A repeated call for the child that is already hinting keeps its running animation
        // instead of restarting it.
        if (mReorderAnimation != null && mReorderAnimation.child == child) {
            return;
        }
        // The previous child is put back to rest first, so two hints never run at once.
        clearReorderHint();
        mReorderAnimation = new ReorderPreviewAnimation(child, MODE_HINT, dirX, dirY);
        mReorderAnimation.animate();
    }

    public void clearReorderHint() {
        if (mReorderAnimation != null) {
            mReorderAnimation.cancel();
            mReorderAnimation = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division: 1080 px over 4 columns gives 270 px cells, so a child spanning 2 is
        // measured at exactly 540 px.
        int cellWidth = DeviceProfile.calculateCellWidth(width, mCountX);
        int cellHeight = DeviceProfile.calculateCellHeight(height, mCountY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth * lp.cellHSpan, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight * lp.cellVSpan, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = DeviceProfile.calculateCellWidth(r - l, mCountX);
        int cellHeight = DeviceProfile.calculateCellHeight(b - t, mCountY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The remainder of the division stays empty at the right and bottom: 1081 px over 4
            // columns leaves 1 px.
            int left = lp.cellX * cellWidth;
            int top = lp.cellY * cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params pass, since measure and layout cast every child's params to it.
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = spanX;
            this.cellVSpan = spanY;
        }
    }

    /** Moves a child a little towards where a reorder would push it and shrinks it, back and forth. */
    class ReorderPreviewAnimation {
        final View child;
        final int mode;
        boolean repeating;
        float finalDeltaX;
        float finalDeltaY;
        float initDeltaX;
        float initDeltaY;
        float finalScale;
        float initScale;
        ValueAnimator a;

        ReorderPreviewAnimation(View child, int mode, int dirX, int dirY) {
            this.child = child;
            this.mode = mode;
            float amount = 0.12f;
            // The offset points against the sign of the direction, 12% of the child's size: dirX =
            // 1 on a 100 px wide child gives -12 px.
            finalDeltaX = -Math.signum(dirX) * amount * child.getWidth();
            finalDeltaY = -Math.signum(dirY) * amount * child.getHeight();
            // Shrinks the child by about 4 px in width: 1 - 4/100 = 0.96 for a 100 px child. A
            // child that has not been measured keeps scale 1.
            finalScale = child.getWidth() > 0 ? 1f - 4f / child.getWidth() : 1f;
            setInitialAnimationValues(false);
        }

        /** Starts from the child's present state, or, when restoring, from its resting state. */
        void setInitialAnimationValues(boolean restoring) {
            if (restoring) {
                initDeltaX = 0;
                initDeltaY = 0;
                initScale = 1f;
            } else {
                initDeltaX = child.getTranslationX();
                initDeltaY = child.getTranslationY();
                initScale = child.getScaleX();
            }
        }

        void animate() {
            a = ValueAnimator.ofFloat(0f, 1f);
            a.setRepeatMode(ValueAnimator.REVERSE);
            a.setRepeatCount(ValueAnimator.INFINITE);
            a.setDuration(350);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float percent;
                    float cosPercent = (Float) animation.getAnimatedValue();
                    // Until the first repeat, translation and scale both follow the animated value
                    // from the start state to the final one. After that, in hint mode, percent
                    // stays 1, so the child holds the full offset while only the scale, taken from
                    // cosPercent, swings between 1 and finalScale every 350 ms.
                    if (mode != 0 || !repeating) {
                        percent = cosPercent;
                    } else {
                        percent = 1.0f;
                    }
                    float cos = finalDeltaX * percent;
                    float x = (initDeltaX * (1.0f - percent)) + cos;
                    float y = (percent * finalDeltaY) + ((1.0f - percent) * initDeltaY);
                    child.setTranslationX(x);
                    child.setTranslationY(y);
                    float s = (finalScale * cosPercent) + ((1.0f - cosPercent) * initScale);
                    child.setScaleX(s);
                    child.setScaleY(s);
                }
            });
            a.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Each repeat moves the start values to the resting state, so the scale swings
                    // between 1 and finalScale rather than from the child's earlier transform.
                    setInitialAnimationValues(true);
                    repeating = true;
                }
            });
            a.start();
        }

        void cancel() {
            // Cancelling stops the endless repeat. The transforms are then reset by hand, because
            // cancel leaves them where the last update put them.
            a.cancel();
            child.setTranslationX(0);
            child.setTranslationY(0);
            child.setScaleX(1f);
            child.setScaleY(1f);
        }
    }
}
