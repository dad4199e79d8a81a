package com.app.tools.settings;

import com.app.model.PurchaseSubscribe;

/**
 * The store subscription bought on this device, if any.
 */
public interface DeviceSubscriptionDataSource {

    /**
     * Null while none was bought here.
     */
    PurchaseSubscribe getSubscription();
}
