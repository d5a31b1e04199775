package com.p.launcher.switchwidget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * One quick-settings switch: the host gives it an icon (onCreate), passes on taps and removes it
 * (onDestroy). The switch keeps its last state (0 off, 1 on, or a step of its cycle).
 */
public abstract class SwitchTemplate {
    protected String name;
    private final Activity mActivity;
    /**
     * Starts at 0, off, until setStat is called.
     */
    private int mStat;

    public SwitchTemplate(Activity activity) {
        mActivity = activity;
    }

    public Context getContext() {
        // The activity is held, so a live switch keeps its activity alive.
        return mActivity;
    }

    public abstract String getName();

    public abstract void onCreate(ImageView iv);

    public abstract void onDestroy();

    public abstract void onTap();

    public abstract void onLongTap();

    public int getStat() {
        return mStat;
    }

    public void setStat(int stat) {
        mStat = stat;
    }
}
