/*
 * Runs a search screen and its track actions. attachView subscribes to the view's query text. Each
 * query that is not empty after normalizing triggers two repository searches in turn, and each
 * result is shown as its own section as soon as it arrives; a not-found title follows when both
 * come back empty. start2 drops the view and cancels the search, and stop restarts it on the same
 * view. Track taps play tracks and action taps start or cancel downloads, with branches chosen by
 * integer codes from the PlaylistManager.
 */
package com.app.ui.playlists;

import android.content.res.Resources;
import android.text.TextUtils;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.app.App;
import com.app.Tools;
import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.backup.BackupTrigger;
import com.app.data.Playlist;
import com.app.playlist.domain.PlaylistManager;
import com.app.playlist.expanded.PlaylistContent;
import com.app.playlists.contract.PlaylistDetailContract;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.services.DownloadManager;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.TrackDownloads;
import com.rumuz.app.R;
import net.solnoto.mobile.ui.dialog.DialogHelper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SearchPresenter implements PlaylistDetailContract.Presenter {

    /**
     * Puts the query in bold, followed by the not-found text; for the query "rock" the title is
     * "<b>rock</b> " and then that string.
     */
    private final String headerFormat = "<b>%s</b> %s";
    private static String TAG = SearchPresenter.class.getCanonicalName();
    private final PlaylistManager searchRepository;
    private final Resources resources;
    private final PlaylistTrackRepository trackRepository;
    private final BackupTrigger backupManager;
    private final DialogHelper uiHelper;
    private final EventLogger analytics;
    private PlaylistDetailContract.View2 view;
    /**
     * Set whenever the first search for a query succeeds, even with no hits, and cleared when the
     * query turns empty; isEditing returns it.
     */
    private boolean loaded = false;
    private CompositeDisposable disposables = new CompositeDisposable();

    public SearchPresenter(PlaylistManager searchRepository,
                           Resources resources,
                           PlaylistTrackRepository trackRepository,
                           BackupTrigger backupManager,
                           DialogHelper uiHelper,
                           EventLogger analytics) {
        this.searchRepository = searchRepository;
        this.resources = resources;
        this.trackRepository = trackRepository;
        this.backupManager = backupManager;
        this.uiHelper = uiHelper;
        this.analytics = analytics;
    }

    @Override
    public void attachView(PlaylistDetailContract.View2 view) {
        this.view = view;
        startSearch();
    }

    @Override
    public void start2() {
        this.view = null;
        disposeSearch();
    }

    private void startSearch() {
        // Needs the view attached, because observeTracks is called at once. debounce waits for 1 s
        // without typing, so "r", "ro" and "roc" typed within a second yield only "roc". From
        // observeOn onward the steps run on the main thread, where the view is touched.
        // switchMapSingle drops the running search when a newer query arrives, so stale sections
        // stop appearing. retry resubscribes the whole chain after an error instead of ending the
        // search.
        disposables.add(view.observeTracks()
                .debounce(1000, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, String>() {
                    @Override public String apply(String s) throws Exception {
                        return normalizeQuery(s);
                    }
                    public String normalizeQuery(String s) throws Exception {
                        return TrackDatabaseHelper.normalizeSearchText(s);
                    }
                })
                .doOnNext(query -> {
                    // Runs before the filter, so an emptied query still resets loaded and hides
                    // the progress even though it is then dropped.
                    if (TextUtils.isEmpty(query)) {
                        loaded = false;
                        view.hideProgress();
                    }
                })
                .filter(new Predicate<String>() {
                      @Override public boolean test(String s) throws Exception {
                          return !TextUtils.isEmpty(s);
                      }
                  })
                  .switchMapSingle(new Function<String, SingleSource<List<List<PlaylistContent>>>>() {
                      @Override public SingleSource<List<List<PlaylistContent>>> apply(String query) throws Exception {
                          return searchAll(query);
                      }
                      // concatWith starts the query search only after the first search has
                      // succeeded, and each doOnSuccess shows its section as soon as it arrives.
                      // The filter keeps non-empty results and toList gathers them, so the list
                      // holds 0, 1 or 2 entries. If the first search fails, the second does not
                      // run.
                      public SingleSource<List<List<PlaylistContent>>> searchAll(String query) throws Exception {
                        return searchRepository.getPlaylists(query)
                                .doOnSuccess(new Consumer<List<PlaylistContent>>() {
                                    @Override public void accept(List<PlaylistContent> playlists) throws Exception {
                                        onFoundPlaylists(playlists);
                                    }
                                    public void onFoundPlaylists(List<PlaylistContent> playlists) throws Exception {
                                        showFoundPlaylists(playlists);
                                    }
                                })
                                .concatWith(searchRepository
                                        .getPlaylistsByQuery(query)
                                        .doOnSuccess(new Consumer<List<PlaylistContent>>() {
                                            @Override public void accept(List<PlaylistContent> contents) throws Exception {
                                                onQueryResults(contents);
                                            }
                                            public void onQueryResults(List<PlaylistContent> contents) throws Exception {
                                                showResults(contents);
                                            }
                                        })
                                ).filter(new Predicate<List<PlaylistContent>>() {
                                    @Override public boolean test(List<PlaylistContent> playlistContents) throws Exception {
                                        return !playlistContents.isEmpty();
                                    }
                                })
                                .toList()
                                .doOnSuccess(new Consumer<List<List<PlaylistContent>>>() {
                                    @Override public void accept(List<List<PlaylistContent>> contents) throws Exception {
                                        onSearchResult(contents);
                                    }
                                    public void onSearchResult(List<List<PlaylistContent>> contents) throws Exception {
                                        // Zero entries means both searches came back empty; 3 hits
                                        // and 0 hits leave one entry and no not-found title.
                                        if (contents.size() == 0) {
                                            view.showTitle(String.format(Locale.getDefault(),
                                                    headerFormat,
                                                    query,
                                                    resources.getString(R.string.pl_search_cursor_header_not_found)));
                                        }
                                    }
                                });
                    }
                })
                .retry()
                .subscribe());
    }

    /**
     * Shows the second search's hits under the header string; an empty result leaves the view
     * unchanged.
     */
    private void showResults(List<PlaylistContent> contents) {
        if (contents.size() > 0) {
            view.showTitle(resources.getString(R.string.pl_search_cursor_header));
            view.showSections(contents);
        }
    }

    /**
     * loaded and the progress indicator are set before the emptiness check, so they change even
     * when the first search finds nothing.
     */
    private void showFoundPlaylists(List<PlaylistContent> contents) {
        loaded = true;
        view.showProgress();
        if (contents.size() > 0) {
            String title;
            // the first item's view type decides whether the section holds playlists or tracks
            if (contents.get(0).getViewType() == 1025) {
                title = resources.getString(R.string.tab_title_playlists);
            } else {
                title = resources.getString(R.string.tracks_in_playlist_section);
            }
            view.showTitle(title);
            view.showSections(contents);
        }
    }

    @Override
    public boolean isEditing() {
        return loaded;
    }

    /**
     * Restarts the search subscription for the current view; with no view attached it does
     * nothing.
     */
    @Override
    public void stop() {
        if (view != null) {
            disposeSearch();
            startSearch();
        }
    }

    /**
     * Uses clear rather than dispose, because a disposed CompositeDisposable would dispose
     * anything added later, and startSearch must be able to add again.
     */
    private void disposeSearch() {
        disposables.clear();
    }

    /**
     * Acts by download state. Not started or last download failed starts a download when the
     * network is up; queued cancels it and resets the track; other states change nothing here.
     * searchRepository.stop runs after every state, and the view must be attached for its context.
     */
    @Override
    public void onTrackActionClick(Track track, boolean isTopTrack) {
        switch (track.getDownloadState()) {
            case NOT_STARTED:
            case FAILED_LAST_DOWNLOAD:
                if (!Tools.isNetworkAvailable(view.getContext())) {
                    view.showError(resources.getString(R.string.cannot_download_without_internet_connective));
                } else {
                    track.setProgress(0);
                    startDownload(track);
                    if (isTopTrack) {
                        analytics.logEvent("solnoto_top_track_download");
                    }
                }
                break;
            case QUEUED_FOR_DOWNLOAD:
                downloadTrack(track);
                track.setProgress(0);
                track.setDownloadState(Track.DownloadState.NOT_STARTED);
                DownloadManager.getInstance().updateQueue();
                break;
        }
        searchRepository.stop();
    }

    private void downloadTrack(Track track) {
        TrackDownloads.cancelDownload(view.getContext(), track);
    }

    /**
     * Branches on rank's code. Exactly 1 starts the download. Otherwise a set 2 bit, as in 2, 3 or
     * 6, removes the track, and any other value, such as 0, 4 or 5, clears the selection.
     */
    private void startDownload(Track track) {
        if (track == null) {
            return;
        }

        int result = searchRepository.rank(track);
        if (result == 1) {
            TrackDownloads.startDownload(view.getContext(), track, null,
                    searchRepository.isActive(),
                    backupManager);
        } else if ((result & 2) == 2) {
            view.removeTrack(track);
        } else {
            view.clearSelection();
        }
    }

    @Override public void onTrackClick(Track track, int pos, boolean isTopTrack) {
        // When both audio ad checks hold, the wait_audio_ad error is shown instead of
        // playing. In every other case the track is played.
        if (digital.box.AudioAdManager.isInitialized()) {
            if (digital.box.AudioAdManager.getInstance().isAdPlaying()) {
                view.showError(resources.getString(com.rumuz.app.R.string.wait_audio_ad));
            } else {
                playTrack(track, pos, isTopTrack);
            }
        } else {
            playTrack(track, pos, isTopTrack);
        }

        // Logged whether the track was played or the ad error was shown, but only while the main
        // service exists and the track is not its current one.
        if (App.instance.getMainService() != null
                && !App.instance.getMainService().isCurrentTrack(track)) {
            StringCache params = new StringCache();
            params.put("track_name", track.getDisplayName());
            analytics.logEvent("clik_play_new_track", params);
        }
    }

    /**
     * Uses the same code scheme as startDownload, with score. A code of 1 plays through the
     * repository with the view's selected tracks and may end the selection, a set 2 bit lets the
     * view play the track, and anything else refreshes the view.
     */
    private void playTrack(Track track, int pos, boolean isTopTrack) {
        int result = searchRepository.score(track);
        if (result == 1) {
            searchRepository.play(track, pos, isTopTrack, view.getSelectedTracks());
            promptOnPlay(track);
        } else if ((result & 2) == 2) {
            view.playTrack(track);
        } else {
            view.notifyChanged();
        }
    }

    private void promptOnPlay(Track track) {
        if (searchRepository.isEligible(track)) {
            view.finishSelection();
        }
    }

    /**
     * Items must be Playlist; any other type fails the cast with ClassCastException.
     */
    @Override public void onItemClick(Object item) {
        view.showPlaylistDetails((Playlist) item);
    }
}
