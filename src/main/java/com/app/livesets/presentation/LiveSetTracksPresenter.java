/*
 * Tracks the download state of one live set for a tracks screen. saveTracks checks on a
 * computation thread whether all tracks are downloaded; if so, it checks on an io thread whether
 * the event exists, and a positive answer starts the download service. saveLiveSet saves the
 * tracks, then on success or error persists the set and its track list in the background, creating
 * a stored record with a captured image when no id is known yet. The loading flag is the shared
 * state: startDownload uses it to choose between removal and download-all, and setDownloadAll
 * deletes the set and clears it. View callbacks are skipped once detach has cleared the view.
 */
package com.app.livesets.presentation;

import com.app.Track;
import com.app.data.PlaylistRecord;
import com.app.livesets.model.exceptions.DownloadResult;
import com.app.livesets.interactor.LiveSetStore;
import com.app.playlist2.PlaylistStore;

import java.util.List;
import java.util.Set;

public class LiveSetTracksPresenter implements TracksContract.Presenter {

    private TracksContract.View2 view;
    private LiveSetStore repository;
    private PlaylistStore preferences;
    private io.reactivex.disposables.Disposable tracksSubscription;
    private io.reactivex.disposables.Disposable playlistSubscription;
    private io.reactivex.disposables.Disposable searchSubscription;
    private io.reactivex.disposables.Disposable downloadSubscription;
    private io.reactivex.disposables.Disposable pageSubscription;
    /**
     * Set by a positive exists check or a successful save; cleared by save errors, cancelDownload
     * and a completed delete.
     */
    private boolean loading = false;
    /**
     * Values above 0 are a stored playlist id; -1 means none is known.
     */
    private long liveSetId = -1L;

    public LiveSetTracksPresenter(LiveSetStore repository, PlaylistStore preferences) {
        this.repository = repository;
        this.preferences = preferences;
    }

    @Override
    public void attach(TracksContract.View2 view, String liveSetName) {
        this.view = view;
        // Only an id above 0 is later treated as stored, by buildSave and setDownloadAll.
        liveSetId = this.preferences.findIdByName(liveSetName);
    }

    @Override
    public void detach() {
        if (view != null) {
            // The view's download task is cancelled before the view is dropped, and the id is
            // forgotten so the next attach resolves it again.
            view.cancelDownloadTask();
        }
        view = null;
        liveSetId = -1L;
    }

    @Override
    public void saveTracks(String eventName, List<Track> tracks) {
        checkTracks(eventName, tracks);
    }

    private void checkExists(String eventName) {
        // A new check disposes any pending one, so only the latest result reaches the view.
        if (searchSubscription != null && !searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }
        // An error is treated as "does not exist", which leaves loading unchanged but still pushes
        // its current value to the view.
        searchSubscription = repository
                .exists(eventName)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean exists) throws Exception {
                        LiveSetTracksPresenter.this.onExistsChecked(exists);
                    }
                }, throwable -> onExistsChecked(false));
    }

    private void onExistsChecked(Boolean exists) throws Exception {
        if (view != null) {
            // loading is only ever turned on here; a false result never clears an earlier true.
            if (exists) {
                loading = true;
                view.startDownloadService();
            }
            view.setDownloadState(loading);
        }
    }

    private void checkTracks(String eventName, List<Track> tracks) {
        if (downloadSubscription != null && !downloadSubscription.isDisposed()) {
            downloadSubscription.dispose();
        }
        // An error counts as "not all downloaded", which hides the menu items.
        downloadSubscription = repository
                .checkAll(tracks)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean allDownloaded) throws Exception {
                        LiveSetTracksPresenter.this.onTracksChecked(eventName, allDownloaded);
                    }
                }, throwable -> onTracksChecked(eventName, false));
    }

    private void onTracksChecked(String eventName, Boolean tracksDownloaded) throws Exception {
        if (view != null) {
            // Only a fully downloaded list goes on to the exists check.
            if (tracksDownloaded) {
                checkExists(eventName);
            } else {
                view.hideMenuItems();
            }
        }
    }

    @Override
    public void saveLiveSet(final String eventId, final String eventName, final String eventProvider, final List<Track> tracks, int downloadMethod) {
        // Earlier save and delete subscriptions are disposed so neither can deliver a late result
        // over this save.
        cancelSubscriptions();
        tracksSubscription = repository.save(eventId, tracks, downloadMethod)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> onSaveComplete(eventId, eventName, eventProvider, tracks), new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LiveSetTracksPresenter.this.onSaveError(eventId, eventName, eventProvider, tracks, throwable);
                    }
                });
    }

    private void onSaveComplete(final String eventId, final String eventName, final String eventProvider, List<Track> tracks) throws Exception {
        // The loading guard makes the success path a no-op when loading is already true, for
        // example after the exists check set it; persistence is then skipped too.
        if (!loading && view != null) {
            loading = true;
            view.onDownloadsChanged();
            view.startDownloadService();
            view.setDownloadState(loading);
            persistLiveSet(eventId, eventName, eventProvider, tracks);
        }
    }

    private void onSaveError(final String eventId, final String eventName, final String eventProvider, List<Track> tracks, Throwable throwable) throws Exception {
        // Any error clears loading. Codes 1 and 2 show their own messages, and every
        // DownloadResult hides the menu. The set is still persisted while a view is attached,
        // whatever the error type.
        loading = false;
        if (view != null) {
            if (throwable instanceof DownloadResult) {
                DownloadResult error = ((DownloadResult) throwable);
                if (error.getCode() == 1) {
                    view.showDownloadInProgress();
                } else if (error.getCode() == 2) {
                    view.showDownloadDisabled();
                }
                view.hideMenuItems();
            }
            persistLiveSet(eventId, eventName, eventProvider, tracks);
        }
    }

    private void persistLiveSet(final String eventId, final String eventName, final String eventProvider, List<Track> tracks) {
        // A new persist disposes any pending one.
        if (pageSubscription != null && !pageSubscription.isDisposed()) {
            pageSubscription.dispose();
        }
        // Fire-and-forget on io; buildSave ends with onErrorComplete, so update errors never reach
        // this subscribe.
        pageSubscription = buildSave(eventId, eventName, eventProvider, tracks)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    @Override
    public void startDownload() {
        if (view != null) {
            // While loading, the action offers removal; otherwise it starts download-all.
            if (loading) {
                view.showRemoveDialog();
            } else {
                view.onDownloadAllClicked();
            }
        }
    }

    @Override
    public void cancelDownload() {
        loading = false;
        if (view != null) {
            view.hideMenuItems();
        }
    }

    @Override
    public void setDownloadAll(String eventName, boolean erased) {
        cancelSubscriptions();
        // The stored playlist is deleted only when erased and its id is known. The id is then
        // reset so a later save creates a new record.
        if (erased && liveSetId > 0L) {
            preferences.deletePlaylist(liveSetId);
            liveSetId = -1L;
        }
        // Delete errors are ignored, leaving loading and the view unchanged.
        playlistSubscription = repository
                .delete(eventName)
                .subscribe(() -> onDeleteComplete(), throwable -> { });
    }

    private void onDeleteComplete() throws Exception {
        if (view != null) {
            loading = false;
            view.onDownloadsChanged();
            view.setDownloadState(loading);
        }
    }

    private void cancelSubscriptions() {
        if (tracksSubscription != null && !tracksSubscription.isDisposed()) {
            tracksSubscription.dispose();
        }
        if (playlistSubscription != null && !playlistSubscription.isDisposed()) {
            playlistSubscription.dispose();
        }
    }

    private io.reactivex.Completable buildSave(final String eventId, final String eventName, final String eventProvider, List<Track> tracks) {
        if (view != null) {
            Set<Long> downloadedIds = null;
            // A known id reuses its stored track ids. Otherwise downloadedIds stays null and a new
            // record with a captured image is created; its id is kept so later saves take the
            // first branch.
            if (liveSetId > 0L) {
                downloadedIds = preferences.getTrackIds(liveSetId);
            } else {
                final String image = view.captureImage();
                PlaylistRecord record = PlaylistRecord.create(eventId, eventName, eventProvider);
                record.setImage(image);
                liveSetId = this.preferences.findIdByRecord(record);
            }
            return preferences.updateTracks(liveSetId, tracks, downloadedIds).onErrorComplete().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        } else {
            // With no view there is nothing to capture, so the save completes without touching
            // storage.
            return io.reactivex.Completable.complete();
        }
    }
}
