package com.app.billing.syncsubscription.di;

import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.billing.syncsubscription.ui.SyncSubscriptionActivity;
import com.app.billing.syncsubscription.ui.SyncSubscriptionActivity_MembersInjector;
import com.app.billing.syncsubscription.ui.SyncSubscriptionContract;
import com.app.tools.PermissionChecker;
import com.app.tools.settings.DeviceSubscriptionDataSource;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects the sync screen: each injection gets a new presenter from SyncSubscriptionModule, built
 * from the app-wide purchaser, device subscription and network check the providers give.
 */
public final class DaggerSyncSubscriptionComponent implements SyncSubscriptionComponent {

    private final MembersInjector<SyncSubscriptionActivity> injector;

    public DaggerSyncSubscriptionComponent(Provider<SubscriptionPurchaser> purchaserProvider,
                                           Provider<DeviceSubscriptionDataSource> subscriptionProvider,
                                           Provider<PermissionChecker> networkProvider) {
        Provider<SyncSubscriptionContract.SyncSubscriptionPresenter> presenterProvider =
                SyncSubscriptionModule_ProvidePresenterFactory.create(new SyncSubscriptionModule(),
                        purchaserProvider, subscriptionProvider, networkProvider);
        injector = SyncSubscriptionActivity_MembersInjector.create(presenterProvider);
    }

    @Override
    public void inject(SyncSubscriptionActivity syncSubscriptionActivity) {
        injector.injectMembers(syncSubscriptionActivity);
    }
}
