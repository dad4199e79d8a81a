/*
 * Drives the lyrics panel for the playing track by combining a mode, held in state, with flags
 * that decide when lyrics are fetched and shown. onTrackChanged picks the mode from the source,
 * and onTick toggles the panel only in the available mode. loadLyrics toggles the panel when
 * lyrics are available; otherwise it tries a load that ends in the available, can-request or
 * requested mode. fetchLyrics and the retry load each keep a Disposable, so a newer call or a
 * track change cancels the older one. Their callbacks check the view, which attachView sets and
 * detach clears.
 */
package com.app.lyrics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.app.Tools;
import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.api.ApiErrors;
import com.app.lyrics.data.LyricsErrors;

import java.util.List;

public class LyricsPresenter implements LyricsContract.Presenter {

    private final String tag;

    private LyricsContract.View2 view;
    private LyricsSource source;

    private Disposable loadSubscription;
    private Disposable retrySubscription;

    private Track currentTrack;

    // 1: lyrics requested, 2: lyrics can be requested, 3: lyrics available, 4: loading
    private int state;
    /**
     * After a seek or resume, loadedOnce and seekPending decide whether the next arrival shows
     * lyrics or only sets loadedOnce. lyricsPending records that the last fetch ended without
     * text, so the next expand fetches again.
     */
    private boolean loadedOnce = false;
    private boolean lyricsPending = false;

    private boolean expanded = false;
    private boolean firstLoad = true;
    private boolean seekPending = false;

    public LyricsPresenter(LyricsSource source) {
        this.tag = getClass().getName();
        this.state = 3;
        this.source = source;
    }

    @Override
    public void attachView(LyricsContract.View2 view) {
        this.view = view;
    }

    @Override
    public void detach() {
        this.view = null;
    }

    /**
     * Besides showing the code, this sets lyricsPending so the next expand in toggleLyrics fetches
     * again, and it clears loadedOnce.
     */
    private void showState(int state) {
        if (view != null) {
            view.setStatus(state);
            lyricsPending = true;
            loadedOnce = false;
        }
    }

    private void fetchLyrics(final Track track) {
        if (view == null || track == null) return;
        // Cancels an unfinished earlier fetch so its late result cannot replace the newer one's
        // text.
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }
        loadSubscription = source.loadLyrics(track)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<LyricItem>>() {
                    @Override
                    public void accept(List<LyricItem> items) throws Exception {
                        if (view == null || items.isEmpty()) return;
                        view.setLyricText(items.get(0).getText());
                        // After a seek, a successful result only sets loadedOnce and leaves the
                        // lyrics hidden. They are shown when loadedOnce was already set, for
                        // example by onTrackChanged or onResume.
                        if (seekPending) {
                            seekPending = false;
                            if (loadedOnce) {
                                view.setLyricsVisible(true);
                            } else {
                                loadedOnce = true;
                            }
                        } else {
                            view.setLyricsVisible(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof LyricsErrors.LoadException) {
                            LyricsErrors.LoadException loadError = (LyricsErrors.LoadException)throwable;
                            showState(loadError.getCode());
                        } else {
                            showState(3);
                        }
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        // An empty Maybe, with no lyrics emitted, is reported with status 3, the
                        // same as an unrecognised error.
                        showState(3);
                    }
                });
    }

    private void toggleLyrics(Track track) {
        if (view != null) {
            expanded = !expanded;
            // Fetches only when opening the panel and either this track has not loaded yet or the
            // last fetch failed. For example, with firstLoad true, the first toggle opens and
            // fetches, the second closes, and the third reopens without fetching.
            if (expanded && (firstLoad || lyricsPending)) {
                if (firstLoad) firstLoad = false;
                if (lyricsPending) lyricsPending = false;
                view.setLyricsVisible(false);
                fetchLyrics(track);
            }
            view.setActive(expanded);
        }
    }

    @Override
    public void onTick(Track track) {
        // Only mode 3 lets a tick toggle the panel; other modes ignore it.
        if (state == 3) {
            toggleLyrics(track);
        }
    }

    /**
     * Records the request through the source, which also logs it, then switches to mode 1.
     */
    private void requestLyricsFor(LyricsContract.View2 view, Track track, EventLogger logger) {
        source.requestLyrics(track, logger);
        applyState(view, 1);
    }

    private void applyState(LyricsContract.View2 view, int state) {
        this.state = state;
        view.setMode(state);
    }

    @Override
    public void loadLyrics(final Track track, final EventLogger logger) {
        if (view == null) return;

        // Only mode 2 starts a load. Mode 3 toggles the panel instead, and modes 1 and 4 ignore
        // the call, as does a null track.
        if (track == null || state != 2) {
            if (state == 3)
                toggleLyrics(track);
            return;
        }

        // A track without a path is requested at once without trying a load.
        if (!track.hasPath()) {
            requestLyricsFor(view,track,logger);
            return;
        }

        // Mode 4 also blocks repeat calls while this load runs, since only mode 2 passes the check
        // above.
        applyState(view, 4);
        if (retrySubscription != null && !retrySubscription.isDisposed()) {
            retrySubscription.dispose();
        }
        retrySubscription = source.loadLyrics(track)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<LyricItem>>() {
                    @Override
                    public void accept(List<LyricItem> items) throws Exception {
                        if (view == null) return;
                        // A non-empty result opens the panel with the first item's text. It also
                        // clears firstLoad and lyricsPending, so toggleLyrics will not fetch
                        // again. An empty list falls back to a request, ending in mode 1.
                        if (!items.isEmpty()) {
                            applyState(view, 3);
                            view.setLyricText(items.get(0).getText());
                            lyricsPending = false;
                            firstLoad = false;
                            expanded = true;
                            view.setLyricsVisible(true);
                            view.setActive(true);
                        } else {
                            applyState(view, 2);
                            requestLyricsFor(view,track,logger);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view == null) return;
                        // On failure the mode returns to 2 so the load can be tried again. A toast
                        // shows the message for the error's code, or code 3 for other errors.
                        applyState(view, 2);
                        if (throwable instanceof LyricsErrors.LoadException) {
                            LyricsErrors.LoadException loadError = (LyricsErrors.LoadException)throwable;
                            Tools.showToast(ApiErrors.messageFor(loadError.getCode()), true);
                        } else {
                            Tools.showToast(ApiErrors.messageFor(3), true);
                        }
                    }

                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        if (view == null) return;
                        // Completion without a value is handled like an empty list: back to mode
                        // 2, then a request that ends in mode 1.
                        applyState(view, 2);
                        requestLyricsFor(view,track,logger);
                    }

                });

    }

    @Override
    public void onSeek() {
        // Only sets the flag; the next successful fetch in fetchLyrics clears it.
        seekPending = true;
    }

    @Override
    public void onResume() {
        if (view == null) return;
        // While expanded, a resume shows the lyrics if loadedOnce was already set, and otherwise
        // only sets it. While collapsed, it clears loadedOnce.
        if (expanded) {
            if (loadedOnce) {
                view.setLyricsVisible(true);
            } else {
                loadedOnce = true;
            }
        } else {
            loadedOnce = false;
        }
    }

    @Override
    public void onTrackChanged(Track track) {
        if (view == null) return;

        // Compares references, so only a different Track object resets the panel; passing the same
        // object again does nothing.
        if (currentTrack != track) {
            currentTrack = track;
            firstLoad = true;
            if (loadSubscription != null) loadSubscription.dispose();
            if (retrySubscription != null) retrySubscription.dispose();

            // Only quality-1 tracks get lyric controls; any other track, or null, shows the
            // placeholder and collapses the panel.
            if (track != null && track.getQuality() == 1) {
                view.setPlaceholderVisible(false);
                if (source.isCached(track)) {
                    applyState(view, 3);
                    // When the panel is already open, the new track's lyrics load at once. Setting
                    // loadedOnce here lets a fetch that finishes after a seek show them right
                    // away.
                    if (expanded) {
                        loadedOnce = true;
                        view.setLyricsVisible(false);
                        fetchLyrics(track);
                    } else {
                        loadedOnce = false;
                    }
                } else {
                    // Without cached lyrics, the mode is 1 if the track was already requested, and
                    // 2 otherwise.
                    applyState(view, source.hasStoredLyrics(track) ? 1 : 2);
                }
                view.setMode(state);
                // Modes other than 3 have no lyrics to show, so an open panel is closed.
                if (state != 3 && expanded) {
                    view.setActive(false);
                    expanded = false;
                }

            } else {
                if (expanded) {
                    view.setActive(false);
                    expanded = false;
                }
                view.setPlaceholderVisible(true);
            }

        }
    }

}
