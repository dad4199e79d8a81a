/*
 * Dagger members injector that gives a LiveSetsFragment its presenter through setPresenter. create
 * wraps a presenter provider, and each injectMembers call takes whatever instance the provider
 * returns at that moment.
 */
package com.app.livesets.presentation;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LiveSetsFragmentMembersInjector implements MembersInjector<LiveSetsFragment> {
    private final Provider<LiveSetsContract.Presenter> presenterProvider;

    public LiveSetsFragmentMembersInjector(Provider<LiveSetsContract.Presenter> presenterProvider) {
        // Only checked when Java assertions are enabled.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<LiveSetsFragment> create(Provider<LiveSetsContract.Presenter> presenter) {
        return new LiveSetsFragmentMembersInjector(presenter);
    }

    @Override
    public void injectMembers(LiveSetsFragment instance) {
        // A null fragment is refused with NullPointerException before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.setPresenter(presenterProvider.get());
        }
    }
}
