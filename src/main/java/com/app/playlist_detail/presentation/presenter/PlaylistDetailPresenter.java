/*
 * Drives the playlist detail screen. It loads tracks through a LoaderManager cursor loader, saves
 * or deletes the playlist through the interactor, and runs a debounced in-playlist search on title
 * changes. Every entry point checks for an attached view, since attachView sets it,
 * onTracksChanged clears it, and asynchronous results may arrive later. startLoader is the shared
 * reload step after saves, errors and mode changes. onDestroy ends the search subscription.
 */
package com.app.playlist_detail.presentation.presenter;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.app.Logger;
import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.backup.BackupTrigger;
import com.app.data.source.PlaylistContract;
import com.app.playlist.domain.PlaylistRepository;
import com.app.playlist_detail.PlaylistException;
import com.app.playlist_detail.PlaylistTracksLoader;
import com.app.playlist_detail.domain.PlaylistInteractor;
import com.app.playlist_detail.presentation.PlaylistDetailContract;
import com.app.services.DownloadManager;
import com.app.tools.TrackDatabaseHelper;
import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PlaylistDetailPresenter implements LoaderManager.LoaderCallbacks<Cursor>, PlaylistDetailContract.Presenter {
    private static final String TAG = PlaylistDetailPresenter.class.getName();
    /**
     * Key under which the track loader is registered; startLoader and destroyLoader look it up by
     * this id, so only one such loader exists.
     */
    private static final int LOADER_ID = 644;
    private final int limit = 1000;
    private long playlistId;
    private PlaylistInteractor trackSearcher;

    /**
     * Holds only the search subscriptions from runSearch; onRefresh treats a non-zero size as an
     * active search, so adding other subscriptions here would change that check.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private PlaylistDetailContract.View view = null;
    private final LoaderManager loaderManager;
    private PlaylistTracksLoader model;
    private Resources resources;
    private BackupTrigger backupScheduler;
    /**
     * Takes the raw query, the empty-section text and the playlist name; for example, the query
     * rock gives <b>rock</b>, the text, then the bold name.
     */
    private final String emptyTitleFormat = "<b>%s</b> %s <b>%s</b>";

    private final EventLogger playlistManager;

    public PlaylistDetailPresenter(long playlistId, PlaylistRepository trackSearcher, LoaderManager loaderManager, PlaylistTracksLoader model, BackupTrigger backupScheduler, Resources resources, EventLogger playlistManager) {
        this.playlistId = playlistId;
        this.trackSearcher = trackSearcher;
        this.loaderManager = loaderManager;
        this.model = model;
        this.resources = resources;
        this.backupScheduler = backupScheduler;
        this.playlistManager = playlistManager;
    }

    @Override
    public void attachView(PlaylistDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void onTracksChanged() {
        // Detaches the view; handlers and pending results then do nothing until attachView runs
        // again.
        this.view = null ;
    }

    @Override
    public void onBackPressed() {
        if (view != null) {
            view.showEmptyState();
            startLoader();
        }
    }

    private void startLoader() {
        // initLoader on an existing id would reuse the old loader and its cached cursor, so an
        // existing loader is restarted to query again.
        if (loaderManager.getLoader(LOADER_ID) == null) {
            loaderManager.initLoader(LOADER_ID, null, this);
        } else {
            loaderManager.restartLoader(LOADER_ID, null, this);
        }
    }

    private void destroyLoader() {
        Loader<Cursor> currentLoader = loaderManager.getLoader(LOADER_ID);
        if (currentLoader != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
    }

    @Override
    public void onPlayClicked() {
        if (view != null && PlaylistContract.isPlayable(playlistId)) {
            view.close();
        }
    }

    @Override
    public void onAddTracksClicked() {
        if (view != null) {
            view.showError();
            // A null list skips the interactor call, but the loader is still destroyed.
            List<Track> tracks = view.getTracks();
            if (tracks != null) {
                trackSearcher.setPlaylist(view.getPlaylistUserInfo(), tracks);
            }

            // With the loader gone, onLoadFinished no longer replaces the list the view now holds.
            destroyLoader();
        }
    }

    @Override
    public void onEditClicked() {
        if (view != null) {
            saveChanges();
        }
    }

    private void saveChanges() {
        if (view == null)
            return;

        List<Track> tracks = view.getTracks();
        if (tracks != null) {
            // The save runs on the io scheduler and its callbacks run on the main thread. It is
            // not added to disposables, so onDestroy doesn't cancel it and onRefresh doesn't count
            // it.
            trackSearcher.savePlaylist(view.getPlaylistUserInfo(), tracks)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() {
                            onChangesSaved();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            handleSaveError(throwable);
                        }
                    });
        }

    }

    private void onChangesSaved() {
        // After a successful save, a user event is counted for backup, the view's playlist info is
        // shown and tracks are reloaded.
        if (view != null) {
            backupScheduler.countUserEvent();
            // the playlist with id 1 also cancels pending downloads
            if (view.getPlaylistUserInfo().getId() == 1L)
                DownloadManager.getInstance().cancelAll();
            view.showPlaylistInfo(view.getPlaylistUserInfo());
            view.showError();
            startLoader();
        }
    }

    private void handleSaveError(Throwable throwable) {
        handleError(throwable);
    }

    private void handleError(Throwable throwable) {
        if (view != null) {
            // A PlaylistException with code 0 only refreshes the list and shows the empty-playlist
            // message, without reloading. A non-zero code, or any other throwable, shows the
            // change-error message and reloads.
            if (throwable instanceof PlaylistException) {
                if (((PlaylistException) throwable).getCode() != 0) {
                    view.scrollToPosition(R.string.playlist_detail_change_error);
                    view.showError();
                    startLoader();
                } else {
                    view.notifyDataChanged();
                    view.scrollToPosition(R.string.playlist_empty_message);
                }
            } else {
                view.scrollToPosition(R.string.playlist_detail_change_error);
                view.showError();
                startLoader();
            }
        }
    }

    @Override
    public void onDeleteClicked() {
        if (view != null) {
            trackSearcher.reset();
            view.showSearch();
        }
    }

    @Override
    public void onRenameClicked() {
        if (view != null) {
            view.hideProgress();
            view.showRenameDialog();
            // Each call adds another search subscription to disposables.
            runSearch();
        }
    }

    private void runSearch() {
        if (view != null) {
            // A one-element array is used because the anonymous classes can capture only
            // effectively final locals. It keeps the raw text for the no-results title.
            final String[] lastQuery = new String[1];
            // Deduplication runs on the raw text before normalization, so two texts that normalize
            // alike both pass.
            disposables.add(view.getTitleChanges()
                    .debounce(1000L, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(String s) throws Exception {
                            lastQuery[0] = s;
                            return TrackDatabaseHelper.normalizeSearchText(s);
                        }
                    })
                    .doOnNext(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            onQueryChanged(s);
                        }

                        private void onQueryChanged(String query) throws Exception {
                            // An empty normalized query brings up the keyboard, and the filter
                            // below then drops it, so no search runs.
                            if (TextUtils.isEmpty(query)) {
                                if (view != null)
                                    view.showKeyboard();
                            }
                        }
                    })
                    .filter(new Predicate<String>() {
                        @Override
                        public boolean test(String s) throws Exception {
                            return !TextUtils.isEmpty(s);
                        }
                    })
                    .switchMapSingle(new Function<String, SingleSource<ArrayList<Track>>>() {
                        @Override
                        public SingleSource<ArrayList<Track>> apply(String query) throws Exception {
                            // switchMapSingle drops the previous search when a newer query
                            // arrives, so only the latest results reach the view.
                            return trackSearcher.searchTracks(query, playlistId);
                        }
                    })
                    .subscribe(new Consumer<ArrayList<Track>>() {
                        @Override
                        public void accept(ArrayList<Track> tracks) throws Exception {
                            showSearchResults(tracks);
                        }

                        private void showSearchResults(ArrayList<Track> tracks) throws Exception {
                            if (view != null) {
                                view.showTracks(tracks);
                                // Only empty results replace the title; non-empty results leave it
                                // unchanged.
                                if (tracks.size() == 0) {
                                    view.showTitle(String.format(Locale.getDefault(), emptyTitleFormat, lastQuery[0], resources.getString(R.string.inside_pl_search_empty_section), view.getPlaylistUserInfo().getName()));
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // An error is only logged, and it ends this subscription, so later
                            // title changes aren't searched until runSearch subscribes again.
                            Logger.logException(TAG, throwable);
                        }
                    })
            );
        }
    }

    private void cancelSearch() {
        // clear disposes and removes every subscription, so size() drops to 0 while the composite
        // stays usable.
        disposables.clear();
    }

    @Override
    public void onRefresh() {
        // A second call after cancelSearch finds the set empty and does nothing.
        if (disposables.size() > 0) {
            cancelSearch();
            if (view != null) {
                view.hideSearch();
                view.showKeyboard();
            }
        }
    }

    @Override
    public void onDestroy() {
        disposables.clear();
    }

    @Override
    public void onSaveClicked() {
        // Only positive ids are deleted and counted; the view switches to search either way.
        if (playlistId > 0) {
            trackSearcher.deletePlaylist(playlistId);
            backupScheduler.countUserEvent();
        }

        if (view != null) {
            view.showSearch();
        }
    }

    @Override
    public void onShareClicked() {
        if (view != null) {
            // With track count 1, an active search only hides the keyboard, otherwise tracks
            // reload. With count 2, the search is cancelled as in onRefresh.
            if (isSortMode()) {
                if (view.isSearchActive()) {
                    view.hideKeyboard();
                } else {
                    loadTracks();
                }
            } else if (isSearchMode()) {
                onRefresh();
            }
        }
    }

    private void loadTracks() {
        if (view != null) {
            view.showPlaylistInfo(trackSearcher.getPlaylistUserInfo());
            view.showError();
            startLoader();
        }
    }

    private boolean isSortMode() {
        return view != null && view.getTrackCount() == 1;
    }

    private boolean isSearchMode() {
        return view != null && view.getTrackCount() == 2;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; the loader is always built for this presenter's playlist
        // id.
        return model.createLoader(playlistId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor wrapper drops null tracks; the list is built even with no view attached and
        // is then discarded.
        TrackDatabaseHelper.TrackCursor trackCursor = new TrackDatabaseHelper.TrackCursor(data);
        List<Track> tracks = trackCursor.getNonNullTracks();
        if (view != null) {
            view.hideEmptyState();
            if (tracks != null && tracks.size() > 0)
                view.showUpdatedTracks(tracks);
            else
                view.showProgress();
        }

    }

    /**
     * Nothing to release, because the presenter keeps no reference to the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
