/*
 * Adds tracks to playlists through a PlaylistTrackDataSource and runs follow-up work after each
 * successful add. That work counts a user event for backups, marks and logs a favorite when the
 * playlist id is 1, and starts a download when the data source says one is needed. Single and bulk
 * adds share addFavoriteIfNeeded. Each result is emitted only after its follow-up work completes.
 */
package com.app.playlist.domain;

import androidx.collection.ArrayMap;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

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
    public Single<Boolean> isFavorite(Track track, long playlistId) {
        return dataSource.addTrackToPlaylist(track, playlistId)
                .flatMap(addSuccess -> onFavoriteResult(track, playlistId, addSuccess));
    }

    private SingleSource<Boolean> onFavoriteResult(Track track, long playlistId, Boolean addSuccess) throws
            Exception {
        // toSingleDefault emits the original addSuccess once the follow-up finishes. A download
        // check therefore delays the result, and an error during it replaces the result.
        return addFavoriteIfNeeded(track, playlistId, addSuccess).toSingleDefault(addSuccess);
    }

    private Completable addFavoriteIfNeeded(Track track, long playlistId, Boolean addSuccess) {
        // A false result skips all follow-up work and completes at once.
        if (addSuccess) {
            backupTrigger.countUserEvent();

            // Playlist 1 holds the favorites
            if (playlistId == 1L) {
                // Sets the selected flag on the cached track found by this key, if any, then logs
                // the add with the track's display name.
                markFavorite(track.getKey());
                final StringCache cache = new StringCache();
                cache.put("track_name", track.getDisplayName());
                eventLogger.logEvent("track_add_favorite", cache);
            }

            // Only a track with no local path, not already READY, and ranked 1 by the policy
            // triggers the asynchronous needsDownload query; every other track completes
            // immediately.
            if (!track.hasPath() && track.getDownloadState() != Track.DownloadState.READY
                    && trackPolicy.rank(track) == 1) {
                return
                        dataSource.needsDownload(playlistId)
                                .doOnSuccess(needsDownload -> showFavoriteNotification(track, needsDownload))
                                .ignoreElement();
            }
        }

        return Completable.complete();
    }

    private void showFavoriteNotification(Track track, Boolean needsDownload) throws Exception {
        // The download starts only when needsDownload is true, and it is given the policy's
        // current isActive value.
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
    public Single<ArrayMap<Track, Boolean>> filterFavorites(List<Track> tracks, long playlistId) {
        // The data source emits one pair per track. flatMap runs each pair's follow-up before
        // re-emitting the pair, and collectInto gathers the pairs into a map when the stream
        // completes.
        return dataSource
                .insertTracksIntoPlaylist(tracks, playlistId)
                .flatMap((Function<Pair2<Track, Boolean>, ObservableSource<Pair2<Track, Boolean>>>) pair -> processPair(playlistId, pair))
                .collectInto(new ArrayMap<Track, Boolean>(),
                        (booleans, pair) -> collectPair(booleans, pair));
    }

    private ObservableSource<Pair2<Track, Boolean>> processPair(long playlistId, Pair2<Track, Boolean> pair) throws Exception {
        return addFavoriteIfNeeded(pair.first, playlistId, pair.second).andThen(Observable.just
                (pair));
    }

    private static void collectPair(ArrayMap<Track, Boolean> tracks, Pair2<Track, Boolean> pair)
            throws Exception {
        // Equal tracks share one key, so for a duplicate the map keeps whichever pair arrives
        // last.
        tracks.put(pair.first, pair.second);
    }

    private void markFavorite(String key) {
        final Track t = TrackCache.getInstance().getTrackByKey(key);
        if (t != null) {
            t.setSelected(true);
        }
    }
}
