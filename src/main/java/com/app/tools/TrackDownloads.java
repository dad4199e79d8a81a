package com.app.tools;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import b.a.d.f;
import b.a.d.g;
import b.a.j_2;
import b.a.l_2;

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
    private static Map<Track, b.a.b.b_2> pendingDownloads;
    private static LyricsRepository lyricsRepository;

    static String getTag() { return TAG; }


    @NonNull
    private static Map<Track, b.a.b.b_2> getPendingDownloads() {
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

    public static void cancelDownload(Context context, Track track) {
        b.a.b.b_2 downloadingTrack = getPendingDownloads().get(track);
        if (downloadingTrack != null && !downloadingTrack.b()) {
            downloadingTrack.a();
            getPendingDownloads().remove(track);
        }
        DownloadService.cancelDownload(context, track);
    }

    public static void startDownload(final Context context, final Track track, String type, final boolean sendWifi,
                                     final BackupTrigger backupTrigger) {
        b.a.b.b_2 downloadingTrack = getPendingDownloads().get(track);
        if (downloadingTrack != null) {
            downloadingTrack.a();
        }
        Track.DownloadState previousState = track.getDownloadState();
        track.setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);
        getPendingDownloads().put(track,
                downloadTrackAsync(context, track, type, sendWifi, previousState)
                        .b(b.a.j.a_2.b())
                        .a(b.a.a.b.a_2.a())
                        .a(new f<Boolean>() {
                            @Override
                            public void accept(Boolean successfull) throws Exception {
                                if (!successfull) {
                                    track.onFinish();
                                } else {
                                    backupTrigger.countUserEvent();
                                }
                                DownloadManager.getInstance().refresh();
                                getPendingDownloads().remove(track);
                           }
                        },
                        new f<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                Logger.logException(getTag(), throwable);
                                getPendingDownloads().remove(track);
                                track.setDownloadState(Track.DownloadState.FAILED_LAST_DOWNLOAD);
                                Uri trackUri = ContentUris.withAppendedId(DownloaderContentProvider.TRACKS_URI, track.getFileSize());
                                context.getContentResolver().update(trackUri, TrackDatabaseHelper.trackContentValues(track), null, null);
                                track.onStart();
                            }
                        }));

    }


    private static b.a.u<Boolean> downloadTrackAsync(@NonNull final Context context,
                                                     @NonNull final Track track,
                                                     @Nullable String type, final boolean sendWifi,
                                                     final Track.DownloadState previousState) {
        final String typeName = type != null ? type : "standart";
        return TrackDownloads.downloadTrackSet(context, track, typeName, sendWifi)
                .a(typeName)
                .a(new g<String, b.a.y<? extends Boolean>>() {
                    @Override
                    public b.a.y<? extends Boolean> apply(String s) throws Exception {
                        return queueTrackDownload(context, track, s, previousState)
                                .a(new g<Long, b.a.y<? extends Boolean>>() {
                                    @Override
                                    public b.a.y<? extends Boolean> apply(Long queuedId) throws Exception {
                                        if (queuedId > 0) {
                                            TrackDatabaseHelper databaseHandler = TrackDatabaseHelper.getInstance(context);
                                            return databaseHandler.saveExplicitTags(queuedId, track.getWarnings())
                                                    .b(TrackDownloads.downloadLyrics(context, track))
                                                    .a(queuedId)
                                                    .a(new g<Long, b.a.y<? extends Boolean>>() {
                                                        @Override
                                                        public b.a.y<? extends Boolean> apply(Long queuedId) throws Exception {
                                                            return TrackDownloads.insertDownloadRecord(context, typeName, queuedId)
                                                                    .c(new f<Boolean>() {
                                                                        @Override
                                                                        public void accept(Boolean downloaded) throws Exception {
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
                                            return b.a.u.a(false);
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
    private static b.a.u<Long> queueTrackDownload(Context context, Track track, String type,
                                                   Track.DownloadState previousState) {
        if (previousState == Track.DownloadState.FAILED_LAST_DOWNLOAD){
            return updateQueuedDownload(context, track)
                    .b(-1L);
        } else if (previousState == Track.DownloadState.QUEUED_FOR_DOWNLOAD) {
            return b.a.u.a(-1L);
        } else {
            return insertQueuedDownload(context, track, type);
        }
    }


    private static b.a.a_2 downloadTrackSet(final Context context, final Track track,
                                         final String type, final boolean sendWifi) {
        return b.a.a_2.a(new b.a.d_2() {
            @Override
            public void subscribe(b.a.b_2 emitter) throws Exception {
                if (!emitter.b()) {
                    Logger.logDebug("MusicSetDownload", "Track: " + track.getTitle() + " type: " + type);
                    DownloadService.setWifiOnly(context, sendWifi);
                    emitter.aN_();
                }
            }

        });
    }

    private static b.a.u<Boolean> insertDownloadRecord(final Context context, final String type, final long id) {
        return b.a.u.a(new b.a.x<Boolean>() {
            @Override
            public void subscribe(b.a.v<Boolean> emitter) throws Exception {
                if (!emitter.b()) {
                    ContentValues queueValues = TrackDatabaseHelper.queueContentValues(id, type);
                    context.getContentResolver().insert(DownloaderContentProvider.DOWNLOAD_QUEUE_URI, queueValues);
                    emitter.a(true);
                } else {
                    emitter.a(false);
                }
            }
        });
    }

    private static b.a.u<Long> insertQueuedDownload(final Context context, final Track track, final String type) {
        return b.a.u.a(new b.a.x<Long>() {
            @Override
            public void subscribe(b.a.v<Long> emitter) throws Exception {
                if (!emitter.b()) {
                    track.setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);
                    ContentValues trackValues = TrackDatabaseHelper.trackContentValues(track);
                    Uri trackUri = context.getContentResolver().insert(DownloaderContentProvider.TRACKS_URI, trackValues);
                    long queueId = ContentUris.parseId(trackUri);
                    track.setFileSize(queueId);
                    emitter.a(queueId);
                }
            }
        });

    }

    private static b.a.i_2<Long> updateQueuedDownload(final Context context, final Track track) {
        return b.a.i_2.a(new l_2<Long>() {
            @Override
            public void subscribe(j_2<Long> emitter) throws Exception {
                if (!emitter.b()) {
                    track.setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);
                    Uri trackUri = ContentUris.withAppendedId(DownloaderContentProvider.TRACKS_URI, track.getFileSize());
                    int updatedId = context.getContentResolver().update(trackUri, TrackDatabaseHelper.trackContentValues(track), null,
                            null);
                    // UPDATE Failed_last_download->queued_for_download
                    Logger.logDebug(getTag(), "update in download count: " + Integer.toString(updatedId));
                    if (updatedId == 1) {
                        emitter.a(track.getFileSize());
                    } else {
                        emitter.aQ_();
                    }
                }
            }
        });
    }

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

    private static b.a.a_2 downloadLyrics(final Context context, final Track track) {
        List<Long> lyricsIds = getLyricIds(track);
        if (lyricsIds != null) {
            return getLyricsRepository().fetchLyrics(lyricsIds)
                    .c(new g<List<LyricItem>, b.a.e_2>() {
                        @Override
                        public b.a.e_2 apply(List<LyricItem> lyricItems) throws Exception {
                            return TrackDownloads.insertLyricsAsync(context, track, lyricItems);
                        }
                    });
        } else {
            return b.a.a_2.a();
        }
    }

    private static b.a.e_2 insertLyricsAsync(final Context context, final Track track, List<LyricItem> lyricItems) throws Exception {
        return insertLyrics(context, track, lyricItems)
                .b(b.a.j.a_2.b());
    }

    public static b.a.a_2 insertLyrics(final Context context, final Track track, final List<LyricItem> lyricItems) {
        return b.a.a_2.a(new b.a.d_2() {
            @Override
            public void subscribe(b.a.b_2 emitter) throws Exception {
                if (!emitter.b()) {
                    for(int i = 0; i < lyricItems.size(); i++) {
                        context.getContentResolver()
                                .insert(LyricsContentProvider.databaseUri,
                                        TrackDatabaseHelper.lyricContentValues(lyricItems.get(i)));
                        context.getContentResolver()
                                .insert(LyricsContentProvider.trackLyricUri,
                                        TrackDatabaseHelper.trackLyricContentValues(track.getMediaId(), lyricItems.get(i)));
                    }
                    emitter.aN_();
                }
            }
        });
    }


}
