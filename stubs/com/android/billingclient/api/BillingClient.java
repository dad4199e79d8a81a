// Stand-in for the store's billing library client (Google Play Billing), which can't be had here.
// The store is reachable only when the store app (com.android.vending) is installed on the device;
// it answers unpaid: its purchase list holds only what a test itself adds (StorePurchases), and
// its purchase flow never charges: it ends as a purchase the user cancelled.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BillingClient {

    /** Response codes of the store. */
    public static final class BillingResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;

        private BillingResponse() {
        }
    }

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    static final String STORE_PACKAGE = "com.android.vending";

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** Answers on the main looper: OK when the store app is installed, else BILLING_UNAVAILABLE. */
    public void startConnection(final BillingClientStateListener stateListener) {
        final boolean storeInstalled = isStoreInstalled();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = storeInstalled;
                stateListener.onBillingSetupFinished(storeInstalled ? BillingResponse.OK : BillingResponse.BILLING_UNAVAILABLE);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** The purchases of the given type held by the store account on this device. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, StorePurchases.list(skuType, context.getPackageName()));
    }

    /**
     * Starts the store's purchase screen. Nothing can be paid here: the flow ends as cancelled by
     * the user (reported to the listener), or the launch fails at once when the store is not
     * connected or the product is not one of its subscriptions.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        if (params.getSku() == null || params.getSku().isEmpty() || !SkuType.SUBS.equals(params.getSkuType())) {
            return BillingResponse.ITEM_UNAVAILABLE;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    private boolean isStoreInstalled() {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
