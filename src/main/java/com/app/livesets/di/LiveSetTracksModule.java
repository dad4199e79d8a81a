/*
 * Supplies the dependencies of the live-set tracks screen to LiveSetTracksComponent's factories.
 * Some methods build new objects from their arguments, while others read shared objects from the
 * static App class. Those methods need App.instance in place before any factory's get runs. The
 * only state is the FragmentManager given at construction, which provideTrackQueue hands to a
 * RejectDialogPresenter. Inputs flow in chains: an ActiveChecker feeds a MainApi, then an
 * ApiTrackLoader and then a LiveSetLoader for the detail presenter, while a Context and a
 * TrackPolicy feed a TrackDownloader and then a LiveSetStore for the tracks presenter.
 */
package com.app.livesets.di;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.app.App;
import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.token.TokenStore;
import com.app.backup.BackupTrigger;
import com.app.constraints.RejectDialogPresenter;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.liveset.feed.ApiTrackLoader;
import com.app.livesets.interactor.LiveSetLoader;
import com.app.livesets.interactor.LiveSetStore;
import com.app.livesets.presentation.LiveSetDetailContract;
import com.app.livesets.presentation.LiveSetTracksAdapter;
import com.app.livesets.presentation.LiveSetTracksPresenter;
import com.app.livesets.presentation.LiveSetsPresenterForDetail;
import com.app.livesets.presentation.TracksContract;
import com.app.livesets.repository.TrackDownloader;
import com.app.playlist2.PlaylistStore;
import com.app.playlist.repository.PlaylistRepository;
import com.app.playlist.repository.PlaylistRepositoryImpl;
import com.app.playlist.domain.FavoriteManager;
import com.app.playlist_detail.data.SqlitePlaylistRepository;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.settings.ActiveChecker;
import com.app.playlist3.PlaylistTrackRepository;

import net.solnoto.mobile.ui.dialog.DialogHelper;
import net.solnoto.mobile.ui.dialog.DialogHelperImpl;

public class LiveSetTracksModule {
    /**
     * Held for the module's lifetime and read only by provideTrackQueue.
     */
    private FragmentManager fragmentManager;

    public LiveSetTracksModule(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    LiveSetTracksAdapter provideLiveSetTracksPresenter(Context context, BackupTrigger backupManager, TrackPolicy networkConstraints,
                                                       TrackListener<Track> trackQueue, DialogHelper navigator, EventLogger appSettings, PlaylistTrackRepository contentInfo) {
        return new LiveSetTracksAdapter(context, backupManager, networkConstraints, trackQueue, navigator, appSettings, contentInfo);
    }

    PlaylistTrackRepository provideContentInfo() {
        // Builds a new repository on every call. It pairs the helper from
        // TrackDatabaseHelper.getInstance with the content resolver, both taken from App.instance
        // rather than from an injected Context.
        return new PlaylistTrackRepository(
                TrackDatabaseHelper.getInstance(
                        App.instance.getApplicationContext()),
                App.instance.getApplicationContext()
                        .getContentResolver());
    }

    /**
     * Returns whatever App.instance.getEventLogger() hands back; no object is created here.
     */
    EventLogger provideAppSettings() {
        return App.instance.getEventLogger();
    }

    DialogHelper provideNavigator() {
        return new DialogHelperImpl();
    }

    TrackListener<Track> provideTrackQueue() {

        // Each call creates a new RejectDialogPresenter bound to the held FragmentManager.
        return new RejectDialogPresenter(fragmentManager);
    }

    TrackPolicy provideNetworkConstraints() {
        return App.instance.getConstraints();
    }

    BackupTrigger provideBackupManager() {
        return App.instance.getBackup();
    }

    Context provideContext() {
        return App.getAppContext();
    }

    ApiTrackLoader provideLiveSetRemoteSource(MainApi apiService, TokenStore tokenStorage) {
        return new ApiTrackLoader(apiService, tokenStorage);
    }

    TrackDownloader provideLiveSetStore(Context context, TrackPolicy networkConstraints) {
        return new TrackDownloader(context, networkConstraints);
    }

    /**
     * Wraps the remote loader in a LiveSetLoader. LiveSetLocalSourceProvider calls this method.
     */
    LiveSetLoader provideLiveSetDataSource(ApiTrackLoader liveSetRemoteSource) {
        return new LiveSetLoader(liveSetRemoteSource);
    }

    LiveSetStore provideLiveSetLocalSource(TrackDownloader liveSetStore) {
        return new LiveSetStore(liveSetStore);
    }

    LiveSetDetailContract.Presenter provideLiveSetDetailPresenter(LiveSetLoader liveSetDataSource) {
        return new LiveSetsPresenterForDetail(liveSetDataSource);
    }


    /**
     * The full class name is needed because the short name PlaylistRepository in this file refers
     * to the imported com.app.playlist.repository type, which is a different type.
     */
    com.app.playlist_detail.data.PlaylistRepository providePlaylistDetailSource(Context context) {
        // Both playlist repositories are built from the same Context, but they pass the helper and
        // resolver in opposite argument orders to their constructors.
        return new SqlitePlaylistRepository(context.getContentResolver(), TrackDatabaseHelper.getInstance(context));
    }


    PlaylistRepository provideTrackResolver(Context context) {
        return new PlaylistRepositoryImpl(TrackDatabaseHelper.getInstance(context), context.getContentResolver());
    }

    PlaylistStore provideTrackRepository(com.app.playlist_detail.data.PlaylistRepository playlistDetailSource, PlaylistRepository trackResolver, FavoriteManager storageAccess) {
        // Combines the detail source, the track resolver and the FavoriteManager into the domain
        // PlaylistRepository, which is returned as a PlaylistStore.
        return new com.app.playlist.domain.PlaylistRepository(playlistDetailSource, trackResolver, storageAccess);
    }

    FavoriteManager provideStorageAccess() {
        // Returns the object App exposes through getNetworkStateProvider, typed here as
        // FavoriteManager.
        return App.instance.getNetworkStateProvider();
    }

    TracksContract.Presenter provideLiveSetsViewModel(LiveSetStore liveSetDataSource, PlaylistStore trackRepository) {
        return new LiveSetTracksPresenter(liveSetDataSource, trackRepository);
    }

    /**
     * ServiceFactory builds the client from the ActiveChecker, which ApiServiceProvider obtains
     * through providePreferenceStore.
     */
    MainApi provideApiService(ActiveChecker preferenceStore) {
        return ServiceFactory.createMainApi(preferenceStore);
    }

    ActiveChecker providePreferenceStore() {
        return App.instance.getAnalyticsLogger();
    }

    TokenStore provideTokenStorage() {
        return App.instance.getTokenProvider();
    }
}
