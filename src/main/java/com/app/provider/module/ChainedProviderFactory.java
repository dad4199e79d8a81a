/*
 * Dagger Factory for the chained EventLogger: each get() takes a fresh array from the injected
 * provider and passes it to ProviderModule.buildChain, which wraps it in a new
 * CompositeEventLogger.
 */
package com.app.provider.module;

import com.app.analytics.EventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChainedProviderFactory implements Factory<EventLogger> {
    private final ProviderModule module;
    private final Provider<EventLogger[]> providers;

    @Override
    public EventLogger get() {
        return createChained();
    }

    public ChainedProviderFactory(ProviderModule module, Provider<EventLogger[]> providers) {
        // Asserts only run when assertions are enabled; otherwise a null shows up at the first
        // get().
        assert module != null;
        this.module = module;
        assert providers != null;
        this.providers = providers;
    }

    public EventLogger createChained() {
        // checkNotNull throws with this message if buildChain returns null.
        return Preconditions.checkNotNull(this.module.buildChain(this.providers.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<EventLogger> create(ProviderModule module, Provider<EventLogger[]> providers) {
        return new ChainedProviderFactory(module, providers);
    }
}
