/*
 * Ripple click listener that switches its owning MineTabActivity to tab index 1.
 */
package com.welrovan.theme.store;

class MineIconPacksTabListener implements RippleView.RippleListener {
	final MineTabActivity activity;

	MineIconPacksTabListener(MineTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRippleClick(RippleView view) {
		activity.selectTab(1);
	}
}
