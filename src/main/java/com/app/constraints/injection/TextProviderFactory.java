/*
 * Adapts ConstraintModule.provideTextProvider to a Dagger Factory. Nothing is cached, so every get
 * yields a new ResourcesTextProvider from the module.
 */
package com.app.constraints.injection;

import com.app.constraints.settings.TextProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("all")
public final class TextProviderFactory implements Factory<TextProvider> {
    private final ConstraintModule module;

    public TextProviderFactory(ConstraintModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public TextProvider get() {
        // A null from the module raises a NullPointerException here instead of reaching the
        // presenter.
        return Preconditions.checkNotNull(module.provideTextProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<TextProvider> create(ConstraintModule module) {
        return new TextProviderFactory(module);
    }
}
