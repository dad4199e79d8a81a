/*
 * Builds the popup's presenter. providePresenter receives the FavoriteManager from the component
 * and takes every other collaborator from the App.instance singleton, which must be set before the
 * first call.
 */
package net.solnoto.mobile.ui.menu;

import com.app.App;
import com.app.playlist.domain.FavoriteManager;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.tools.TrackDatabaseHelper;
import net.solnoto.mobile.ui.popup.TrackMenuContract;
import net.solnoto.mobile.ui.view.popup.TrackMenuPresenterImpl;

public class DownloadModule {

    TrackMenuContract.TrackMenuPresenter providePresenter(FavoriteManager downloadManager) {

        // Each call makes a new presenter and a new PlaylistTrackRepository; nothing is cached
        // here.
        return new TrackMenuPresenterImpl(
                new PlaylistTrackRepository(
                        TrackDatabaseHelper.getInstance(App.instance.getApplicationContext()),
                        App.instance.getApplicationContext().getContentResolver() ),
                App.instance.getBackup(),
                App.instance.getLoginView(),
                downloadManager,
                App.instance.getNetworkState(),
                App.instance.getConstraints(),
                App.instance.getEventLogger()
        );
    }
}
