/*
 * Drives the add-to-playlist dialog. attachView subscribes to the repository's playlist stream and
 * forwards each list to the view on the main thread. setTrack stores the track to add. Choosing a
 * playlist logs an event, adds the track through the repository and reports the result. detachView
 * clears the view, disposes all work and forgets the track, so results that arrive afterwards are
 * ignored.
 */
package com.app.playlist.ui;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.app.Logger;
import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.backup.BackupTrigger;
import com.app.data.Playlist;
import com.app.dialog.repository.PlaylistRepository;
import com.app.playlist.ui2.CreatePlaylistDialog;
import net.solnoto.mobile.ui.dialog.DialogHelper;

import java.util.List;

public class PlaylistPresenter implements PlaylistContract.Presenter {

    private PlaylistRepository playlistRepository;
    private final DialogHelper navigator;
    private final EventLogger analytics;
    private BackupTrigger backupManager;

    private Track track;
    private Disposable subscription;
    /**
     * This holds each add-track request so that detachView can cancel all of them at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    // region View

    private PlaylistContract.View2 view;

    @Override
    public void attachView(PlaylistContract.View2 view) {
        this.view = view;
        // Results are observed on the Android main thread, so all view calls happen on the UI
        // thread.
        subscription = playlistRepository.getPlaylists().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Playlist>>() {
                    @Override
                    public void accept(List<Playlist> playlistEntities) throws Exception {
                        handlePlaylists(playlistEntities);
                    }

                    public void handlePlaylists(List<Playlist> playlists) throws Exception {
                        // This skips lists that arrive after detachView cleared the view.
                        if (PlaylistPresenter.this.view != null) {
                            PlaylistPresenter.this.view.showPlaylists(playlists);
                        }
                    }
                }, throwable -> {
                    logSubscriptionError(throwable);
                });
    }

    private static void logSubscriptionError(Throwable throwable) throws Exception {
        Logger.logException("debugPlaylistst", throwable);
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
        // The subscription is set only in attachView, so detachView must follow an attachView
        // call.
        if (!subscription.isDisposed()) subscription.dispose();
        track = null;
    }

    // endregion

    @Override
    public void setTrack(Track track) {
        this.track = track;
        // A missing track leaves nothing to add, so an attached view is closed immediately.
        if (track == null) {
            if (view != null) view.close();
        }
    }

    @Override
    public void onPlaylistSelected(Playlist playlist) {
        if (track != null) {
            addTrackToPlaylist(track, playlist.getId(), playlist.getName());
        } else {
            // Selecting without a track just closes the dialog.
            if (view != null) view.close();
        }
    }

    @Override
    public void createPlaylist() {
        if (view == null) return;
        // With a track, this opens the create dialog, counts a user event and logs the click. The
        // dialog closes in either case.
        if (track != null) {
            navigator.showDialog(CreatePlaylistDialog.newInstance(track), CreatePlaylistDialog.TAG);
            backupManager.countUserEvent();
            StringCache params = new StringCache();
            params.put("section_name", "AddToPlaylistDialog");
            analytics.logEvent("create_playlist_click", params);
        }
        view.close();
    }

    @Override
    public void cancel() {
        if (view != null) view.close();
    }


    public PlaylistPresenter(PlaylistRepository playlistRepository,
                             BackupTrigger backupManager,
                             DialogHelper navigator,
                             EventLogger analytics) {
        this.navigator = navigator;
        this.playlistRepository = playlistRepository;
        this.backupManager = backupManager;
        this.analytics = analytics;
    }

    private void addTrackToPlaylist(final Track track, long playlistId, final String playlistName) {
        StringCache params = new StringCache();
        params.put("playlist_name", playlistName);
        // The analytics event is logged before the add runs, whatever its outcome.
        analytics.logEvent("add_to_playlist", params);
        PlaylistPresenter self = this;
        // The request is added to disposables so that detachView can cancel it.
        disposables.add(playlistRepository.addTrack(track, playlistId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean added) throws Exception {
                        self.onTrackAdded(track, playlistName, added);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logAddError(throwable);
                    }
                })
        );
    }

    private void onTrackAdded(Track track, String playlistName, Boolean added) throws Exception {
        if (view != null) {
            // When the track is added, the view shows a toast and closes. When it is not added,
            // the track already exists, and the dialog stays open so the user can pick another
            // playlist.
            if (added) {
                view.showTrackAdded(track.getDisplayName(), playlistName);
                view.close();
            } else {
                view.showTrackExists(track.getDisplayName(), playlistName);
            }
        }
    }

    /**
     * Failures are only logged; the view is left unchanged and stays open.
     */
    private static void logAddError(Throwable throwable) throws Exception {
        Logger.logException("add to playlist exception", throwable);
    }
}
