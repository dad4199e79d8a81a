package com.app.deeplinks.ui;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the presenter of a ConductorActivity; each injection takes a new one from the provider.
 */
public final class ConductorActivityInjector implements MembersInjector<ConductorActivity> {
    private final Provider<ConductorContract.Presenter> presenterProvider;

    public ConductorActivityInjector(Provider<ConductorContract.Presenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ConductorActivity> create(Provider<ConductorContract.Presenter> presenterProvider) {
        return new ConductorActivityInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ConductorActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.setPresenter(presenterProvider.get());
    }
}
