/*
 * Builds the playlist screen's presenter, playlist manager and search source from the arguments it
 * is given plus objects read from App.instance or static getters.
 */
package com.app.injection.module;

import android.content.ContentResolver;
import android.content.res.Resources;

import com.app.App;
import com.app.analytics.EventLogger;
import com.app.constraints.rules.TrackPolicy;
import com.app.playlist.domain.PlaylistManager;
import com.app.playlist.domain.PlaylistManagerImpl;
import com.app.playlist.store.PlaylistSearchRepository;
import com.app.playlist.store.PlaylistSearchSource;
import com.app.playlists.contract.PlaylistDetailContract;
import com.app.ui.playlists.SearchPresenter;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.services.MainService;
import com.app.tools.TrackDatabaseHelper;

import dagger.Lazy;

public class ViewModule {

    PlaylistDetailContract.Presenter providePresenter(PlaylistManager manager,
                                                      Resources resources, EventLogger eventLogger) {
        // Each call creates a new PlaylistTrackRepository over App.instance's local storage and
        // content resolver. The backup trigger and login view also come from App.instance, so
        // App.instance must be set before this runs.
        return new SearchPresenter(manager, resources, new PlaylistTrackRepository(
                App.instance.getLocalStorage(), App.instance.getContentResolver()),
                App.instance.getBackup(), App.instance.getLoginView(), eventLogger);
    }

    PlaylistManager providePlaylistManager(PlaylistSearchSource source,
                                           TrackPolicy trackPolicy,
                                           Lazy<MainService> mainServiceProvider, EventLogger eventLogger) {
        // The constructor takes the Lazy service second and the policy third, the reverse of this
        // method's parameter order.
        return new PlaylistManagerImpl(source, mainServiceProvider, trackPolicy, eventLogger);
    }

    PlaylistSearchSource providePlaylistSource(ContentResolver resolver, Resources resources) {
        // The database helper comes from TrackDatabaseHelper.getInstance() rather than from a
        // parameter.
        return new PlaylistSearchRepository(TrackDatabaseHelper.getInstance(), resolver, resources);
    }
}
