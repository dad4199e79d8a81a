/*
 * Builds the sync subscription presenter from the subscription purchaser, the stored device
 * subscription source and the permission checker, creating a new instance on every call.
 */
package com.app.billing.syncsubscription.di;

import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.billing.syncsubscription.ui.SyncSubscriptionContract;
import com.app.billing.syncsubscription.ui.SyncSubscriptionPresenterImpl;
import com.app.tools.PermissionChecker;
import com.app.tools.settings.DeviceSubscriptionDataSource;

public class SyncSubscriptionModule {

    public SyncSubscriptionContract.SyncSubscriptionPresenter providePresenter(SubscriptionPurchaser billingManager,
                                                                               DeviceSubscriptionDataSource tokenStore,
                                                                               PermissionChecker userManager) {
        // The argument order must match the presenter constructor: purchaser, subscription store,
        // then permission checker.
        return new SyncSubscriptionPresenterImpl(billingManager, tokenStore, userManager);
    }

}
