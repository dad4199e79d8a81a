/*
 * Supplies objects for the billing screen: the pros subscription list, built from resources, and
 * the BillingContract.Presenter. The presenter takes the sku, device, server, subscription, backup
 * and purchaser dependencies. The factories in this package call these methods, feeding them
 * values from their providers.
 */
package com.app.billing.di;

import android.content.res.Resources;

import com.app.backup.prefs.BackupPermission;
import com.app.billing.BillingContract;
import com.app.billing.BillingPresenter;
import com.app.billing.ProsSubscriptions;
import com.app.billing.ResourceSubscriptions;
import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.tools.settings.DeviceSubscriptionDataSource;
import com.app.tools.subscription.ServerSubscriptionDataSource;
import com.app.tools.settings.SkuProvider;

public class BillingModule {

    ResourceSubscriptions provideProsSubscriptions(Resources resources) {
        return new ProsSubscriptions(resources);
    }


    BillingContract.Presenter provideBillingPresenter(SkuProvider session, DeviceSubscriptionDataSource preferences, ServerSubscriptionDataSource restriction, ResourceSubscriptions pros, BackupPermission backup, SubscriptionPurchaser subscriptionStore) {
        // The two trailing boolean arguments are fixed at true, so every presenter from this
        // module gets the same settings.
        return new BillingPresenter(
                session,
                preferences,
                restriction,
                pros,
                backup,
                subscriptionStore,
                true,
                true
        );
    }
}
