/*
 * Lifecycle-driven Play Billing client for the prime product. ON_CREATE builds a client that
 * reports purchase updates to this object and starts the connection, and ON_DESTROY ends a ready
 * connection. When setup reports response code 0, it requests details for one in-app product and
 * three subscriptions, and queries owned subscriptions and in-app purchases. A verified, purchased
 * in-app "oreo_p_prime_key" found by the query or by a purchase update turns prime on through
 * BillingChecker. Product-detail responses are sorted by response code into error or wtf logs.
 */
package com.p.ad.billing;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import lib.common.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {
	private static final String BILLING_LIFECYCLE_TAG = "BillingLifecycle";
	private BillingClient billingClient;

	/**
	 * Runs on ON_CREATE; the same object is passed as both the purchase-update listener and the
	 * connection-state listener, so setup and updates arrive in the callbacks below.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	public void create() {
		BillingClient.Builder builder = BillingClient.newBuilder(null);
		builder.setListener(this);
		builder.enablePendingPurchases();
		billingClient = builder.build();
		// The connection is opened only when the new client is not already ready; setup results
		// arrive in onBillingSetupFinished.
		if (!billingClient.isReady()) {
			billingClient.startConnection(this);
		}
	}

	/**
	 * Ending the connection only when ready leaves a client whose setup never completed untouched.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void destroy() {
		if (billingClient.isReady()) {
			billingClient.endConnection();
		}
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		// Code 0 is BillingResponseCode.OK; any other setup result is ignored and nothing is
		// queried.
		int responseCode = billingResult.getResponseCode();
		if (responseCode == 0) {
			// The billing client is ready. You can query purchases here.
			//inapp
			List<String> skuList = new ArrayList<>();
			skuList.add("oreo_p_prime_key");
			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
					.setType("inapp").setSkusList(skuList);
			SkuDetailsParams paramsBuilder = params.build();
			// Both detail queries are asynchronous and answer through onSkuDetailsResponse, so
			// their results can arrive in any order relative to the purchase queries below.
			billingClient.querySkuDetailsAsync(paramsBuilder, this);

			//subs
			List<String> skuSubsList = new ArrayList<>();
			skuSubsList.add("p_launcher_subs_per_year");
			skuSubsList.add("p_launcher_subs_per_half_year");
			skuSubsList.add("p_launcher_subs_per_month");
			SkuDetailsParams.Builder subsPar = SkuDetailsParams.newBuilder()
					.setType("subs").setSkusList(skuSubsList);
			SkuDetailsParams subsParams = subsPar.build();
			billingClient.querySkuDetailsAsync(subsParams, this);

			if (!billingClient.isReady()) {
				Log.e(BILLING_LIFECYCLE_TAG, "queryPurchases: BillingClient is not ready");
			}
			// The synchronous purchase query is issued even when the client is not ready; the
			// preceding check only logs that state.
			Purchase.PurchasesResult result = billingClient.queryPurchases("subs");
			if (result == null) {
				throw null;
			}
			if (result.getPurchasesList() == null) {
				throw null;
			}
			if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				handlePurchases(result.getPurchasesList());
				throw null;
			}

			Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
			if (purchasesResult == null) {
				throw null;
			}
			if (purchasesResult.getPurchasesList() == null) {
				throw null;
			}
			// Only an OK in-app result is scanned; each entry must be the prime SKU and also pass
			// isVerifiedPurchase before prime is turned on, and an empty list changes nothing.
			if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				List<Purchase> purchasesList = purchasesResult.getPurchasesList();
				if (purchasesList.size() > 0) {
					for (int i = 0; i < purchasesList.size(); i++) {
						final Purchase purchase = purchasesList.get(i);
						if (TextUtils.equals(purchase.getSku(), "oreo_p_prime_key") && isVerifiedPurchase(purchase)) {
							BillingChecker.setPrime(true);
						}
					}
				}
			}
		}
	}

	@Override
	public void onBillingServiceDisconnected() {

	}

	/**
	 * A purchase counts only when it is non-null, in state 1 (PURCHASED in the billing library)
	 * and its original JSON verifies against the key and signature. An IOException from
	 * verification is logged and treated as unverified, so this method never throws it.
	 */
	private static boolean isVerifiedPurchase(Purchase purchase) {
		if (purchase == null || purchase.getPurchaseState() != 1) {
			return false;
		}
		try {
			return CommonUtil.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", purchase.getOriginalJson(), purchase.getSignature());
		} catch (IOException e) {
			Log.e(BILLING_LIFECYCLE_TAG, "Got an exception trying to validate a purchase: " + e);
			return false;
		}
	}

	private void handlePurchases(List<Purchase> purchaseList) {
		if (purchaseList != null) {
			purchaseList.size();
		}
		throw null;
	}

	/**
	 * Handles purchases pushed by the billing client after a flow. A null result is logged and
	 * ignored; on OK the first verified prime purchase sets prime and returns at once, skipping
	 * handlePurchases.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		if (null == billingResult) {
			Log.wtf(BILLING_LIFECYCLE_TAG, "onPurchasesUpdated: null BillingResult");
			return;
		}
		int responseCode = billingResult.getResponseCode();
		switch (responseCode) {
			case BillingClient.BillingResponseCode.OK:
				// Indexing list assumes it is non-null whenever the code is OK.
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						if (TextUtils.equals(list.get(i).getSku(), "oreo_p_prime_key") && isVerifiedPurchase(list.get(i))) {
							BillingChecker.setPrime(true);
							return;
						}
					}
				}
				handlePurchases(list);
				break;
		    // After logging, DEVELOPER_ERROR falls through into the shared empty branch, so like
		    // the other listed codes it has no further effect.
		    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
			    Log.e(BILLING_LIFECYCLE_TAG, "onPurchasesUpdated: Developer error means that Google Play " +
					    "does not recognize the configuration. If you are just getting started, " +
					    "make sure you have configured the application correctly in the " +
					    "Google Play Console. The SKU product ID must match and the APK you " +
					    "are using must be signed with release keys."
			    );
			case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
			case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
			case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
			case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
			case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
			default:
				break;
		}
	}

	/**
	 * Answers both detail queries started in onBillingSetupFinished; the debug message is read
	 * once and used only in the logs.
	 */
	@Override
	public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
		if (null == billingResult) {
			Log.wtf(BILLING_LIFECYCLE_TAG, "onSkuDetailsResponse: null BillingResult");
			return ;
		}

		int responseCode = billingResult.getResponseCode();
		String debugMessage = billingResult.getDebugMessage();
		switch (responseCode) {
			case BillingClient.BillingResponseCode.OK:
				throw null;
			// Connection and availability failures and general errors are logged at error level
			// with the code and debug message.
			case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
			case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
			case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
			case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
			case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
			case BillingClient.BillingResponseCode.ERROR:
				Log.e(BILLING_LIFECYCLE_TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
				break;
			// A user cancel is expected and is not logged.
			case BillingClient.BillingResponseCode.USER_CANCELED:
				break;
			case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
			case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
			// Ownership codes and any unlisted code are logged through wtf.
			default:
				Log.wtf(BILLING_LIFECYCLE_TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
		}
	}
}
