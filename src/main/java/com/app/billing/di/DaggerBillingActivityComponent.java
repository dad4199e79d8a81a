package com.app.billing.di;

import android.content.res.Resources;

import com.app.backup.prefs.BackupPermission;
import com.app.billing.BillingActivity;
import com.app.billing.BillingContract;
import com.app.billing.BillingOfferContract;
import com.app.billing.BillingOfferDialogActivity;
import com.app.billing.ResourceSubscriptions;
import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.tools.settings.DeviceSubscriptionDataSource;
import com.app.tools.settings.SkuProvider;
import com.app.tools.subscription.ServerSubscriptionDataSource;

import javax.inject.Provider;

/**
 * Injects the subscription screen (BillingModule: pros list) and the offer dialog
 * (BillingOfferModule: restriction list); each injection gets a new presenter.
 */
public final class DaggerBillingActivityComponent implements BillingActivityInjector, BillingOfferDialogActivityInjector {

    private final Provider<BillingContract.Presenter> billingPresenterProvider;
    private final Provider<BillingOfferContract.Presenter> offerPresenterProvider;

    @SuppressWarnings("unchecked")
    public DaggerBillingActivityComponent(Provider<Resources> resourcesProvider,
                                          Provider<SkuProvider> skuProvider,
                                          Provider<DeviceSubscriptionDataSource> deviceProvider,
                                          Provider<ServerSubscriptionDataSource> serverProvider,
                                          Provider<BackupPermission> backupProvider,
                                          Provider<SubscriptionPurchaser> purchaserProvider) {
        BillingModule billingModule = new BillingModule();
        Provider<ResourceSubscriptions> prosProvider =
                BillingModule_ProvideProsSubscriptionsFactory.create(billingModule, resourcesProvider);
        billingPresenterProvider = BillingModule_ProvideBillingPresenterFactory.create(billingModule, skuProvider,
                deviceProvider, serverProvider, prosProvider, backupProvider, purchaserProvider);

        BillingOfferModule offerModule = new BillingOfferModule();
        Provider<ResourceSubscriptions> restrictionProvider =
                BillingOfferModule_ProvideRestrictionSubscriptionsFactory.create(offerModule, resourcesProvider);
        offerPresenterProvider = BillingOfferModule_ProvidePresenterFactory.create(offerModule, restrictionProvider,
                skuProvider, resourcesProvider);
    }

    @Override
    public void injectBillingActivity(BillingActivity activity) {
        activity.setPresenter(billingPresenterProvider.get());
    }

    @Override
    public void injectBillingOfferDialogActivity(BillingOfferDialogActivity activity) {
        activity.setPresenter(offerPresenterProvider.get());
    }
}
