/*
 * Shows the list of playlists and handles the list screen's actions. A LoaderManager loader from
 * the loader factory delivers a cursor of visible playlists to onLoadFinished, which turns its
 * rows into Playlist objects for the attached view. attachView stores the view and subscribes to a
 * throttled subject that onDestroy feeds, so at most one Tick per second is handled. loadPlaylists
 * drops the view and clears that subscription, after which each view call is skipped by its null
 * check. Other callbacks delete a playlist after loading its tracks, rewrite a playlist's tracks
 * or forward a selection to the repository.
 */
package com.app.ui.playlists;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import com.app.Logger;
import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.backup.BackupTrigger;
import com.app.data.Playlist;
import com.app.data.Playlist2;
import com.app.data.source.PlaylistContract;
import com.app.playlist2.PlaylistLoaderFactory;
import com.app.playlist.domain.PlaylistRepository;
import com.app.playlists.contract.PlaylistListContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlaylistsPresenter implements
        LoaderManager.LoaderCallbacks<Cursor>,
        PlaylistListContract.Presenter {

    private static final String TAG = PlaylistsPresenter.class.getName();
    private final LoaderManager loaderManager;
    /**
     * Null until attachView and again after loadPlaylists. Every use checks it, because the track
     * search in onPlaylistMoved is not held in disposables and can finish after the view is gone.
     */
    private PlaylistListContract.View2 view;
    private PlaylistLoaderFactory store;
    private final Resources resources;
    private CompositeDisposable disposables;
    /**
     * Carries Ticks from onDestroy to the handler set up in trackCreateClick, where hide() keeps
     * the subscriber from reaching the subject itself.
     */
    private PublishSubject<Tick> subject = PublishSubject.create();
    private Tick tick = new Tick();
    private BackupTrigger backupManager;
    private EventLogger analytics;
    private PlaylistRepository playlistRepository;


    public PlaylistsPresenter(LoaderManager loaderManager, PlaylistRepository playlistRepository, PlaylistLoaderFactory store, BackupTrigger backupManager, EventLogger analytics, Resources resources) {
        this.loaderManager = loaderManager;
        this.playlistRepository = playlistRepository;
        this.store = store;
        this.backupManager = backupManager;
        this.analytics = analytics;
        this.resources = resources;

        disposables = new CompositeDisposable();
    }

    /**
     * Each call adds a new subscription to the subject, so call loadPlaylists between attaches;
     * two attaches without it would handle each Tick twice.
     */
    @Override
    public void attachView(PlaylistListContract.View2 view) {
        this.view = view;
        trackCreateClick();
    }

    /**
     * Drops the view and cancels the Tick subscription. A search already started by
     * onPlaylistMoved keeps running but then skips its view calls.
     */
    @Override
    public void loadPlaylists() {
        view = null;
        disposables.clear();
    }

    /**
     * Starts the playlist query. initLoader is used when no loader with id 123 exists yet;
     * otherwise restartLoader drops the old data and runs the query again. Both report to
     * onLoadFinished through this presenter.
     */
    @Override
    public void detachView() {
        if (loaderManager.getLoader(123) == null) {
            Logger.logInfo(TAG, "initView with initLoader");
            loaderManager.initLoader(123, null, PlaylistsPresenter.this);
        } else {
            Logger.logInfo(TAG, "initView with restartLoader");
            loaderManager.restartLoader(123, null, PlaylistsPresenter.this);
        }
    }

    /**
     * Only shows the placeholder, and only when a view is attached and the id passes the
     * PlaylistContract check.
     */
    @Override
    public void removePlaylist(long pos) {
        if (view != null && isValidPlaylist(pos)) {
            view.showPlaceholder();
        }
    }

    private boolean isValidPlaylist(long id) {
        return PlaylistContract.isValidPlaylistId(id);
    }

    @Override
    public void onResume() {
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * Deletes a playlist after loading its tracks. On a successful search the view is told that
     * the row at position is gone, the playlist is deleted, a backup event is counted and the
     * tracks are shown. A failed search is only logged and deletes nothing, and an id the
     * repository does not know runs nothing.
     */
    @Override
    public void onPlaylistMoved(Playlist playlist, int position) {
        Logger.logInfo(TAG, "remove playlist clicked "+playlist.getName()+" "+position);
        if (!PlaylistContract.isValidPlaylistId(playlist.getId())) {
            return;
        }

        if (view != null) {
            int id = (int) playlist.getId();
            Playlist2 playlist2 = playlistRepository.getPlaylistAt(id);

            if (playlist2 != null) {
                playlistRepository.searchTracks("", id).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                    @Override public void accept(Object tracks) throws Exception {
                        onTracksLoaded((ArrayList<Track>) tracks);
                    }
                    public void onTracksLoaded(ArrayList<Track> tracks) throws Exception {
                        if (view != null) {
                            view.onPlaylistRemoved(position);
                        }
                        playlistRepository.deletePlaylist(playlist.getId());
                        backupManager.countUserEvent();
                        if (view != null) {
                            view.showTracks(playlist2, tracks);
                        }
                    }
                }, throwable -> Logger.logInfo(TAG, "search tracks failed " + throwable));

            }
        }
    }

    /**
     * onErrorComplete turns a failed track update into completion, so the backup event is counted
     * whether or not the update succeeded; nothing runs without a view.
     */
    @Override
    public void createPlaylist(Playlist2 playlist, List<Track> tracklist) {
        Logger.logInfo(TAG, "playlist removing declined "+playlist.getName());
        if (view != null) {
            long playlistId = playlistRepository.getIdOf(playlist);
            playlistRepository.updateTracks(playlistId, tracklist, null)
                    .onErrorComplete()
                    .subscribe(() -> backupAfterRemove());
        }
    }

    private void backupAfterRemove() throws Exception {
        backupManager.countUserEvent();
    }

    @Override public void onPlaylistClicked(Playlist playlist) {
        if (view != null) {
            view.showPlaylist(playlist);
        }
    }

    /**
     * Feeds a Tick only while a view is attached. throttleFirst keeps one per second, so calls at
     * 0 s, 0.4 s and 1.2 s reach the handler only for the first and the third.
     */
    @Override public void onDestroy() {
        if (view != null) {
            subject.onNext(tick);
        }
    }

    @Override public void moveTrack(long itemId, int pos) {
        playlistRepository.setSelection(itemId, pos);
    }

    /**
     * Only called after moveToFirst succeeded, so the cursor holds at least one row.
     */
    private void readPlaylist(Cursor cursor) {
        if (view != null) {
            view.showPlaylists(Playlist.listFromCursor(cursor, resources));
        }
    }

    private void trackCreateClick() {
        disposables.add(subject.hide()
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((Tick tick) -> {
                    if (view != null) {
                        view.hideLoading();
                        backupManager.countUserEvent();
                        StringCache params = new StringCache();
                        params.put("section_name", "Playlists");
                        analytics.logEvent("create_playlist_click", params);
                    }
                }));
    }

    /**
     * A null cursor and a cursor with no rows both leave the view as it was.
     */
    private void onEmpty() { }

    private void onNoData() { }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return store.getVisiblePlaylists();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            // The rows are read from the first. moveToFirst returns false exactly when the cursor
            // has no rows.
            if (data.moveToFirst()) {
                readPlaylist(data);
            } else {
                onNoData();
            }
        } else {
            onEmpty();
        }
    }

    /**
     * Nothing to release, because the presenter keeps no reference to the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private static class Tick {
    }
}
