package com.app.tools.subscription;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.app.billing.purchase.PurchaseException;
import com.app.model.PurchaseSubscribe;
import com.app.tools.PurchaseHolder;
import com.app.tools.billing.BooleanHolder;
import com.app.tools.settings.DeviceSubscriptionDataSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The subscription of this device as the store (billing service) knows it. Connects to the store
 * at once; the subscription is whatever the store lists for this app, nothing kept on the device.
 * Store callbacks come on the main thread.
 */
public class StoreSubscriptionDataSource implements DeviceSubscriptionDataSource, PurchasesUpdatedListener,
        BillingClientStateListener {

    private final BillingClient client;
    private final BehaviorSubject<BooleanHolder> status = BehaviorSubject.createDefault(new BooleanHolder(false));
    private final List<Runnable> waitingForSetup = new ArrayList<>();
    private volatile PurchaseSubscribe subscription;
    private Integer setupCode;
    private SingleEmitter<PurchaseSubscribe> pendingPurchase;

    public StoreSubscriptionDataSource(Context context) {
        client = BillingClient.newBuilder(context).setListener(this).build();
        client.startConnection(this);
    }

    @Override
    public PurchaseSubscribe getSubscription() {
        return subscription;
    }

    @Override
    public boolean isSubscriptionActive() {
        return subscription != null;
    }

    @Override
    public Observable<BooleanHolder> observeSubscriptionStatus() {
        return status;
    }

    /** The store's answer to the connection; null while it is pending. */
    public synchronized Integer getSetupCode() {
        return setupCode;
    }

    @Override
    public Single<PurchaseSubscribe> purchase(final Activity activity, final String sku) {
        return Single.create(new SingleOnSubscribe<PurchaseSubscribe>() {
            @Override
            public void subscribe(final SingleEmitter<PurchaseSubscribe> emitter) {
                whenSetUp(new Runnable() {
                    @Override
                    public void run() {
                        launch(activity, sku, emitter);
                    }
                });
            }
        });
    }

    private void launch(Activity activity, String sku, SingleEmitter<PurchaseSubscribe> emitter) {
        if (!client.isReady()) {
            emitter.onError(new PurchaseException(setupCode));
            return;
        }
        pendingPurchase = emitter;
        int code = client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setSku(sku)
                .setType(BillingClient.SkuType.SUBS)
                .build());
        if (code != BillingClient.BillingResponse.OK) {
            pendingPurchase = null;
            emitter.onError(new PurchaseException(code));
        }
    }

    private void whenSetUp(Runnable action) {
        synchronized (this) {
            if (setupCode != null && setupCode != BillingClient.BillingResponse.OK) {
                // The store was not reachable before (not installed yet, disconnected): ask again.
                setupCode = null;
                client.startConnection(this);
            }
            if (setupCode == null) {
                waitingForSetup.add(action);
                return;
            }
        }
        action.run();
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        List<Runnable> waiting;
        synchronized (this) {
            setupCode = responseCode;
            waiting = new ArrayList<>(waitingForSetup);
            waitingForSetup.clear();
        }
        if (responseCode == BillingClient.BillingResponse.OK) {
            refresh();
        }
        for (Runnable action : waiting) {
            action.run();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        synchronized (this) {
            setupCode = BillingClient.BillingResponse.SERVICE_DISCONNECTED;
        }
    }

    /** Reads the store's list of subscriptions again. */
    public void refresh() {
        Purchase.PurchasesResult result = client.queryPurchases(BillingClient.SkuType.SUBS);
        if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
            update(result.getPurchasesList());
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        SingleEmitter<PurchaseSubscribe> emitter = pendingPurchase;
        pendingPurchase = null;
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null && !purchases.isEmpty()) {
            update(purchases);
            if (emitter != null) {
                emitter.onSuccess(subscription);
            }
        } else if (emitter != null) {
            emitter.onError(new PurchaseException(responseCode));
        }
    }

    private void update(List<Purchase> purchases) {
        PurchaseSubscribe found = null;
        if (purchases != null && !purchases.isEmpty()) {
            Purchase purchase = purchases.get(purchases.size() - 1);
            found = new PurchaseSubscribe(purchase.getPurchaseToken(), purchase.getSku(), purchase.getPackageName());
        }
        subscription = found;
        PurchaseHolder.purchaseInfo = found;
        status.onNext(new BooleanHolder(found != null));
    }
}
