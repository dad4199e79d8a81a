/*
 * Adapts DownloadModule.providePresenter to a Factory. Each get fetches a FavoriteManager from
 * sourceProvider and asks the module for a presenter built around it.
 */
package net.solnoto.mobile.ui.menu;

import com.app.playlist.domain.FavoriteManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import net.solnoto.mobile.ui.popup.TrackMenuContract;

public final class DownloadModule_ProvidePresenterFactory
        implements Factory<TrackMenuContract.TrackMenuPresenter> {
    private final DownloadModule module;

    private final Provider<FavoriteManager> sourceProvider;

    public DownloadModule_ProvidePresenterFactory( DownloadModule module, Provider<FavoriteManager> sourceProvider) {
        assert module != null;
        this.module = module;
        assert sourceProvider != null;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public TrackMenuContract.TrackMenuPresenter get() {
        // Nothing is cached, so each call builds a new presenter. A null from the module raises a
        // NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.providePresenter(sourceProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry used by DownloadMenuComponent; it does the same as the constructor.
     */
    public static Factory<TrackMenuContract.TrackMenuPresenter> create(

            DownloadModule module, Provider<FavoriteManager> sourceProvider) {
        return new DownloadModule_ProvidePresenterFactory(module, sourceProvider);
    }

}
