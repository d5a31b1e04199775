/*
 * The launcher's top-level FrameLayout. While mDragView exists, every touch is intercepted and
 * routed to onTouchEvent. There it moves the floating icon to the finger, finds the cell under the
 * finger in the hotseat or the current workspace page, and hints a reorder on any other icon
 * there. On lift or cancel it removes the copy, shows the source again and hands the drop to
 * Launcher.onDrop. setup() must run before touches arrive, because interception reads mLauncher.
 */
package com.p.launcher.dragndrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.p.launcher.AbstractFloatingView;
import com.p.launcher.AppInfo;
import com.p.launcher.CellLayout;
import com.p.launcher.Launcher;

/**
 * The launcher's top view: holds the workspace and the views that float over it, places
 * children that ask for a custom position, and carries an icon that is being dragged.
 */
public class DragLayer extends FrameLayout {
    private Launcher mLauncher;
    private ImageView mDragView;
    private View mDragSource;
    /**
     * Holds the cell that pointToCell filled for the most recent drag event. This is the cell
     * passed to onDrop.
     */
    private int[] mTargetCell;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Launcher launcher) {
        mLauncher = launcher;
    }

    /** Maps the descendant's top-left corner into this view's coordinates; returns the scale. */
    public float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
        // The loop adds each view's left/top and translation, minus its parent's scroll, up to
        // this view. Example: a view at left 10 inside a child at left 100, with no scroll, maps
        // (0,0) to (110, …). A view outside this layer walks up to its root.
        float x = coord[0];
        float y = coord[1];
        View v = descendant;
        while (v != this && v != null) {
            x += v.getLeft() + v.getTranslationX() - (v.getParent() instanceof View ? ((View) v.getParent()).getScrollX() : 0);
            y += v.getTop() + v.getTranslationY() - (v.getParent() instanceof View ? ((View) v.getParent()).getScrollY() : 0);
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        coord[0] = Math.round(x);
        coord[1] = Math.round(y);
        return 1f;
    }

    /** Starts carrying the icon under the finger; the source stays hidden until the drop. */
    public void startDrag(View source, Bitmap image) {
        mDragSource = source;
        mDragView = new ImageView(getContext());
        mDragView.setImageBitmap(image);
        LayoutParams lp = new LayoutParams(image.getWidth(), image.getHeight());
        lp.customPosition = true;
        int[] xy = new int[2];
        getDescendantCoordRelativeToSelf(source, xy);
        // Centres the image over the source horizontally and aligns their tops. Example: source
        // 120 wide and image 100 wide gives x + 10.
        lp.x = xy[0] + (source.getWidth() - image.getWidth()) / 2;
        lp.y = xy[1];
        addView(mDragView, lp);
        // INVISIBLE rather than GONE keeps the source's space, so the other cells do not shift
        // during the drag.
        source.setVisibility(INVISIBLE);
    }

    public boolean isDragging() {
        return mDragView != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AbstractFloatingView open = AbstractFloatingView.getTopOpenView(mLauncher);
        // Only a down event outside the bounds of the topmost open floating view counts here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && open != null && (ev.getX() < open.getLeft()
                || ev.getX() >= open.getRight() || ev.getY() < open.getTop() || ev.getY() >= open.getBottom())) {
            open.close(true); // a tap outside the open menu closes it, and goes no further
            return true;
        }
        if (isDragging()) {
            onTouchEvent(ev); // the event taken from the icon moves the drag too, or a lift in place ends it
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        // A finger at or below the hotseat's top targets the hotseat. Anywhere above targets the
        // visible workspace page.
        CellLayout layout = ev.getY() >= mLauncher.mHotseat.getTop() ? mLauncher.mHotseat.getLayout()
                : mLauncher.mWorkspace.getCurrentCellLayout();
        int[] xy = new int[2];
        getDescendantCoordRelativeToSelf(layout, xy);
        int[] cell = new int[2];
        // The finger is converted to the layout's own coordinates before the cell lookup.
        layout.pointToCell((int) ev.getX() - xy[0], (int) ev.getY() - xy[1], cell);
        LayoutParams lp = (LayoutParams) mDragView.getLayoutParams();
        // Centres the copy on the finger. Example: width 100 and finger x 300 gives left 250.
        lp.x = (int) ev.getX() - lp.width / 2;
        lp.y = (int) ev.getY() - lp.height / 2;
        mDragView.requestLayout();
        View occupant = layout.getChildAt(cell[0], cell[1]);
        // The hint offset runs from the occupant's cell to the dragged app's cell. Example:
        // dragged at (1,2) and occupant at (3,2) gives (-2,0). The source's tag must be an
        // AppInfo.
        if (occupant != null && occupant != mDragSource) {
            CellLayout.LayoutParams olp = (CellLayout.LayoutParams) occupant.getLayoutParams();
            AppInfo dragged = (AppInfo) mDragSource.getTag();
            layout.showReorderHint(occupant, dragged.cellX - olp.cellX, dragged.cellY - olp.cellY);
        } else {
            layout.clearReorderHint();
        }
        mTargetCell = cell;
        // A cancel also commits the drop, at the last cell seen.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            layout.clearReorderHint();
            removeView(mDragView);
            mDragView = null;
            mDragSource.setVisibility(VISIBLE);
            // Dropping on the source's own cell passes no occupant.
            mLauncher.onDrop(mDragSource, layout, occupant == mDragSource ? null : occupant, mTargetCell);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // FrameLayout first lays out every child. Custom-positioned children are then moved to x,y
        // using lp.width and lp.height, so those must be real pixel sizes, not MATCH_PARENT or
        // WRAP_CONTENT.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.customPosition) {
                    child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
                }
            }
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;
        public boolean customPosition = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
