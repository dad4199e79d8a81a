package com.app.tools.settings;

import android.app.Activity;

import com.app.model.PurchaseSubscribe;

import io.reactivex.Single;

/**
 * The store subscription bought on this device, if any.
 */
public interface DeviceSubscriptionDataSource extends SubscriptionDataSource {

    /**
     * Null while none was bought here.
     */
    PurchaseSubscribe getSubscription();

    /**
     * Runs the store's purchase flow for the sku; gives the purchase, or fails with a
     * PurchaseException carrying the store's answer.
     */
    Single<PurchaseSubscribe> purchase(Activity activity, String sku);
}
