package com.app.injection.component;

import android.content.ContentResolver;
import android.content.res.Resources;

import com.app.App;
import com.app.analytics.EventLogger;
import com.app.constraints.rules.TrackPolicy;
import com.app.injection.module.AdapterFactory;
import com.app.injection.module.Injector;
import com.app.injection.module.PlaylistManagerFactory;
import com.app.injection.module.PlaylistSourceFactory;
import com.app.injection.module.ViewModule;
import com.app.playlist.domain.PlaylistManager;
import com.app.playlist.store.PlaylistSearchSource;
import com.app.playlists.contract.PlaylistDetailContract;
import com.app.playlists.ui.PlaylistsFragment;
import com.app.playlists.ui.PlaylistsFragmentInjector;
import com.app.services.MainService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The playlists tab's graph over ViewModule: each injection gets a new search presenter over a new
 * playlist manager; the app's resources, track rules, logger and playback service come from App.
 */
public final class DaggerPlaylistsComponent implements Injector {
    private final MembersInjector<PlaylistsFragment> playlistsFragmentInjector;

    public DaggerPlaylistsComponent(final App app) {
        ViewModule module = new ViewModule();
        Provider<Resources> resourcesProvider = new Provider<Resources>() {
            @Override
            public Resources get() {
                return app.getResources();
            }
        };
        Provider<ContentResolver> resolverProvider = new Provider<ContentResolver>() {
            @Override
            public ContentResolver get() {
                return app.getContentResolver();
            }
        };
        Provider<TrackPolicy> trackPolicyProvider = new Provider<TrackPolicy>() {
            @Override
            public TrackPolicy get() {
                return app.getTrackPolicy();
            }
        };
        Provider<MainService> mainServiceProvider = new Provider<MainService>() {
            @Override
            public MainService get() {
                return app.getMainService();
            }
        };
        Provider<EventLogger> eventLoggerProvider = new Provider<EventLogger>() {
            @Override
            public EventLogger get() {
                return app.getEventLogger();
            }
        };
        Provider<PlaylistSearchSource> sourceProvider = PlaylistSourceFactory.create(module, resolverProvider, resourcesProvider);
        Provider<PlaylistManager> managerProvider = PlaylistManagerFactory.create(module, sourceProvider,
                trackPolicyProvider, mainServiceProvider, eventLoggerProvider);
        Provider<PlaylistDetailContract.Presenter> presenterProvider = AdapterFactory.create(module,
                managerProvider, resourcesProvider, eventLoggerProvider);
        playlistsFragmentInjector = PlaylistsFragmentInjector.create(resourcesProvider, presenterProvider, trackPolicyProvider);
    }

    @Override
    public void inject(PlaylistsFragment fragment) {
        playlistsFragmentInjector.injectMembers(fragment);
    }
}
