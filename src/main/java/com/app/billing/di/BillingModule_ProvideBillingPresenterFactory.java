/*
 * Builds a BillingContract.Presenter by pulling one value from each of six providers and passing
 * them to BillingModule.provideBillingPresenter. Nothing is cached, so each get or
 * createBillingPresenter call asks every provider again and returns a fresh module result. The
 * static create method only wraps the constructor. A null result from the module raises an
 * exception rather than being returned.
 */
package com.app.billing.di;

import com.app.backup.prefs.BackupPermission;
import com.app.billing.BillingContract;
import com.app.billing.ResourceSubscriptions;
import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.tools.settings.DeviceSubscriptionDataSource;
import com.app.tools.subscription.ServerSubscriptionDataSource;
import com.app.tools.settings.SkuProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Implements the raw Factory type, so get returns Object, and createBillingPresenter gives the
 * typed result.
 */
public final class BillingModule_ProvideBillingPresenterFactory implements Factory {

    private final BillingModule module;

    /**
     * One provider per presenter dependency, kept in the same order as provideBillingPresenter's
     * parameters.
     */
    private final Provider<SkuProvider> sessionProvider;
    private final Provider<DeviceSubscriptionDataSource> preferencesProvider;
    private final Provider<ServerSubscriptionDataSource> restrictionProvider;
    private final Provider<ResourceSubscriptions> prosProvider;
    private final Provider<BackupPermission> backupProvider;
    private final Provider<SubscriptionPurchaser> subscriptionStoreProvider;

    @Override
    public Object get() {
        return createBillingPresenter();
    }

    public BillingModule_ProvideBillingPresenterFactory(BillingModule module, Provider<SkuProvider> sessionProvider, Provider<DeviceSubscriptionDataSource> preferencesProvider, Provider<ServerSubscriptionDataSource> restrictionProvider, Provider<ResourceSubscriptions> prosProvider, Provider<BackupPermission> backupProvider, Provider<SubscriptionPurchaser> subscriptionStoreProvider) {
        // These asserts run only with assertions enabled. Otherwise a null provider surfaces
        // later, when createBillingPresenter calls get on it.
        assert module != null;
        this.module = module;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert restrictionProvider != null;
        this.restrictionProvider = restrictionProvider;
        assert prosProvider != null;
        this.prosProvider = prosProvider;
        assert backupProvider != null;
        this.backupProvider = backupProvider;
        assert subscriptionStoreProvider != null;
        this.subscriptionStoreProvider = subscriptionStoreProvider;
    }

    public BillingContract.Presenter createBillingPresenter() {
        // Providers are evaluated left to right in parameter order. checkNotNull throws with the
        // given message if the module returns null.
        return Preconditions.checkNotNull(
          module.provideBillingPresenter(sessionProvider.get(), preferencesProvider.get(), restrictionProvider.get(), prosProvider.get(), backupProvider.get(), subscriptionStoreProvider.get()),
          "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Wraps the constructor, so the same assertion checks apply.
     */
    public static Factory<BillingContract.Presenter> create(BillingModule module, Provider<SkuProvider> sessionProvider, Provider<DeviceSubscriptionDataSource> preferencesProvider, Provider<ServerSubscriptionDataSource> restrictionProvider, Provider<ResourceSubscriptions> prosProvider, Provider<BackupPermission> backupProvider, Provider<SubscriptionPurchaser> subscriptionStoreProvider) {
        return new BillingModule_ProvideBillingPresenterFactory(module, sessionProvider, preferencesProvider, restrictionProvider, prosProvider, backupProvider, subscriptionStoreProvider);
    }
}
