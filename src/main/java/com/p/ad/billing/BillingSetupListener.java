/*
 * Receives connection-state results for a BillingManager and runs the work queued with it. A code
 * of 0 marks the owner's setup as done and runs that work. A failed setup for a queued purchase
 * broadcasts the purchase-failure intent. Every other outcome may show a pending status toast,
 * then clears the toast request. The code is always stored in lastResponseCode, and a
 * disconnection clears setupDone so the owner reconnects on its next request.
 */
package com.p.ad.billing;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.welrovan.plauncher.R;

class BillingSetupListener implements BillingClientStateListener {
    final Runnable onReady;
    final BillingManager owner;

    BillingSetupListener(BillingManager owner, Runnable onReady) {
        this.owner = owner;
        this.onReady = onReady;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        // setupDone is set before onReady runs, so work that calls runWhenReady from inside
        // onReady executes directly instead of reconnecting.
        if (responseCode == 0) {
            this.owner.setupDone = true;
            if (null != this.onReady) {
                this.onReady.run();
            }
        }
        // Only a failed setup whose queued work is a purchase goes here, so a failed purchase
        // attempt always reaches PrimeActivity's failure receiver while an activity is attached.
        if (responseCode != 0 && null != this.onReady && this.onReady instanceof BillingManager.PurchaseRunnable) {
            BillingManager billingManager;
            if (null != this.owner.activity) {
                Intent intent = new Intent(((Activity) this.owner.getActivity()).getClass().getName() + "com.welrovan.plauncher.SEND_PURCHASE_FAIL_INTENT");
                billingManager = this.owner;
                billingManager.activity.sendBroadcast(intent);
            }
        } else {
            if (this.owner.pendingToast && this.owner.activity != null) {
                String errMsg;
                // The names follow the billing library's response codes; any code not listed, 0
                // included, is shown as "unknown error".
                switch (responseCode) {
                    case -2:
                        errMsg = "FEATURE_NOT_SUPPORTED";
                        break;
                    case 2:
                        errMsg = "SERVICE_UNAVAILABLE";
                        break;
                    case 3:
                        errMsg = "BILLING_UNAVAILABLE";
                        break;
                    case 4:
                        errMsg = "ITEM_UNAVAILABLE";
                        break;
                    case 5:
                        errMsg = "DEVELOPER_ERROR";
                        break;
                    case 7:
                        errMsg = "ITEM_ALREADY_OWNED";
                        break;
                    case 8:
                        errMsg = "ITEM_NOT_OWNED";
                        break;
                    default:
                        errMsg = "unknown error";
                        break;
                }
                Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(R.string.check_fail, errMsg), Toast.LENGTH_LONG).show();
            }
            this.owner.pendingToast = false;
        }
        this.owner.lastResponseCode = responseCode;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only setupDone changes, and no reconnection is started here; the next runWhenReady call
        // starts one.
        this.owner.setupDone = false;
    }
}
