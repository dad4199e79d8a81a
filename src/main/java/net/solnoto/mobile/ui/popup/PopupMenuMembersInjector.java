/*
 * Gives a PopupMenu its presenter: injectMembers takes one from the provider and passes it in
 * through setPresenter.
 */
package net.solnoto.mobile.ui.popup;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PopupMenuMembersInjector implements MembersInjector<PopupMenu> {

    private final Provider<TrackMenuContract.TrackMenuPresenter> presenterProvider;

    public PopupMenuMembersInjector(Provider<TrackMenuContract.TrackMenuPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<PopupMenu> create(
            Provider<TrackMenuContract.TrackMenuPresenter> presenterProvider) {
        return new PopupMenuMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(PopupMenu instance) {
        // A null target is rejected with a NullPointerException before the provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Pulls from the provider on every injection; with the factory wired in
        // DownloadMenuComponent, that means a new presenter for each popup.
        instance.setPresenter(presenterProvider.get());
    }

}
