/*
 * Dagger Factory for the composite EventLogger: each get() pulls a fresh array from the provider
 * and hands it to ProviderModule.buildComposite, which returns a new CompositeEventLogger.
 */
package com.app.provider.module;

import com.app.analytics.EventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CompositeProviderFactory implements Factory<EventLogger> {
    private final ProviderModule module;
    private final Provider<EventLogger[]> providers;

    @Override
    public EventLogger get() {
        return createComposite();
    }

    public CompositeProviderFactory(ProviderModule module, Provider<EventLogger[]> providers) {
        // Asserts only run when assertions are enabled; otherwise a null shows up at the first
        // get().
        assert module != null;
        this.module = module;
        assert providers != null;
        this.providers = providers;
    }

    public EventLogger createComposite() {
        // checkNotNull throws with this message if buildComposite returns null.
        return Preconditions.checkNotNull(this.module.buildComposite(this.providers.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<EventLogger> create(ProviderModule module, Provider<EventLogger[]> providers) {
        return new CompositeProviderFactory(module, providers);
    }
}
