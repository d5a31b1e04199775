/*
 * Play Billing wrapper that an activity uses to buy and restore the prime product. The constructor
 * starts the connection; BillingSetupListener sets setupDone and runs the queued work, after which
 * the listener is told setup finished and owned purchases are queried. Every operation goes
 * through runWhenReady, which runs at once after a successful setup or reconnects and defers.
 * Purchases from queries and from purchase flows both pass through onPurchasesUpdated, which
 * verifies signatures, acknowledges unacknowledged purchases, collects them and hands the
 * collected list to the BillingListener. Purchase failures are broadcast to the activity, and
 * setupDone, pendingToast and lastResponseCode are shared with BillingSetupListener.
 */
package com.p.ad.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welrovan.plauncher.R;

import lib.common.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Set to null by disconnect, after which handleQueryResult skips its work.
     */
    private BillingClient billingClient;
    private final BillingListener listener;
    /**
     * Verified purchases gathered by onPurchasesUpdated; handleQueryResult clears it before
     * feeding in a fresh query result, while purchase-flow updates append to it.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    Activity activity;
    /**
     * When true and an activity is present, the next query result or setup result is reported in a
     * toast; BillingSetupListener resets it to false.
     */
    boolean pendingToast;
    /**
     * Written by BillingSetupListener with the latest setup response code.
     */
    int lastResponseCode;
    /**
     * Set to true by BillingSetupListener on a setup code of 0 and back to false on disconnection;
     * runWhenReady reconnects while it is false.
     */
    boolean setupDone;

    /**
     * Connects immediately; once setup succeeds the listener's onBillingClientSetupFinished runs
     * before the purchase query, so the listener may start its own queries first.
     */
    public BillingManager(Activity activtiy, final BillingListener listener) {
        this.activity = activtiy;
        this.listener = listener;
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        Runnable onReady = new Runnable() {
            @Override
            public void run() {
                BillingManager.this.listener.onBillingClientSetupFinished();
                BillingManager.this.queryPurchases();
            }
        };
        billingClient.startConnection(new BillingSetupListener(this, onReady));
    }

    /**
     * Any non-zero response code returns without calling the listener. Otherwise each purchase is
     * checked against its signature; failures are skipped, and the rest are acknowledged if needed
     * and added to the shared list, which is then passed to the listener even when nothing was
     * added.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if(billingResult.getResponseCode() != 0) {
            return;
        }
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                boolean result = false;
                String originalJson = purchase.getOriginalJson();
                String signature = purchase.getSignature();
                try {
                    result = CommonUtil.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", originalJson, signature);
                } catch (IOException e) {
                    Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
                    result = false;
                }
                // The message is built but not logged; a purchase with a bad signature is neither
                // acknowledged nor collected.
                if (!result) {
                    String badSignatureMessage = "Got a purchase: " + purchase + "; but signature is bad. Skipping...";
                    continue;
                }

                // Only purchases in state 1 (PURCHASED) are acknowledged; pending ones are still
                // collected below.
                if (purchase.getPurchaseState() == 1) {
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                        builder.setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams acknowledgeParams = builder.build();
                        billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgeListener(this));
                    }
                }
                String verifiedMessage = "Got a verified purchase: " + purchase;
                this.purchases.add(purchase);
            }
        }

        listener.onPurchasesUpdated(this.purchases);
    }

    /**
     * Reports whether the client supports the subscriptions feature (response code 0), not whether
     * the user owns a subscription.
     */
    public boolean isSubscribed() {
        return this.billingClient.isFeatureSupported("subscriptions").getResponseCode() == 0;
    }

    /**
     * The client is closed and dropped only while ready; otherwise the reference is kept and
     * setupDone is unchanged.
     */
    public void disconnect() {
        if (null != this.billingClient && this.billingClient.isReady()) {
            this.billingClient.endConnection();
            this.billingClient = null;
        }
    }

    public Context getActivity() {
        return this.activity;
    }

    /**
     * Defers a detail lookup and purchase flow for one product of the given type until the client
     * is ready.
     */
    public void launchPurchase(final String productId, final String skuType) {
        runWhenReady(new PurchaseRunnable(productId, null, skuType));
    }

    /**
     * Queries in-app purchases and, if the subscriptions feature is supported, subscriptions too,
     * merging them so that handleQueryResult sees one combined result.
     */
    public void queryPurchases() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                Purchase.PurchasesResult purchasesResult = BillingManager.this.billingClient.queryPurchases("inapp");
                final long time2 = System.currentTimeMillis();
                if (BillingManager.this.isSubscribed()) {
                    Purchase.PurchasesResult subscriptionResult = BillingManager.this.billingClient.queryPurchases("subs");
                    final long time3 = System.currentTimeMillis();
                    final List<Purchase> pur = subscriptionResult.getPurchasesList();
                    if(null != pur) {
                        pur.size();
                    }
                    final int schemeResponseCode = subscriptionResult.getResponseCode();
                    if (subscriptionResult.getResponseCode() == 0 && null != pur) {
                        // Merge the subscriptions into the in-app purchase list
                        final List<Purchase> purch = purchasesResult.getPurchasesList();
                        if (null != purch) {
                            // Subscriptions are appended to the in-app result's own list, so the
                            // in-app response code decides whether the merged list is used.
                            purch.addAll(pur);
                        }
                    } else {
                        Log.e("BillingManager", "Got an error response trying to query subscription purchases");
                    }
                } else if(purchasesResult.getResponseCode() != 0) {
                    final int inappResponseCode = purchasesResult.getResponseCode();
                }
                BillingManager.handleQueryResult(BillingManager.this, purchasesResult);
            }
        });
    }

    /**
     * Does nothing unless the manager still has a client and the result code is 0. It then
     * rebuilds the purchase list through onPurchasesUpdated and, if a toast is pending, reports
     * whether a purchased prime SKU was found. For example, a list holding one purchased
     * "oreo_p_prime_key" sets prime and shows prime_user, while an empty list shows
     * prime_user_no_prime.
     */
    static void handleQueryResult(BillingManager manager, Purchase.PurchasesResult result) {
        if (manager.billingClient == null || result.getResponseCode() != 0) {
            result.getResponseCode();
        } else {
            manager.purchases.clear();
            manager.onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
            if (manager.pendingToast && manager.activity != null) {
                List<Purchase> list = manager.purchases;
                int messageId = R.string.prime_user_no_prime;
                if (null != list) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        if(list.get(i).getPurchaseState() == 1 && TextUtils.equals(list.get(i).getSku(), "oreo_p_prime_key")) {
                            BillingChecker.setPrime(true);
                            messageId = R.string.prime_user;
                            break;
                        }
                    }
                }
                Toast.makeText(manager.activity, messageId, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Forwards the product-detail response unchanged to the caller's listener once the client is
     * ready.
     */
    public void querySkuDetails(final String skuType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType);
                BillingManager.this.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * With setup done the work runs synchronously on the caller's thread. Otherwise a new
     * connection is started with the work as its onReady, so it runs only if that setup returns
     * code 0; a failed setup drops it.
     */
    private void runWhenReady(Runnable executeWhenFinished) {
        if (this.setupDone) {
            executeWhenFinished.run();
        } else {
            this.billingClient.startConnection(new BillingSetupListener(this, executeWhenFinished));
        }
    }

    /**
     * Callbacks to the owning screen: setup success, and the collected verified purchases after
     * each update.
     */
    public interface BillingListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> list);
    }

    /**
     * Deferred purchase for one SKU. Being a named class lets BillingSetupListener recognise it
     * and broadcast a failure when setup fails; the list field is stored but the lookup uses only
     * sku.
     */
    class PurchaseRunnable implements Runnable {
        ArrayList<String> skus;
        String sku;
        String productType;

        PurchaseRunnable(String sku, ArrayList<String> arrayList, String productType) {
            this.sku = sku;
            this.skus = arrayList;
            this.productType = productType;
        }

        @Override
        public void run() {
            ArrayList<String> str = this.skus;
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            ArrayList<String> localSkus = new ArrayList<>();
            localSkus.add(this.sku);
            builder.setSkusList(localSkus);
            builder.setType(this.productType);
            SkuDetailsParams params = builder.build();
            // Only the first returned detail is checked, and the flow is launched only when its
            // SKU equals the requested one and the code is OK.
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    int responseCode = billingResult.getResponseCode();
                    boolean isSuccess = false;
                    if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null
                            && skuDetailsList.size() > 0) {
                        SkuDetails skuDetails = skuDetailsList.get(0);
                        boolean isSkuEqual = TextUtils.equals(PurchaseRunnable.this.sku, skuDetails.getSku());
                        if (isSkuEqual) {
                            BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
                            flowParamsBuilder.setSkuDetails(skuDetails);
                            BillingFlowParams params = flowParamsBuilder.build();
                            BillingResult result = billingClient.launchBillingFlow(activity, params);
                            isSuccess = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                        }
                    }
                    // A failed lookup, a mismatched SKU or a non-OK launch result all broadcast
                    // the same failure intent.
                    if (!isSuccess) {
                        BillingManager billingManager;
                        // The action is the activity's class name followed by a fixed suffix;
                        // PrimeActivity listens for its own class name plus that suffix, so the
                        // broadcast reaches it only when it is the owning activity.
                        Intent intent = new Intent(((Activity) getActivity()).getClass().getName() + "com.welrovan.plauncher.SEND_PURCHASE_FAIL_INTENT");
                        billingManager = BillingManager.this;
                        billingManager.activity.sendBroadcast(intent);
                    }
                }
            });
        }
    }
}
