/*
 * Ripple click listener that switches its owning MineTabActivity to tab index 2.
 */
package com.welrovan.theme.store;

class MineWallpapersTabListener implements RippleView.RippleListener {
	final MineTabActivity activity;

	MineWallpapersTabListener(MineTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRippleClick(RippleView view) {
		activity.selectTab(2);
	}
}
