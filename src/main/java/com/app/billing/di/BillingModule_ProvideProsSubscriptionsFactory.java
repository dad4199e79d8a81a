/*
 * Produces the ResourceSubscriptions used by the billing presenter by passing a Resources value
 * from its provider to BillingModule.provideProsSubscriptions. Each call builds a new
 * ProsSubscriptions through the module, and a null from the module becomes an exception instead of
 * a return value.
 */
package com.app.billing.di;

import android.content.res.Resources;

import com.app.billing.ResourceSubscriptions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillingModule_ProvideProsSubscriptionsFactory implements Factory {
    private final BillingModule module;

    private final Provider<Resources> resourcesProvider;

    public BillingModule_ProvideProsSubscriptionsFactory(BillingModule module, Provider<Resources> resourcesProvider) {
        // Checked only when assertions are enabled.
        assert module != null;
        this.module = module;
        assert resourcesProvider != null;
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public Object get() {
        // Untyped entry point that delegates to createProsSubscriptions.
        return createProsSubscriptions();
    }

    public ResourceSubscriptions createProsSubscriptions() {
      // resourcesProvider is asked for a value on every call.
      return Preconditions.checkNotNull(
          module.provideProsSubscriptions(resourcesProvider.get()),
          "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ResourceSubscriptions> create(BillingModule module, Provider<Resources> resourcesProvider) {
        return new BillingModule_ProvideProsSubscriptionsFactory(module, resourcesProvider);
    }
}
