package com.p.launcher;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.p.launcher.setting.LauncherPrefs;

/** The dock under the home screen's pages: one row of icons on the dock background. */
public class Hotseat extends FrameLayout {
    private CellLayout mContent;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellLayout getLayout() {
        return mContent;
    }

    /** Empties the dock for a new bind, with the grid's columns and the dock background setting. */
    void reset(InvariantDeviceProfile idp) {
        removeAllViews();
        mContent = new CellLayout(getContext(), idp.numColumns, 1);
        addView(mContent);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x40FFFFFF);
        background.setCornerRadius(24);
        setBackground(LauncherPrefs.getBooleanCustomDefault(getContext(), "ui_dock_background_enable", true)
                ? background : null);
    }
}
