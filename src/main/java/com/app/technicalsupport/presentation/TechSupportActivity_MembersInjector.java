/*
 * Fills TechSupportActivity's presenter by calling setPresenter with a value from the provider;
 * each injection asks the provider again.
 */
package com.app.technicalsupport.presentation;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TechSupportActivity_MembersInjector implements MembersInjector<TechSupportActivity> {
    private final Provider<SupportContract.Presenter> presenterProvider;

    public TechSupportActivity_MembersInjector(Provider<SupportContract.Presenter> presenterProvider) {
        // Checked only when Java assertions are enabled.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<TechSupportActivity> create(Provider<SupportContract.Presenter> presenterProvider) {
        return new TechSupportActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(TechSupportActivity instance) {
        // Rejects a null activity with an explicit message before the provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.setPresenter(presenterProvider.get());
    }
}
