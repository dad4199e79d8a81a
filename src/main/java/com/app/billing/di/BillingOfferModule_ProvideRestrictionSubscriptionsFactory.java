/*
 * Produces the ResourceSubscriptions for the offer screen by passing a Resources value from its
 * provider to BillingOfferModule.provideRestrictionSubscriptions. Each request builds a fresh
 * RestrictionSubscriptions, and a null from the module raises an exception instead of being
 * returned.
 */
package com.app.billing.di;

import android.content.res.Resources;

import com.app.billing.ResourceSubscriptions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillingOfferModule_ProvideRestrictionSubscriptionsFactory implements Factory {
    private final BillingOfferModule module;

    private final Provider<Resources> resourcesProvider;

    public BillingOfferModule_ProvideRestrictionSubscriptionsFactory(BillingOfferModule module, Provider<Resources> resourcesProvider) {
        // These asserts are active only with assertions enabled.
        assert module != null;
        this.module = module;
        assert resourcesProvider != null;
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public Object get() {
        return createRestrictionSubscriptions();
    }

    public ResourceSubscriptions createRestrictionSubscriptions() {
      // A Resources value is requested from the provider each time.
      return Preconditions.checkNotNull(
          module.provideRestrictionSubscriptions(resourcesProvider.get()),
          "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ResourceSubscriptions> create(BillingOfferModule module, Provider<Resources> resourcesProvider) {
        return new BillingOfferModule_ProvideRestrictionSubscriptionsFactory(module, resourcesProvider);
    }
}
