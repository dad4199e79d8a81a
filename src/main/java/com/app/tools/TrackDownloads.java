/*
 * Queues track downloads. It records each track in the downloader content provider, saves its
 * explicit tags and lyrics, adds a download-queue row and then starts DownloadService.
 * startDownload runs the chain from downloadTrackAsync on the io scheduler, delivers results on
 * the main thread, and keeps its Disposable in a static map keyed by Track. A repeated start or
 * cancelDownload can then dispose it. The track's previous download state decides whether a new
 * row is inserted, a failed row is reset, or queuing is skipped.
 */
package com.app.tools;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.backup.BackupTrigger;
import com.app.lyrics.LyricInfo;
import com.app.lyrics.LyricItem;
import com.app.lyrics.LyricsContentProvider;
import com.app.lyrics.data.LyricsApiClient;
import com.app.lyrics.data.LyricsRepository;
import com.app.lyrics.data.LyricsSource;
import com.app.services.DownloadManager;
import com.app.services.downloader.DownloaderContentProvider;
import com.app.services.downloader.receiver.DownloadReceiver;
import com.app.services.downloader.service.DownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackDownloads {

    private static final String TAG = TrackDownloads.class.getCanonicalName();
    /**
     * Keyed by Track, so lookups rely on Track's equals and hashCode. Entries are removed when a
     * chain succeeds, fails or is cancelled, and the removals in the subscribers run on the main
     * thread through observeOn.
     */
    private static Map<Track, Disposable> pendingDownloads;
    /**
     * Built on first use from the App singletons and shared by every lyrics fetch.
     */
    private static LyricsRepository lyricsRepository;

    static String getTag() { return TAG; }


    @NonNull
    private static Map<Track, Disposable> getPendingDownloads() {
        if (pendingDownloads == null) {
            pendingDownloads = new ArrayMap<>();
        }
        return pendingDownloads;
    }

    @NonNull
    private static LyricsRepository getLyricsRepository() {
        if (lyricsRepository == null) {
            lyricsRepository = new LyricsRepository(new LyricsApiClient(App.instance.getAnalyticsLogger(), App.instance.getEventLogger()),
                    new LyricsSource(App.instance.getContentResolver()), App.instance.getLyricsCache());
        }
        return lyricsRepository;
    }

    /**
     * The live chain is disposed first, then DownloadService is always asked to cancel, so a track
     * already handed to the service is stopped as well.
     */
    public static void cancelDownload(Context context, Track track) {
        Disposable downloadingTrack = getPendingDownloads().get(track);
        if (downloadingTrack != null && !downloadingTrack.isDisposed()) {
            downloadingTrack.dispose();
            getPendingDownloads().remove(track);
        }
        DownloadService.cancelDownload(context, track);
    }

    public static void startDownload(final Context context, final Track track, String type, final boolean sendWifi,
                                     final BackupTrigger backupTrigger) {
        // A repeated start disposes the earlier chain; the put below then overwrites its map
        // entry.
        Disposable downloadingTrack = getPendingDownloads().get(track);
        if (downloadingTrack != null) {
            downloadingTrack.dispose();
        }
        // The old state must be read before it is overwritten, because queueTrackDownload chooses
        // insert, update or skip from it. Read afterwards, it would always be QUEUED_FOR_DOWNLOAD
        // and nothing would be queued.
        Track.DownloadState previousState = track.getDownloadState();
        track.setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);
        getPendingDownloads().put(track,
                downloadTrackAsync(context, track, type, sendWifi, previousState)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean successfull) throws Exception {
                                // false comes from a -1 queue id or from an insert skipped after
                                // disposal, and then the track's onFinish runs. true counts a user
                                // event on the backup trigger.
                                if (!successfull) {
                                    track.onFinish();
                                } else {
                                    backupTrigger.countUserEvent();
                                }
                                DownloadManager.getInstance().refresh();
                                getPendingDownloads().remove(track);
                           }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // On any error in the chain the track is marked
                                // FAILED_LAST_DOWNLOAD and that state is written to its row. The
                                // next startDownload therefore takes the update path in
                                // queueTrackDownload.
                                Logger.logException(getTag(), throwable);
                                getPendingDownloads().remove(track);
                                track.setDownloadState(Track.DownloadState.FAILED_LAST_DOWNLOAD);
                                Uri trackUri = ContentUris.withAppendedId(DownloaderContentProvider.TRACKS_URI, track.getRowId());
                                context.getContentResolver().update(trackUri, TrackDatabaseHelper.trackContentValues(track), null, null);
                                track.onStart();
                            }
                        }));

    }


    /**
     * Runs its steps in order. It stores the Wi-Fi setting and queues the track row; then, only
     * for a positive id, it saves explicit tags, fetches and stores lyrics, inserts the queue
     * record and starts the service. It emits true only when that insert ran.
     */
    private static Single<Boolean> downloadTrackAsync(@NonNull final Context context,
                                                     @NonNull final Track track,
                                                     @Nullable String type, final boolean sendWifi,
                                                     final Track.DownloadState previousState) {
        // A null type falls back to the literal "standart", which then names both the queue record
        // and the service start.
        final String typeName = type != null ? type : "standart";
        // toSingleDefault turns the Completable into a Single carrying typeName, so the next
        // flatMap receives it as s.
        return TrackDownloads.downloadTrackSet(context, track, typeName, sendWifi)
                .toSingleDefault(typeName)
                .flatMap(new Function<String, SingleSource<? extends Boolean>>() {
                    @Override
                    public SingleSource<? extends Boolean> apply(String s) throws Exception {
                        return queueTrackDownload(context, track, s, previousState)
                                .flatMap(new Function<Long, SingleSource<? extends Boolean>>() {
                                    @Override
                                    public SingleSource<? extends Boolean> apply(Long queuedId) throws Exception {
                                        // A positive id means a row was inserted or reset; -1
                                        // means the track was already queued or the reset matched
                                        // no single row, and the chain ends with false.
                                        if (queuedId > 0) {
                                            TrackDatabaseHelper databaseHandler = TrackDatabaseHelper.getInstance(context);
                                            return databaseHandler.saveExplicitTags(queuedId, track.getWarnings())
                                                    .andThen(TrackDownloads.downloadLyrics(context, track))
                                                    .toSingleDefault(queuedId)
                                                    .flatMap(new Function<Long, SingleSource<? extends Boolean>>() {
                                                        @Override
                                                        public SingleSource<? extends Boolean> apply(Long queuedId) throws Exception {
                                                            return TrackDownloads.insertDownloadRecord(context, typeName, queuedId)
                                                                    .doOnSuccess(new Consumer<Boolean>() {
                                                                        @Override
                                                                        public void accept(Boolean downloaded) throws Exception {
                                                                            // The service is started, and then given the
                                                                            // download receiver's result receiver, only after
                                                                            // the queue row insert has run.
                                                                            if (downloaded) {
                                                                                DownloadService.startDownloads(context, typeName);
                                                                                DownloadReceiver receiver = DownloadReceiver.getInstance(context);
                                                                                DownloadService.setResultReceiver(context, receiver.getResultReceiver());
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    });
                                        } else {
                                            return Single.just(false);
                                        }
                                    }
                                });
                    }

                });
    }

    /*
        Если предыдущая загрузка трека не удалась, меняем статус на поставленный в очередь для скачивания.
        Возвращает id трека в очереди или -1.
     */
    private static Single<Long> queueTrackDownload(Context context, Track track, String type,
                                                   Track.DownloadState previousState) {
        // Maybe.toSingle(-1L) yields the row id when the update changed exactly one row, and -1
        // when it completed empty.
        if (previousState == Track.DownloadState.FAILED_LAST_DOWNLOAD){
            return updateQueuedDownload(context, track)
                    .toSingle(-1L);
        } else if (previousState == Track.DownloadState.QUEUED_FOR_DOWNLOAD) {
            // Already queued before this call, so -1 keeps a second queue record from being added.
            return Single.just(-1L);
        } else {
            // Any other previous state gets a new track row and its fresh id.
            return insertQueuedDownload(context, track, type);
        }
    }


    /**
     * Only logs the request and stores the Wi-Fi-only flag with DownloadService, then completes on
     * the subscribing io thread.
     */
    private static Completable downloadTrackSet(final Context context, final Track track,
                                         final String type, final boolean sendWifi) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    Logger.logDebug("MusicSetDownload", "Track: " + track.getTitle() + " type: " + type);
                    DownloadService.setWifiOnly(context, sendWifi);
                    emitter.onComplete();
                }
            }

        });
    }

    /**
     * Pairs the track row id with the type in a download-queue row. It emits false without
     * inserting when the subscriber is already disposed.
     */
    private static Single<Boolean> insertDownloadRecord(final Context context, final String type, final long id) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    ContentValues queueValues = TrackDatabaseHelper.queueContentValues(id, type);
                    context.getContentResolver().insert(DownloaderContentProvider.DOWNLOAD_QUEUE_URI, queueValues);
                    emitter.onSuccess(true);
                } else {
                    emitter.onSuccess(false);
                }
            }
        });
    }

    /**
     * Inserts the track as QUEUED_FOR_DOWNLOAD and stores the new row id on the Track. The error
     * handler in startDownload later uses that id to address the row.
     */
    private static Single<Long> insertQueuedDownload(final Context context, final Track track, final String type) {
        return Single.create(new SingleOnSubscribe<Long>() {
            @Override
            public void subscribe(SingleEmitter<Long> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    track.setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);
                    ContentValues trackValues = TrackDatabaseHelper.trackContentValues(track);
                    Uri trackUri = context.getContentResolver().insert(DownloaderContentProvider.TRACKS_URI, trackValues);
                    // parseId reads the id from the last path segment of the returned Uri; a null
                    // Uri makes it throw, which sends the chain to the error handler.
                    long queueId = ContentUris.parseId(trackUri);
                    track.setRowId(queueId);
                    emitter.onSuccess(queueId);
                }
            }
        });

    }

    /**
     * Resets an existing row to QUEUED_FOR_DOWNLOAD by its stored row id. It succeeds with that id
     * only when exactly one row was changed, and otherwise completes empty.
     */
    private static Maybe<Long> updateQueuedDownload(final Context context, final Track track) {
        return Maybe.create(new MaybeOnSubscribe<Long>() {
            @Override
            public void subscribe(MaybeEmitter<Long> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    track.setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);
                    Uri trackUri = ContentUris.withAppendedId(DownloaderContentProvider.TRACKS_URI, track.getRowId());
                    int updatedId = context.getContentResolver().update(trackUri, TrackDatabaseHelper.trackContentValues(track), null,
                            null);
                    // UPDATE Failed_last_download->queued_for_download
                    Logger.logDebug(getTag(), "update in download count: " + Integer.toString(updatedId));
                    // A row id no longer in the table updates 0 rows, so the Maybe completes empty
                    // and queueTrackDownload turns that into -1.
                    if (updatedId == 1) {
                        emitter.onSuccess(track.getRowId());
                    } else {
                        emitter.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Returns null rather than an empty list when the track has no lyrics, which downloadLyrics
     * treats as nothing to fetch.
     */
    private static List<Long> getLyricIds(Track track) {
        List<LyricInfo> lyricInfos = track.getLyrics();
        if (lyricInfos != null && !lyricInfos.isEmpty()) {
            List<Long> ids = new ArrayList<>();
            for (LyricInfo data : lyricInfos) {
                ids.add(data.lyricId);
            }
            return ids;
        }
        return null;
    }

    /**
     * With no lyric ids it completes at once, so the chain still reaches the queue insert.
     */
    private static Completable downloadLyrics(final Context context, final Track track) {
        List<Long> lyricsIds = getLyricIds(track);
        if (lyricsIds != null) {
            return getLyricsRepository().fetchLyrics(lyricsIds)
                    .flatMapCompletable(new Function<List<LyricItem>, CompletableSource>() {
                        @Override
                        public CompletableSource apply(List<LyricItem> lyricItems) throws Exception {
                            return TrackDownloads.insertLyricsAsync(context, track, lyricItems);
                        }
                    });
        } else {
            return Completable.complete();
        }
    }

    /**
     * Moves the provider inserts onto the io scheduler, off whatever thread the repository emits
     * on.
     */
    private static CompletableSource insertLyricsAsync(final Context context, final Track track, List<LyricItem> lyricItems) throws Exception {
        return insertLyrics(context, track, lyricItems)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Makes two inserts per item: the lyric row, and a row linking it to the track's media id. An
     * exception from either insert fails the Completable, which fails the whole download chain.
     */
    public static Completable insertLyrics(final Context context, final Track track, final List<LyricItem> lyricItems) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    for(int i = 0; i < lyricItems.size(); i++) {
                        context.getContentResolver()
                                .insert(LyricsContentProvider.databaseUri,
                                        TrackDatabaseHelper.lyricContentValues(lyricItems.get(i)));
                        context.getContentResolver()
                                .insert(LyricsContentProvider.trackLyricUri,
                                        TrackDatabaseHelper.trackLyricContentValues(track.getMediaId(), lyricItems.get(i)));
                    }
                    emitter.onComplete();
                }
            }
        });
    }


}
