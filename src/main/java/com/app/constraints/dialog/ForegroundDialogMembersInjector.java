/*
 * Injects a presenter into a ForegroundModeDialogFragment by passing a value from the presenter
 * provider to its setter. ConstraintComponent creates one of these injectors and sends its inject
 * call here.
 */
package com.app.constraints.dialog;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ForegroundDialogMembersInjector
        implements MembersInjector<ForegroundModeDialogFragment> {
    private final Provider<ForegroundPresenter> presenterProvider;

    public ForegroundDialogMembersInjector(Provider<ForegroundPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ForegroundModeDialogFragment> create(Provider<ForegroundPresenter> presenterProvider) {

        return new ForegroundDialogMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ForegroundModeDialogFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() again on every injection. The presenter provider is not cached, so each
        // injected fragment receives a new presenter.
        instance.setPresenter(presenterProvider.get());
    }

}
