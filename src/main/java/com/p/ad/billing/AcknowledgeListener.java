/*
 * Receives the Play Billing result of acknowledging a purchase; the constructor takes the
 * requesting BillingManager, and both bodies do nothing with their inputs.
 */
package com.p.ad.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

	AcknowledgeListener(BillingManager manager) {
	}

	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

	}
}
