package com.p.launcher.folder;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.plauncher.R;
import com.p.launcher.Insettable;

/**
 * Full-screen backdrop behind an open folder that holds the edit help text. setInsets is empty, so
 * system insets never change its layout.
 */
public class FolderBgView extends FrameLayout implements Insettable {
    private TextView mHelpText;
    private LinearLayout mHelpContainer;

    public FolderBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHelpContainer = (LinearLayout) findViewById(R.id.folder_bg_help_container);
        mHelpText = (TextView) findViewById(R.id.folder_bg_help_text);
    }

    /**
     * Set the edit help text container's height (p1) and gravity (p2) according to the
     * folder's parameters.
     */
    public void setHelpTextContainerHeightAndGravity(int absoluteFolderTop, int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHelpContainer.getLayoutParams();
        if (lp != null && absoluteFolderTop >= 0) {
            // The container ends one help-text height above the folder top. For example, a top of
            // 600 and text of 48 give 552. This is skipped for a negative top or missing params,
            // but gravity is still applied.
            lp.height = absoluteFolderTop - mHelpText.getMeasuredHeight();
        }
        mHelpContainer.setGravity(gravity);
    }

    @Override
    public void setInsets(Rect insets) {
    }

    /**
     * Set the visibility of the enter-edit help text container with an animation.
     *
     * @param show     whether to show the help text container.
     * @param duration animation duration, if not positive, use default duration of 300ms
     * @param withAnim whether to use anim.
     */
    public void showHelpForEdit(boolean show, int duration, boolean withAnim) {
        final float finalAlpha = show ? 1f : 0f;
        // A duration of zero or less falls back to 300 ms.
        duration = duration > 0 ? duration : 300;
        if (withAnim) {
            mHelpContainer.animate().alpha(finalAlpha).setDuration(duration).start();
        } else {
            mHelpContainer.setAlpha(finalAlpha);
        }
    }
    
}
