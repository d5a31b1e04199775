package com.welrovan.theme.store;

/**
 * Ripple callback that switches to the first tab (index 0).
 */
class WallpaperTabZeroListener implements RippleView.RippleListener {
    final WallpaperTabActivity activity;

    WallpaperTabZeroListener(WallpaperTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        this.activity.selectTab(0);
    }
}
