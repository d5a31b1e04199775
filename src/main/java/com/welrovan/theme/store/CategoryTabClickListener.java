/*
 * Switches the theme store's tab activity to page 1 once the tab's ripple animation has finished.
 */
package com.welrovan.theme.store;

/** Tab strip: shows the Categories page. */
class CategoryTabClickListener implements RippleView.RippleListener {
    final ThemeTabActivity activity;

    CategoryTabClickListener(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        // Index 1 is the Categories page; LatestTabClickListener uses 0.
        activity.selectPage(1);
    }
}
