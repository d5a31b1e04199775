package com.welrovan.theme.store;

/**
 * Ripple callback that switches to the second tab (index 1).
 */
class WallpaperTabOneListener implements RippleView.RippleListener {
    final WallpaperTabActivity activity;

    WallpaperTabOneListener(WallpaperTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        this.activity.selectTab(1);
    }
}
