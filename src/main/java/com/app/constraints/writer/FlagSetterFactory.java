/*
 * Builds a new FlagSetter on each get around whatever writer the provider returns.
 * ConstraintComponent creates this factory through create.
 */
package com.app.constraints.writer;

import com.app.constraints.settings.FlagWriter;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class FlagSetterFactory implements Factory<FlagSetter> {
    private final Provider<FlagWriter> flagWriterProvider;

    public FlagSetterFactory(Provider<FlagWriter> flagWriterProvider) {
        // Checked only when assertions are enabled; otherwise a null provider fails at get.
        assert flagWriterProvider != null;
        this.flagWriterProvider = flagWriterProvider;
    }

    @Override
    public FlagSetter get() {
        return new FlagSetter(flagWriterProvider.get());
    }

    public static Factory<FlagSetter> create(Provider<FlagWriter> flagWriterProvider) {
        return new FlagSetterFactory(flagWriterProvider);
    }
}
