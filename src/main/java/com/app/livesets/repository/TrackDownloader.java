package com.app.livesets.repository;

import android.content.Context;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.constraints.rules.TrackPolicy;
import com.app.livesets.model.exceptions.DownloadResult;
import com.app.services.downloader.service.DownloadService;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reusable logic to start track downloads via {@link DownloadService}.
 */
public class TrackDownloader
{
    public static final String TAG = TrackDownloader.class.getCanonicalName();

    private Context context;

    private TrackPolicy statusChecker;

    public TrackDownloader(Context context, TrackPolicy statusChecker)
    {
        this.context = context;

        this.statusChecker = statusChecker;
    }

    /**
     * Download a given track via {@link DownloadService}.
     *
     * @param trackId id of a track.
     * @return a Completable.
     */
    public Completable downloadTrack(String trackId)
    {
        return Completable.create(emitter -> startDownloadService(trackId, emitter));
    }

    /**
     * Start a download service.
     *
     * @param trackId id of a track.
     * @param emitter a CompletableEmitter.
     * @throws Exception
     */
    private void startDownloadService(String trackId, CompletableEmitter emitter) throws Exception
    {
        // The emitter completes as soon as the service has been started. The download itself is
        // not awaited.
        DownloadService.startDownload(context, trackId);

        emitter.onComplete();
    }

    /**
     * Download the tracks of a given live set via {@link DownloadService}.
     *
     * @param liveSetId       id of a live set.
     * @param tracks          list of tracks.
     * @param numberOfColumns number of leading tracks of the list to check.
     * @return a Completable.
     */
    public Completable downloadLiveSetTracks(String liveSetId,
                                     List<Track> tracks,
                                     int numberOfColumns)
    {
        // The steps are: take the first numberOfColumns tracks that are neither ready nor queued,
        // keep those the policy accepts, mark them queued, then hand them to the service.
        return selectPlayableTracks(tracks, numberOfColumns).flatMapCompletable(s -> prepareDownload(numberOfColumns, liveSetId, s));
    }

    /**
     * Filters the downloadable tracks and downloads them.
     *
     * @param numberOfColumns number of checked tracks.
     * @param liveSetId       the live set's id.
     * @param tracks          the tracks to download.
     * @return a CompletableSource.
     */
    private io.reactivex.CompletableSource prepareDownload(int numberOfColumns, String liveSetId, Set<Track> tracks) throws Exception
    {
        return filterDownloadable(tracks).flatMapCompletable(downloadables -> downloadFilteredTracks(tracks, numberOfColumns,
                liveSetId, downloadables));
    }

    /**
     * @param tracks          Set of selected tracks.
     * @param numberOfColumns number of checked tracks.
     * @param liveSetId       a live set id.
     * @param downloadables   a Set of downloadable tracks.
     * @return a CompletableSource.
     * @throws Exception
     */
    private io.reactivex.CompletableSource downloadFilteredTracks(Set tracks,
                                       int numberOfColumns,
                                       String liveSetId,
                                       Set downloadables) throws Exception
    {
        // When nothing passes the policy, a DownloadResult is returned instead of starting
        // downloads. It holds 2 when every checked track was selected, and 1 otherwise. For
        // example, with 5 columns, 5 selected gives 2 and 3 selected gives 1.
        if (downloadables.isEmpty())
        {
            if (tracks.size() == numberOfColumns)
            {
                return Completable.error(new DownloadResult(2));
            }

            return Completable.error(new DownloadResult(1));
        }

        // Marking tracks queued makes later calls to collectTracks and hasPendingTracks skip them.
        return queueTracks(downloadables).andThen(downloadTracks(downloadables, liveSetId));
    }

    /**
     * Select the tracks that are neither READY nor QUEUED_FOR_DOWNLOAD from a list of Tracks.
     *
     * @param tracks          a list of Tracks.
     * @param numberOfColumns number of leading tracks of the list to check.
     * @return a Single, which emits a Set of Tracks to download.
     */
    public Single<Set<Track>> selectPlayableTracks(List<Track> tracks, int numberOfColumns)
    {
        return Single.create((SingleOnSubscribe<Set<Track>>) emitter -> collectTracks(numberOfColumns, tracks, emitter));
    }

    /**
     * Select the tracks that are neither READY nor QUEUED_FOR_DOWNLOAD from a list of tracks.
     *
     * @param numberOfColumns number of leading tracks of the list to check.
     * @param tracks          a list of Tracks.
     * @param emitter         a SingleEmitter.
     * @throws Exception
     */
    private void collectTracks(final int numberOfColumns,
                               final List tracks,
                               SingleEmitter emitter) throws Exception
    {
        // A LinkedHashSet keeps list order and drops duplicates, so it can be smaller than
        // numberOfColumns even when no track is skipped.
        Set<Track> playableTracks = new LinkedHashSet<>(numberOfColumns);

        Logger.logDebug(TAG, "All tracks " + numberOfColumns);

        // numberOfColumns must not exceed tracks.size(), because the list is read by index.
        for (int i = 0; i < numberOfColumns; i++)
        {
            Track track = (Track) tracks.get(i);

            // Null entries are skipped and count as not selected.
            if (track != null && !isReadyOrQueued(track))
            {
                playableTracks.add(track);
            }
        }

        emitter.onSuccess(playableTracks);
    }

    /**
     * Verify, if there are any pending (neither READY nor QUEUED_FOR_DOWNLOAD) tracks to download.
     *
     * @param tracks all tracks of a live set.
     * @return a Single, which emits true, if there are pending tracks, false otherwise.
     */
    public Single<Boolean> hasPendingTracks(List<Track> tracks)
    {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> TrackDownloader.this.emitPendingCheck(tracks, emitter));
    }

    /**
     * Emits a flag of pending tracks' existence.
     *
     * @param tracks  all tracks of a live set.
     * @param emitter a SingleEmitter.
     * @throws Exception
     */
    private void emitPendingCheck(List tracks, SingleEmitter emitter) throws Exception
    {
        // This checks the whole list, unlike collectTracks, and stops at the first pending track.
        for (int i = 0; i < tracks.size(); i++)
        {
            Track track = (Track) tracks.get(i);

            if (track != null && !isReadyOrQueued(track))
            {
                emitter.onSuccess(true);

                return;
            }
        }

        emitter.onSuccess(false);
    }

    /**
     * Checks, if a Track is READY or QUEUED for download.
     *
     * @param track the Track in question.
     * @return true, if the track is READY or QUEUED, false otherwise.
     */
    private boolean isReadyOrQueued(Track track)
    {
        return track.getDownloadState() == Track.DownloadState.READY ||
                track.getDownloadState() == Track.DownloadState.QUEUED_FOR_DOWNLOAD;
    }

    /**
     * Filters downloadable tracks.
     *
     * @param tracks a Set of Tracks.
     * @return a Single, which emits a Set of downloadable tracks.
     */
    public Single<Set<Track>> filterDownloadable(Set<Track> tracks)
    {
        return Single.create((SingleOnSubscribe<Set<Track>>) emitter -> emitDownloadable(tracks, emitter));
    }

    /**
     * Emits a Set of Downloadable tracks.
     *
     * @param tracks  a Set of tracks
     * @param emitter a SingleEmitter
     * @throws Exception
     */
    private void emitDownloadable(final Set tracks,
                                  SingleEmitter emitter) throws Exception
    {
        Set<Track> downloadables = new LinkedHashSet<>(tracks.size());

        for (Object object : tracks)
        {
            Track track = (Track) object;

            if (track != null)
            {
                // Only a policy result of 1 counts as downloadable. Every other value drops the
                // track.
                int policyResult = statusChecker.rank(track);

                if (policyResult == 1)
                {
                    downloadables.add(track);
                }
            }
        }

        emitter.onSuccess(downloadables);
    }

    /**
     * Marks tracks as queued for download.
     *
     * @param tracks a Set of Tracks.
     * @return a Completable.
     */
    public Completable queueTracks(Set<Track> tracks)
    {
        return Completable.create(emitter -> queueTracksForDownload(tracks, emitter));
    }

    /**
     * Sets a state of a Track in tracks set as queued for a download.
     *
     * @param tracks  a Set of tracks.
     * @param emitter a CompletableEmitter.
     * @throws Exception
     */
    private static void queueTracksForDownload(final Set tracks, CompletableEmitter emitter) throws Exception
    {
        // This changes the Track objects themselves, so the caller's list sees the new state.
        for (Object track : tracks)
        {
            ((Track) track).setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);

            Logger.logDebug(TAG, "Download track: " + ((Track) track).getTitle() + " url: " + ((Track) track).getUrl());
        }

        emitter.onComplete();
    }

    /**
     * Downloads given tracks.
     *
     * @param tracks a Set of Tracks.
     * @return a Completable.
     */
    public Completable downloadTracks(Set<Track> tracks, String liveSetId)
    {
        return Completable.create(emitter -> enqueueDownloadService(tracks, liveSetId, emitter));
    }

    /**
     * Enqueue all given tracks for a download via {@link DownloadService}.
     *
     * @param tracks  a Set of Tracks.
     * @param emitter a CompletableEmitter.
     * @throws Exception
     */
    private void enqueueDownloadService(final Set tracks,
                                        final String liveSetId,
                                        CompletableEmitter emitter) throws Exception
    {
        // start up the download service
        DownloadService.startDownloads(context, tracks, liveSetId, statusChecker.isActive());

        emitter.onComplete();
    }

    /**
     * Emits, if a given trackId is locally stored.
     *
     * @param trackId id of a Track.
     * @throws Exception
     */
    private static void emitDownloadedState(final String trackId, SingleEmitter emitter) throws Exception
    {
        // This reads the static App.instance when the lambda runs, so it must be set by then.
        emitter.onSuccess(App.instance.getLocalStorage().isQueued(trackId));
    }

    public Single<Boolean> isDownloaded(String trackId)
    {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> emitDownloadedState(trackId, emitter));
    }
}
