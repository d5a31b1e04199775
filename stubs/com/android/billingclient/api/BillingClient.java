package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's client (com.android.billingclient:billing 3.0.x, not served
 * by Maven Central). It connects, finds no purchases and refuses every purchase flow with
 * BILLING_UNAVAILABLE, so the app stays unpaid; it never reports a purchase of its own. Products
 * asked for are described by id and type only (no store, so no price).
 */
public abstract class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract BillingResult isFeatureSupported(String feature);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            // Returns a client that never reaches a store, unlike Play Billing, whose client binds
            // to the Play Store's billing service.
            return new Unpaid();
        }
    }

    /** The client without a store: connected, nothing bought, nothing can be bought. */
    private static final class Unpaid extends BillingClient {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean ready;

        private static BillingResult result(int code, String message) {
            return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void startConnection(final BillingClientStateListener listener) {
            // Setup always succeeds, reported on the next main-looper pass; the real client can
            // report a failed or disconnected service.
            handler.post(() -> {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            });
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, "");
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // This always refuses without showing anything, where Play Billing opens the purchase
            // screen.
            return result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is not available on this device.");
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            if (!ready) {
                return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, ""), null);
            }
            // This is always an empty list, where Play Billing returns the purchases the account
            // owns.
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>());
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
            final List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                try {
                    // Each entry holds only the product id and type, so price and title are
                    // absent, unlike store-supplied details.
                    details.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + params.getSkuType() + "\"}"));
                } catch (org.json.JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
            handler.post(() -> listener.onSkuDetailsResponse(result(code, ""), code == BillingResponseCode.OK ? details : null));
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
            // This always answers ITEM_NOT_OWNED without asking any store.
            handler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "")));
        }
    }
}
