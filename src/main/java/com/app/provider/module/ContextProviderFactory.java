/*
 * Dagger Factory that yields a TimedEventLogger from ContextProviderModule.buildContextProvider,
 * which builds a new FlurryTimedEventLogger on every get() call.
 */
package com.app.provider.module;

import com.app.analytics.TimedEventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProviderFactory implements Factory<TimedEventLogger> {
    private final ContextProviderModule module;

    @Override
    public TimedEventLogger get() {
        return createContextProvider();
    }

    public ContextProviderFactory(ContextProviderModule module) {
        // Only checked when assertions are enabled; otherwise a null module fails at get().
        assert module != null;
        this.module = module;
    }

    public TimedEventLogger createContextProvider() {
        // A null from the module is rejected with this message instead of being returned.
        return Preconditions.checkNotNull(this.module.buildContextProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<TimedEventLogger> create(ContextProviderModule module) {
        return new ContextProviderFactory(module);
    }
}
