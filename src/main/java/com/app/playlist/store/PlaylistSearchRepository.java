/*
 * Searches the local playlist data for a text query and streams the results through RxJava.
 * searchPlaylists first looks for visible playlists whose name contains the query. Only when none
 * match does it look for visible playlists holding tracks whose search text contains the query,
 * loading those tracks into a TrackCache first so each ExpandedPlaylist can be built from the
 * cached rows. searchTracks reuses the cached tracks when the cache holds the same query,
 * otherwise it reads the tracks table, and it clears the cache once its stream ends. Playlist rows
 * are read through the ContentResolver, track rows directly from the readable database.
 */
package com.app.playlist.store;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.app.Logger;
import com.app.Track;
import com.app.data.Playlist;
import com.app.data.source.PlaylistContract;
import com.app.playlist.expanded.ExpandedPlaylist;
import com.app.playlist.expanded.PlaylistContent;
import com.app.tools.TrackDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistSearchRepository implements PlaylistSearchSource {

    /**
     * Reassigned from dbHelper.getReadableDatabase() at the start of each direct query rather than
     * opened once in the constructor.
     */
    private SQLiteDatabase database;
    private final TrackDatabaseHelper dbHelper;
    /**
     * Filled only by the track-based path of searchPlaylists, read by buildPlaylist and
     * searchTracks, and emptied when a searchTracks stream terminates.
     */
    private final TrackCache cache;
    private final ContentResolver contentResolver;
    private final Resources resources;

    public PlaylistSearchRepository(TrackDatabaseHelper dbHelper, ContentResolver contentResolver,
                                    Resources resources) {
        this.dbHelper = dbHelper;
        this.contentResolver = contentResolver;
        this.resources = resources;
        this.cache = new TrackCache();
    }

    @Override
    public Observable<PlaylistContent> searchPlaylists(final String query) {
        return Observable.create(new ObservableOnSubscribe<PlaylistContent>() {
            @Override
            public void subscribe(ObservableEmitter<PlaylistContent> emitter) throws Exception {
                // Disposal is checked only once, before any query runs.
                if (!emitter.isDisposed()) {
                    List<Playlist> playlists = queryPlaylistsByName(query);
                    // Name matches take priority: the track-based search runs only when no
                    // playlist name contains the query, so the two kinds of result never appear in
                    // one stream.
                    if (!playlists.isEmpty()) {
                        for (Playlist playlist : playlists) {
                            emitter.onNext(playlist);
                        }
                    } else {
                        List<ExpandedPlaylist> expanded = queryPlaylistsWithTracks(query);
                        for (ExpandedPlaylist playlist : expanded) {
                            emitter.onNext(playlist);
                        }
                    }
                    // Completes even when neither search found anything, giving an empty stream.
                    emitter.onComplete();
                }
            }
        });
    }

    private List<Playlist> queryPlaylistsByName(final String query) {
        database = dbHelper.getReadableDatabase();
        Cursor userPlaylistsCursor = queryVisiblePlaylists(query);

        // Stays the shared empty list when the cursor is null or has no rows, so the caller can
        // test isEmpty() without a null check.
        List<Playlist> userPlaylists = Collections.EMPTY_LIST;
        if (userPlaylistsCursor != null) {
            if (userPlaylistsCursor.moveToFirst()) {
                userPlaylists = Playlist.listFromCursor(userPlaylistsCursor, resources);
            }
            // Closed whether or not any row was read.
            userPlaylistsCursor.close();
        }
        return userPlaylists;
    }

    private Cursor queryVisiblePlaylists(String query) {
        String lowerCase = query.toLowerCase();
        // For query "Rock" the arguments are "1" and "%rock%", so only playlists with
        // visible_for_user = 1 whose name contains rock match.
        String[] queryArgs = {"1", "%" + lowerCase + "%"};
        String selection = "visible_for_user" + " = ? AND "
                + "name" + " LIKE ?";
        return queryPlaylists(selection, queryArgs);
    }

    /**
     * Loads every track whose search text matches and stores them under this query, so
     * buildPlaylist can resolve the ids returned by the grouped join.
     */
    private void refreshTrackCache(String query) {
        List<Track> tracks = queryTracksByName(query);
        cache.putTracks(query, tracks);
    }

    private List<ExpandedPlaylist> queryPlaylistsWithTracks(String query) {
        database = dbHelper.getReadableDatabase();
        List<ExpandedPlaylist> playlists = new ArrayList<>();
        // Builds "playlist JOIN track_playlist ON playlist._id = track_playlist.playlist_id JOIN
        // tracks ON tracks._id = track_playlist.track_id", one row per playlist-track pair.
        String tableName = new StringBuilder()
                .append("playlist").append(" JOIN ")
                .append("track_playlist").append(" ON ")

                .append("playlist").append(".").append("_id")
                .append(" = ")
                .append("track_playlist").append(".").append("playlist_id")

                .append(" JOIN ").append("tracks").append(" ON ")

                .append("tracks").append(".").append("_id")
                .append(" = ")
                .append("track_playlist").append(".").append("track_id")
                .toString();

        // GROUP_CONCAT(tracks._id) collapses the matching track ids of each group into one
        // comma-separated string.
        String groupConcat = new StringBuilder()
                .append("GROUP_CONCAT")
                .append("(").append("tracks")
                .append(".").append("_id")
                .append(")").toString();

        // The first column is "playlist_id", which the loop reads by name; the second is the
        // concatenated ids, read at index 1.
        String[] columnsToReturn = {
                "playlist".concat("_id"), groupConcat
        };

        String selectionArgs = "tracks" + "." + "for_search" + " LIKE ? AND "
                + "playlist" + "." + "visible_for_user" + " = ?";

        // Order follows the placeholders in the selection: search pattern first, visibility flag
        // second.
        String[] parameters = {"%" + query.toLowerCase() + "%", "1"};
        // Grouping by playlist._id yields one row per visible playlist that holds at least one
        // matching track.
        String groupBy = "playlist".concat(".".concat("_id"));

        Cursor cursor = database.query(
                tableName, columnsToReturn, selectionArgs,
                parameters, groupBy, null, null
        );
        // Must run before the rows are read, because buildPlaylist looks every id up in the cache.
        // The cache is filled with the same LIKE pattern, so the ids found by the join are
        // expected to be there.
        refreshTrackCache(query);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // comma-separated ids of the matching tracks in this playlist
                    String concatResults = cursor.getString(1);
                    // For "4,9,12" the split gives "4", "9" and "12", each parsed to an int in
                    // buildPlaylist.
                    String[] tracks = concatResults.split("[,]");
                    ExpandedPlaylist expandedPlaylist = buildPlaylist(
                            cursor.getInt(cursor.getColumnIndex("playlist_id")),
                            tracks
                    );
                    playlists.add(expandedPlaylist);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return playlists;
    }

    private ExpandedPlaylist buildPlaylist(int playlistId, String[] tracks) {
        List<Track> playlistTracks = new ArrayList<>();
        for (String track : tracks) {
            // Ids missing from the cache are logged and skipped, so the playlist may carry fewer
            // tracks than the join reported.
            Track playlistTrack = cache.getTrack(Integer.parseInt(track));
            if (playlistTrack != null) {
                playlistTracks.add(playlistTrack);
            } else {
                Logger.logException(this, new IllegalArgumentException("Список треков в" +
                        " расширенном плэйлисте не может содержать null. Трэк не удалось получить " +
                        "из кэша."));
            }
        }
        String selectionQuery = "_id".concat(" = ?");
        // Reads the playlist through queryPlaylists by id, so it gets the same columns and track
        // count as a name search result.
        Cursor playlistCursor = queryPlaylists(selectionQuery, new String[]{String.valueOf(playlistId)});

        playlistCursor.moveToFirst();
        Playlist playlist = Playlist.fromCursor(playlistCursor, resources);
        playlistCursor.close();

        ExpandedPlaylist expandedPlaylist = new ExpandedPlaylist(playlist, playlistTracks);

        // Only the playlist whose id is 1 is marked as changed; every other playlist is returned
        // as built.
        if (playlistId == 1) {
            expandedPlaylist.markChanged();
        }

        return expandedPlaylist;
    }

    /**
     * Matches the lowercase name wrapped in % against for_search and returns all columns, so
     * TrackCursor can build full Track objects.
     */
    private List<Track> queryTracksByName(String name) {
        database = dbHelper.getReadableDatabase();
        String query = name.toLowerCase();

        String whereClause = "for_search" + " LIKE ?";
        String[] whereArgs = {"%" + query + "%"};
        Cursor cursor = database.query("tracks", null, whereClause, whereArgs, null, null, null);
        TrackDatabaseHelper.TrackCursor trackCursor = new TrackDatabaseHelper.TrackCursor(cursor);
        List<Track> tracks = trackCursor.getAllTracks();
        cursor.close();

        return tracks;
    }

    @Override
    public Observable<PlaylistContent> searchTracks(final String name) {
        return Observable.create(new ObservableOnSubscribe<PlaylistContent>() {
            @Override
            public void subscribe(ObservableEmitter<PlaylistContent> emitter) throws Exception {
                List<Track> tracks;

                // A hit happens only when an earlier searchPlaylists took the track path with the
                // same query string and no searchTracks stream has cleared the cache since;
                // otherwise the tracks table is queried again.
                if (cache.containsQuery(name)) {
                    tracks = cache.getAllTracks();
                } else {
                    tracks = queryTracksByName(name);
                }

                for (Track track : tracks) {
                    // Null entries and tracks reporting warnings are dropped.
                    if (track != null && !track.hasWarnings()) {
                        emitter.onNext(track);
                    }
                }
                emitter.onComplete();
            }
        }).doFinally(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                cache.clear();
            }
        });
    }

    /**
     * Reads playlists through the playlist-tracks content URI, adds a per-playlist count of linked
     * tracks as _count and sorts by playlist.position. The caller must close the returned cursor,
     * which ContentResolver.query may return as null.
     */
    public Cursor queryPlaylists(String selectionQuery, String[] selectionArgs) {
        String countField = "count(" + "track_playlist" + "." + "track_id" +
                ") as _count";
        String[] projection = {
                "_id",
                "name",
                "description",
                "color",
                "image_path",
                "need_download",
                countField
        };

        return contentResolver.query(PlaylistContract.PlaylistTracksUri.contentUri, projection,
                selectionQuery, selectionArgs, "playlist.position");
    }
}
