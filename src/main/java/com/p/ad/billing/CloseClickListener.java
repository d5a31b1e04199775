/*
 * Click listener that finishes the PrimeActivity it was created with.
 */
package com.p.ad.billing;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final PrimeActivity activity;

	CloseClickListener(PrimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
