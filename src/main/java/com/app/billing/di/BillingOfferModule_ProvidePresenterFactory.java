/*
 * Builds a BillingOfferContract.Presenter by pulling the subscriptions, sku provider and Resources
 * from their providers and passing them to BillingOfferModule.provideOfferPresenter. Every get
 * call repeats this with no caching, and a null presenter from the module triggers an exception.
 */
package com.app.billing.di;

import android.content.res.Resources;

import com.app.billing.BillingOfferContract;
import com.app.billing.ResourceSubscriptions;
import com.app.tools.settings.SkuProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillingOfferModule_ProvidePresenterFactory implements Factory {
    private final BillingOfferModule module;

    /**
     * Supplies the first argument of provideOfferPresenter, and whichever ResourceSubscriptions it
     * yields reaches the presenter.
     */
    private final Provider<ResourceSubscriptions> restrictionProvider;
    private final Provider<SkuProvider> sessionProvider;
    private final Provider<Resources> resourcesProvider;

    public BillingOfferModule_ProvidePresenterFactory(BillingOfferModule module, Provider<ResourceSubscriptions> restrictionProvider, Provider<SkuProvider> sessionProvider, Provider<Resources> resourcesProvider) {
        // These asserts apply only with assertions enabled.
        assert module != null;
        this.module = module;
        assert restrictionProvider != null;
        this.restrictionProvider = restrictionProvider;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
        assert resourcesProvider != null;
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public Object get() {
        return createPresenter();
    }

    public BillingOfferContract.Presenter createPresenter() {
      // Argument order must match provideOfferPresenter: subscriptions, sku provider, then
      // resources.
      return Preconditions.checkNotNull(
          module.provideOfferPresenter(restrictionProvider.get(), sessionProvider.get(), resourcesProvider.get()),
          "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BillingOfferContract.Presenter> create(BillingOfferModule module, Provider<ResourceSubscriptions> restrictionProvider, Provider<SkuProvider> sessionProvider, Provider<Resources> resourcesProvider) {
        return new BillingOfferModule_ProvidePresenterFactory(module, restrictionProvider, sessionProvider, resourcesProvider);
    }
}
