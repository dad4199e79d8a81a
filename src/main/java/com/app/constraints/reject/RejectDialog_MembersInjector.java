/*
 * Dagger members injector for RejectDialog. Each injectMembers call takes a presenter from the
 * provider and hands it to setPresenter; a null target raises NullPointerException before the
 * provider is used.
 */
package com.app.constraints.reject;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RejectDialog_MembersInjector implements MembersInjector<RejectDialog> {
    private final Provider<RejectPresenter> presenterProvider;

    public RejectDialog_MembersInjector(Provider<RejectPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<RejectDialog> create(Provider<RejectPresenter> presenterProvider) {
        return new RejectDialog_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(RejectDialog instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Calls get() once per injection. Whether that returns a new presenter depends on the
        // provider.
        instance.setPresenter(presenterProvider.get());
    }
}
