/*
 * Dagger Factory for the main EventLogger array; each get() calls buildProviders, so every call
 * builds three new loggers.
 */
package com.app.provider.module;

import com.app.analytics.EventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidersArrayFactory implements Factory<EventLogger[]> {
    private final ProviderModule module;

    @Override
    public EventLogger[] get() {
        return createProviders();
    }

    public ProvidersArrayFactory(ProviderModule module) {
        assert module != null;
        // Only checked when assertions are enabled; otherwise a null module fails at get().
        this.module = module;
    }

    public EventLogger[] createProviders() {
        // A null array is rejected with this message.
        return Preconditions.checkNotNull(this.module.buildProviders(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<EventLogger[]> create(ProviderModule module) {
        return new ProvidersArrayFactory(module);
    }
}
