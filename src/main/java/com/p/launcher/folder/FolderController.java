/*
 * Shows a full-screen background behind an open folder in the drag layer and swaps the folder
 * header for help text while items are dragged over it. attachFolderToDragLayer adds the single
 * background view, gives it a wallpaper bitmap for the current page, and returns a fade-in
 * animator that the caller must start. detachFolderFromDragLayer returns a fade-out animator that
 * removes the view when it ends; the immediate variant removes it at once. onDragEnter and
 * onDragExit mirror each other, fading the header out or in against the help text. The help
 * container height is worked out on the first drag enter only.
 */
package com.p.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.plauncher.R;
import com.welrovan.theme.store.util.WallpaperUtil;
import com.p.launcher.Launcher;
import com.p.launcher.Workspace;
import com.p.launcher.dragndrop.DragLayer;

public class FolderController {
    private Launcher mLauncher;
    private DragLayer mDragLayer;

    /**
     * Inflated once without a parent in the constructor; every attach re-adds this same instance.
     */
    FolderBgView mFolderBgView;

    /**
     * Zero means not yet computed. It is set once and never reset, so later folders reuse the
     * first value.
     */
    private int mHelpTextContainerHeight;

    private int mStateTransitionDuration;

    public FolderController(Launcher launcher) {
        mLauncher = launcher;
        mDragLayer = mLauncher.getDragLayer();
        mFolderBgView = (FolderBgView) View.inflate(mLauncher, R.layout.user_folder_bg, null);
        mStateTransitionDuration = mLauncher.getResources().getInteger(R.integer.config_folderEditTransitionDuration);
    }

    public ObjectAnimator attachFolderToDragLayer(Folder folder) {
        if (mFolderBgView != null) {
            DragLayer.LayoutParams dl = new DragLayer.LayoutParams(DragLayer.LayoutParams.MATCH_PARENT,
                    DragLayer.LayoutParams.MATCH_PARENT);
            // A view can have only one parent, so it is detached before being added again.
            if (mFolderBgView.getParent() != null) {
                ((ViewGroup) mFolderBgView.getParent()).removeView(mFolderBgView);
            }
            mDragLayer.addView(mFolderBgView, dl);

            // These defaults of page 0 of 3 apply only when the workspace is null.
            int screen = 0;
            int screenCount = 3;
            Workspace workspace = mLauncher.mWorkspace;
            if (workspace != null) {
                screen = workspace.getCurrentPage();
                screenCount = workspace.getChildCount();
            }
            Bitmap bitmap = WallpaperUtil.getScreenWallpaperBitmap(mLauncher, screen, screenCount);
            mFolderBgView.setBackground(new BitmapDrawable(mLauncher.getResources(), bitmap));
            // The help text is hidden at once so it appears only after a drag enters the folder.
            mFolderBgView.showHelpForEdit(false, 0, false);
            // The animator is returned unstarted; the caller runs it.
            return ObjectAnimator.ofFloat(mFolderBgView, View.ALPHA.getName(), 0f, 1f);
        } else {
            // With no background view, the folder itself is raised above its siblings and null is
            // returned.
            folder.bringToFront();
        }
        return null;
    }

    public ObjectAnimator detachFolderFromDragLayer() {
        if (mFolderBgView != null) {
            // Removal waits for the end of the fade so the fade-out is visible. The caller must
            // start the animator.
            ObjectAnimator anim = ObjectAnimator.ofFloat(mFolderBgView, View.ALPHA.getName(), 1f, 0f);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    DragLayer parent = (DragLayer) mFolderBgView.getParent();
                    if (parent != null) {
                        parent.removeView(mFolderBgView);
                    }
                }
            });
            mFolderBgView.showHelpForEdit(false, 0, false);
            return anim;
        }
        return null;
    }

    public void detachFolderFromDragLayerImmediate() {
        if (mFolderBgView != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mFolderBgView, View.ALPHA.getName(), 1f, 0f);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    DragLayer parent = (DragLayer) mFolderBgView.getParent();
                    if (parent != null) {
                        parent.removeView(mFolderBgView);
                    }
                }
            });
            // Alpha is zeroed and the view is removed right away rather than through an animation.
            mFolderBgView.setAlpha(0f);
            mFolderBgView.showHelpForEdit(false, 0, false);
            DragLayer parent = (DragLayer) mFolderBgView.getParent();
            if (parent != null) {
                parent.removeView(mFolderBgView);
            }
        }
    }

    public void onDragEnter(final Folder folder) {
        final View header = folder.getHeader();
        if (header == null) {
            return;
        }

        if (mFolderBgView != null) {
            mFolderBgView.showHelpForEdit(true, 300, true);
        }

        // Worked example: a folder top of 400, a header of 60 and a margin of 20 give 440.
        // FolderBgView then subtracts the help text's measured height, for example 40, leaving a
        // container of 400.
        if (mHelpTextContainerHeight <= 0) {
            int[] coords = new int[2];
            mDragLayer.getDescendantCoordRelativeToSelf(folder, coords);
            final Resources res = mLauncher.getResources();
            int helpTextMargin = res.getDimensionPixelSize(R.dimen.open_folder_edit_help_text_margin_from_folder_content);
            int absFolderTop = coords[1];
            int folderHeaderHeight = folder.getHeader().getHeight();
            mHelpTextContainerHeight = absFolderTop + folderHeaderHeight - helpTextMargin;
            if (mFolderBgView != null) {
                mFolderBgView.setHelpTextContainerHeightAndGravity(
                        mHelpTextContainerHeight, Gravity.BOTTOM);
            }
        }

        // The header fades out, then turns INVISIBLE at the end so it keeps its layout space.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(header, View.ALPHA.getName(), 1f,0f);
        anim.setDuration(mStateTransitionDuration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                header.setVisibility(View.INVISIBLE);
            }
        });
        anim.start();
    }

    public void onDragExit(final Folder folder) {
        final View header = folder.getHeader();
        if (header == null) {
            return;
        }

        if (mFolderBgView != null) {
            mFolderBgView.showHelpForEdit(false, 300, true);
        }

        // The header fades back in. It is made visible and the folder name editing is finished
        // only once the fade ends.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(header, View.ALPHA.getName(), 0f, 1f);
        anim.setDuration(mStateTransitionDuration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                header.setVisibility(View.VISIBLE);
                folder.doneEditingFolderName(true);
            }
        });
        anim.start();
    }
}
