/*
 * Switches the wallpaper activity to its first tab, index 0, once the ripple on the view
 * completes.
 */
package com.welrovan.theme.store;

class WallpaperLatestTabListener implements RippleView.RippleListener {
    final WallpaperTabActivity activity;

    WallpaperLatestTabListener(WallpaperTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        this.activity.selectTab(0);
    }
}
