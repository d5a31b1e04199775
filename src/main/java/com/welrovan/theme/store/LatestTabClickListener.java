/*
 * Switches the theme store's tab activity to page 0 once the tab's ripple animation has finished.
 */
package com.welrovan.theme.store;

/** Tab strip: shows the Latest page. */
class LatestTabClickListener implements RippleView.RippleListener {
    final ThemeTabActivity activity;

    LatestTabClickListener(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        // Index 0 is the Latest page; CategoryTabClickListener uses 1.
        activity.selectPage(0);
    }
}
