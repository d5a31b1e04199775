package com.welrovan.theme.store;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A page of the store's tabs. The host calls initViews / show / hide / reload / clearData; a page
 * overrides either those or the on* steps they lead to.
 */
public abstract class TabView extends FrameLayout {
    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * initViews, show, hide, reload and clearData only forward to their on* step; overriding one
     * of each pair is enough.
     */
    protected void initViews(Bundle savedInstanceState) {
        onInitView(savedInstanceState);
    }

    protected void show() {
        onShow();
    }

    protected void hide() {
        onHide();
    }

    public void reload() {
        refreshThemes();
    }

    protected void clearData() {
        onDetach();
    }

    protected void onInitView(Bundle savedInstanceState) {
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    /**
     * Public so receivers can refresh a page directly, as reload does.
     */
    public void refreshThemes() {
    }

    protected void onDetach() {
    }

    /** The package of the theme in use, for pages that mark it. */
    public void setCurrentPackage(String pkg) {
    }
}
