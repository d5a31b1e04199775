/*
 * Switches the wallpaper activity to its second tab, index 1, once the ripple on the view
 * completes.
 */
package com.welrovan.theme.store;

class WallpaperCategoryTabListener implements RippleView.RippleListener {
    final WallpaperTabActivity activity;

    WallpaperCategoryTabListener(WallpaperTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        this.activity.selectTab(1);
    }
}
