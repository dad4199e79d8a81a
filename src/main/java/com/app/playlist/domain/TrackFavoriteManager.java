package com.app.playlist.domain;

import b.a.d.g;
import b.a.n;
import b.a.q;
import b.a.u;
import b.a.y;

import com.app.App;
import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.backup.BackupTrigger;
import com.app.cache.TrackCache;
import com.app.constraints.rules.TrackPolicy;
import com.app.playlist.store.PlaylistTrackDataSource;
import com.app.tools.Pair2;
import com.app.tools.TrackDownloads;

import java.util.List;

/**
 * Inserts tracks into playlists. After each successful insert it counts a user event, marks
 * favorites for playlist 1, and may start a download.
 */
public class TrackFavoriteManager implements FavoriteManager {

    private static String TAG = TrackFavoriteManager.class.getCanonicalName();

    private PlaylistTrackDataSource dataSource;
    private BackupTrigger backupTrigger;
    private TrackPolicy trackPolicy;
    private EventLogger eventLogger;

    public TrackFavoriteManager(PlaylistTrackDataSource dataSource, BackupTrigger backupTrigger,
                                TrackPolicy trackPolicy, EventLogger eventLogger) {
        this.dataSource = dataSource;
        this.backupTrigger = backupTrigger;
        this.trackPolicy = trackPolicy;
        this.eventLogger = eventLogger;
    }

    @Override
    public u<Boolean> isFavorite(Track track, long playlistId) {
        return dataSource.addTrackToPlaylist(track, playlistId)
                .a(addSuccess -> onFavoriteResult(track, playlistId, addSuccess));
    }

    private y onFavoriteResult(Track track, long playlistId, Boolean addSuccess) throws
            Exception {
        return addFavoriteIfNeeded(track, playlistId, addSuccess).a(addSuccess);
    }

    /**
     * A null addSuccess throws NullPointerException when it is unboxed here.
     */
    private b.a.a_2 addFavoriteIfNeeded(Track track, long playlistId, Boolean addSuccess) {
        // A false result skips every side effect below.
        if (addSuccess) {
            backupTrigger.countUserEvent();

            // Playlist 1 holds the favorites
            if (playlistId == 1L) {
                markFavorite(track.getKey());
                final StringCache cache = new StringCache();
                cache.put("track_name", track.getDisplayName());
                eventLogger.logEvent("track_add_favorite", cache);
            }

            // A download is considered only when the track has no path, is not READY, and
            // trackPolicy ranks it 1. The playlist then decides through needsDownload.
            if (!track.hasPath() && track.getDownloadState() != Track.DownloadState.READY
                    && trackPolicy.rank(track) == 1) {
                return
                        dataSource.needsDownload(playlistId)
                                .c(needsDownload -> showFavoriteNotification(track, needsDownload))
                                .b();
            }
        }

        return b.a.a_2.a();
    }

    /**
     * Starts a download only when needsDownload is true; a null value throws NullPointerException
     * on unboxing.
     */
    private void showFavoriteNotification(Track track, Boolean needsDownload) throws Exception {
        if (needsDownload) {
            TrackDownloads.startDownload(
                    App.getAppContext(),
                    track,
                    null,
                    trackPolicy.isActive(),
                    backupTrigger);
        }
    }

    @Override
    public u<androidx.collection.a_2<Track, Boolean>> filterFavorites(List<Track> tracks, long playlistId) {
        // Each inserted pair runs through addFavoriteIfNeeded and is then collected into a map
        // keyed by track.
        return dataSource
                .insertTracksIntoPlaylist(tracks, playlistId)
                .b((g<Pair2, q>) pair -> processPair(playlistId, pair))
                .a(new androidx.collection.a_2<>(),
                        (booleans, pair) -> collectPair(booleans, pair));
    }

    private q processPair(long playlistId, Pair2 pair) throws Exception {
        return addFavoriteIfNeeded((Track) pair.first, playlistId, (Boolean) pair.second).a(n.b
                (pair));
    }

    /**
     * Two pairs for the same track overwrite each other, so only the last collected Boolean is
     * kept.
     */
    private static void collectPair(androidx.collection.a_2<Track, Boolean> tracks, Pair2 pair)
            throws Exception {
        final Boolean contains = tracks.put((Track) pair.first, (Boolean) pair.second);
    }

    /**
     * Only the TrackCache copy is marked selected; a key with no cached track is skipped.
     */
    private void markFavorite(String key) {
        final Track t = TrackCache.getInstance().getTrackByKey(key);
        if (t != null) {
            t.setSelected(true);
        }
    }
}
