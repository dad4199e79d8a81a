/*
 * Builds a ForegroundPresenter from a FlagSetter provider and a TextProvider provider.
 * ConstraintComponent creates this factory through create, and the members injector calls get.
 */
package com.app.constraints.dialog;

import com.app.constraints.settings.TextProvider;
import com.app.constraints.writer.FlagSetter;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ForegroundPresenterFactory implements Factory<ForegroundPresenter> {
    private final Provider<FlagSetter> flagSetterProvider;

    private final Provider<TextProvider> textProviderProvider;

    public ForegroundPresenterFactory(
            Provider<FlagSetter> flagSetterProvider,
            Provider<TextProvider> textProviderProvider
    ) {
        // These checks run only when assertions are enabled; otherwise a null provider fails
        // later, at get().
        assert flagSetterProvider != null;
        this.flagSetterProvider = flagSetterProvider;
        assert textProviderProvider != null;
        this.textProviderProvider = textProviderProvider;
    }

    @Override
    public ForegroundPresenter get() {
        // Not cached: every get() builds a new presenter and pulls a new FlagSetter and
        // TextProvider, which this graph also builds fresh each time.
        return new ForegroundPresenter(flagSetterProvider.get(), textProviderProvider.get());
    }

    public static Factory<ForegroundPresenter> create(
            Provider<FlagSetter> flagSetterProvider,
            Provider<TextProvider> textProviderProvider
    ) {
        return new ForegroundPresenterFactory(flagSetterProvider, textProviderProvider);
    }
}
