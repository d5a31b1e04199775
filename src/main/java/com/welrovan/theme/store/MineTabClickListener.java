/*
 * Switches the activity to its first tab, index 0, once the ripple on the view completes.
 */
package com.welrovan.theme.store;

class MineTabClickListener implements RippleView.RippleListener {
    final MineTabActivity activity;

    MineTabClickListener(MineTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        activity.selectTab(0);
    }
}
