package com.app.tools.settings;

import com.app.tools.billing.BooleanHolder;

import io.reactivex.Observable;

/**
 * One place that knows whether the user has paid: the store on this device or the server.
 */
public interface SubscriptionDataSource {

    boolean isSubscriptionActive();

    /**
     * The current status at once, then each change.
     */
    Observable<BooleanHolder> observeSubscriptionStatus();
}
