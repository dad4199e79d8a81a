/*
 * Dagger Factory for the secondary EventLogger array; each get() calls buildSecondaryProviders and
 * returns a new one-element array holding a Flurry logger.
 */
package com.app.provider.module;

import com.app.analytics.EventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecondaryProvidersArrayFactory implements Factory<EventLogger[]> {
    private final ProviderModule module;

    @Override
    public EventLogger[] get() {
        return createSecondaryProviders();
    }

    public SecondaryProvidersArrayFactory(ProviderModule module) {
        // Asserts only check when they are enabled; otherwise a null module fails at get().
        assert module != null;
        this.module = module;
    }

    public EventLogger[] createSecondaryProviders() {
        // A null array is rejected with this message.
        return Preconditions.checkNotNull(this.module.buildSecondaryProviders(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<EventLogger[]> create(ProviderModule module) {
        return new SecondaryProvidersArrayFactory(module);
    }
}
