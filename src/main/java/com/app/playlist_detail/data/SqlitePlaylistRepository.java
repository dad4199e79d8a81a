/*
 * Stores playlists and their tracks. Playlist rows are read and changed through the
 * ContentResolver and PlaylistContract URIs, while track inserts, the track count and search use
 * the TrackDatabaseHelper database directly. A caller first hands the current playlist and its
 * tracks to setPlaylist. applyTrackChanges then removes those tracks from the playlist and appends
 * the new list after the rows that remain. Before any track is linked, a track without a row id is
 * looked up or inserted into the tracks table, and a newly inserted id is copied into TrackCache.
 */
package com.app.playlist_detail.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.Tools;
import com.app.analytics2.StringCache;
import com.app.cache.TrackCache;
import com.app.data.PlaylistRecord;
import com.app.data.source.PlaylistContract;
import com.app.data.source.PlaylistProvider;
import com.app.data.source.PlaylistTrackContract;
import com.app.data.source.PlaylistUserInfo;
import com.app.data.source.PlaylistValues;
import com.app.tools.TrackDatabaseHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SqlitePlaylistRepository implements PlaylistRepository {
    
    private final TrackDatabaseHelper database;
    private final ContentResolver resolver;
    /**
     * Playlist and track list given to setPlaylist; both stay null until then and again after
     * reset, and applyTrackChanges only acts while both are set.
     */
    private PlaylistUserInfo playlistInfo;
    private List<Track> tracks;
    
    public SqlitePlaylistRepository(ContentResolver resolver, TrackDatabaseHelper database) {
        this.resolver = resolver;
        this.database = database;
        this.playlistInfo = null;
        this.tracks = null;
    }
    
    @Override public void updatePlaylistSort(long id, int position) {
        ContentValues cv = PlaylistValues.positionToValues(position);
        Uri uri = PlaylistContract.PlaylistTracksUri.buildUri(id);
        resolver.update(uri, cv, null, null);
    }
    
    @Override public void updatePlaylistSettings(long id, String name, boolean needDownload) {
        ContentValues cv = new ContentValues(2);
        cv.put("need_download", needDownload);
        cv.put("name", name);
        Uri uri = PlaylistContract.PlaylistTracksUri.buildUri(id);
        resolver.update(uri, cv, null, null);
    }
    
    @Override public void deletePlaylist(long playlistId) {
        Uri deleteUri = PlaylistContract.PlaylistTracksUri.buildUri(playlistId);
        resolver.delete(deleteUri, null, null);
    }
    
    @Override public long insertPlaylist(PlaylistRecord playlist) {
        ContentValues cv = PlaylistValues.playlistToValues(playlist);
        Uri uri = resolver.insert(PlaylistContract.PlaylistTracksUri.contentUri, cv);
        // The provider's returned URI ends with the new row id, which is parsed here; a null URI
        // gives -1, and a last segment that is not a number makes Long.parseLong throw
        // NumberFormatException.
        return uri != null ? Long.parseLong(uri.getLastPathSegment()) : -1;
    }
    
    private void insertTracks(long playlistId, List<Track> tracks, int position) {
        SQLiteDatabase db = database.getWritableDatabase();
        String statement = buildInsertSql(playlistId, tracks, position);
        try {
            db.execSQL(statement);
        } catch (Exception ex) {
            Logger.logException(this, ex);
        }
    }
    
    /**
     * Создание строки INSERT для вставки в БД.
     *
     * @param playlistId id плейлиста.
     * @param tracks     Список треков для записи.
     * @param position   Индекс первой позиции для вставки.
     * @return Строка INSERT.
     */
    private String buildInsertSql(long playlistId, List<Track> tracks, int position) {
        // For playlist 7, tracks with row ids 10 and 11 and position 3, this gives "INSERT INTO
        // track_playlist (playlist_id, track_id, position)  VALUES (7, 10, 3), (7, 11, 4)".
        StringBuilder insert = new StringBuilder();
        insert.append("INSERT INTO ");
        insert.append("track_playlist");
        insert.append(" (");
        insert.append("playlist_id");
        insert.append(", ");
        insert.append("track_id");
        insert.append(", ");
        insert.append("position");
        insert.append(") ");
        insert.append(" VALUES ");
        for (int i = 0; i < tracks.size(); i++) {
            Track track = tracks.get(i);
            if (ensureTrackStored(track)) {
                insert.append("(");
                insert.append(playlistId);
                insert.append(", ");
                // ensureTrackStored has just set the tracks row id.
                insert.append(track.getRowId());
                insert.append(", ");
                insert.append(position);
                insert.append(")");
                if (i < tracks.size() - 1) {
                    insert.append(", ");
                }
            }
            // position advances for every track, stored or not, so a track whose insert fails
            // leaves a gap in the numbering: with start 3 and the middle of three tracks failing,
            // the others get 3 and 5.
            position++;
        }
        return insert.toString();
    }
    
    /**
     * Makes sure the track holds its tracks row id. A value above 0 is kept as is.
     * Otherwise the row is looked up by media and local id and inserted when missing. Returns
     * false only when that insert fails.
     */
    private boolean ensureTrackStored(Track track) {
        long id = track.getRowId();
        if (id > 0) {
            return true;
        } else {
            id = database.findTrackRowId(track.getMediaId(), track.getLocalId());
            if (id <= 0) {
                return insertTrack(track);
            } else {
                track.setRowId(id);
                return true;
            }
        }
    }
    
    /**
     * The new row id is written to the track and to the cached track with the same key.
     * SQLiteDatabase.insert returns -1 on failure.
     */
    private boolean insertTrack(Track track) {
        SQLiteDatabase database = this.database.getWritableDatabase();
        ContentValues values = TrackDatabaseHelper.trackContentValues(track);
        long trackId = database.insert("tracks", null, values);
        track.setRowId(trackId);
        cacheTrackId(track.getKey(), trackId);
        return trackId > 0;
    }
    
    private void cacheTrackId(String trackKey, long rowId) {
        Track trackFromCache = TrackCache.getInstance().getTrackByKey(trackKey);
        if (trackFromCache != null) {
            trackFromCache.setRowId(rowId);
        }
    }
    
    @Override public long findPlaylistId(String description) {
        String query = "description = ?";
        String[] args = {description};
        // Only the first matching row is read; with no match or a null cursor the result stays -1.
        Cursor cursor = resolver.query(PlaylistContract.PlaylistTracksUri.contentUri, new String[] {"_id"}, query, args, null);
        long result = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        return result;
    }
    
    @Override public Set<Long> getTrackIds(long playlistId) {
        // Stays null, not an empty set, when the cursor is null or has no rows, so callers must
        // check for null.
        Set<Long> result = null;
        final String trackId = "tracks._id";
        String[] projection = {trackId};
        String where = "playlist_id = ?";
        String[] whereArgs = {String.valueOf(playlistId)};
        Uri contentUri = PlaylistContract.PlaylistTracksUri.buildUri(playlistId);
        Cursor cursor = resolver.query(contentUri, projection, where, whereArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = new HashSet<>(cursor.getCount());
                do {
                    // Column 0 is tracks._id, the only column in the projection.
                    result.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }
    
    @Override public Single<ArrayList<Track>> searchTracks(String text, long playlistId) {
        String[] projection = PlaylistProvider.projection;
        StringBuilder clause = new StringBuilder();
        clause.append("playlist_id");
        clause.append(" = ? ");
        // Text "rock" gives the clause "playlist_id = ? AND tracks.for_search LIKE ?" with
        // arguments [id, "%rock%"], matching the text anywhere in for_search; empty text filters
        // by playlist alone.
        boolean hasText = !Tools.isEmptyText(text);
        if (hasText) {
            clause.append(" AND ");
            clause.append("tracks");
            clause.append(".");
            clause.append("for_search");
            clause.append(" LIKE ?");
        }
        String where = clause.toString();
        // The search text is bound as an argument instead of being pasted into the SQL
        String[] whereArgs = hasText
                ? new String[] {String.valueOf(playlistId), "%" + text + "%"}
                : new String[] {String.valueOf(playlistId)};
        // The clause and arguments are fixed when searchTracks is called, but the query itself
        // runs only when the Single is subscribed, on the caller's scheduler.
        return Single.create(new SingleOnSubscribe<ArrayList<Track>>() {
            @Override public void subscribe(SingleEmitter<ArrayList<Track>> emitter) throws Exception {
                SQLiteDatabase db = database.getWritableDatabase();
                // The left joins to lyrics and explicit_content_tag can give several rows for one
                // track; grouping by tracks.track_id returns one row per track.
                Cursor cursor = db.query("tracks INNER JOIN track_playlist ON tracks._id = track_playlist.track_id LEFT JOIN track_lyric ON tracks.track_id = track_lyric.track_id LEFT JOIN lyrics ON lyrics._id = track_lyric.lyric_id LEFT JOIN explicit_content_tag ON explicit_content_tag.track = tracks._id",
                        projection, where, whereArgs, "tracks.track_id", null, null);
                if (cursor != null) {
                    TrackDatabaseHelper.TrackCursor trackCursor = new TrackDatabaseHelper.TrackCursor(cursor);
                    // The result of getAllTracks is cast to ArrayList, so any other List type
                    // would throw ClassCastException here.
                    ArrayList<Track> tracks = (ArrayList<Track>) trackCursor.getAllTracks();
                    trackCursor.close();
                    emitter.onSuccess(tracks);
                }
                emitter.onSuccess(new ArrayList<Track>(0));
            }
        });
    }
    
    @Override public void setPlaylist(PlaylistUserInfo info, List<Track> tracks) {
        this.playlistInfo = info;
        // The list is copied, so later changes to the caller's list do not alter which tracks
        // applyTrackChanges removes.
        this.tracks = new ArrayList<>(tracks);
    }
    
    @Override public void applyTrackChanges(List<Track> newTracks) {
        if (tracks != null && playlistInfo != null) {
            SQLiteDatabase db = database.getWritableDatabase();
            db.beginTransaction();
            try {
                long playlistId = playlistInfo.getId();
                
                // One placeholder per held track: three tracks give "?,?,?" and the arguments
                // [playlistId, rowId1, rowId2, rowId3].
                StringBuilder temp = new StringBuilder();
                int length = tracks.size();
                for (int i = 0; i < length; i++) {
                    if (i != length - 1) {
                        temp.append("?,");
                    } else {
                        temp.append("?");
                    }
                }
                
                String whereClause = "playlist_id = ? AND track_id IN (" + temp.toString() + ")";
                String[] selectionArgs = new String[length + 1];
                selectionArgs[0] = String.valueOf(playlistId);
                for (int i = 0; i < length; i++) {
                    // Tracks are matched by their tracks row id.
                    selectionArgs[i + 1] = String.valueOf(tracks.get(i).getRowId());
                }
                
                // Removes the links of every held track, leaving any other rows of this playlist
                // in place.
                resolver.delete(
                        PlaylistTrackContract.PlaylistTrackColumns.contentUri,
                        whereClause,
                        selectionArgs
                );
                // New tracks are appended after the rows still in the playlist: with 2 left, the
                // first new track gets position 3. If the count query yields no row, count is -1
                // and numbering starts at 0.
                int position = countPlaylistTracks(playlistId) + 1;
                insertTracks(playlistId, newTracks, position);
                // Only for playlist id 1, each held track that newTracks lacks is marked not saved
                // and logged, with its display name when its local id is 0 and without it
                // otherwise.
                if (playlistId == 1L) {
                    if (tracks != null && !newTracks.equals(tracks)) {
                        for (int i = 0; i < tracks.size(); i++) {
                            Track track = tracks.get(i);
                            if (!newTracks.contains(track)) {
                                database.setTrackSaved(track, false);
                                // analytics
                                if (track.getLocalId() == 0L) {
                                    StringCache cache = new StringCache();
                                    cache.put("track_name", track.getDisplayName());
                                    
                                    App.instance.getEventLogger().logEvent("track_delete_favorite", cache);
                                } else {
                                    App.instance.getEventLogger().logEvent("track_delete_favorite");
                                }
                                
                            }
                        }
                    }
                }
                // Reached only if nothing above threw; otherwise the exception is logged and
                // endTransaction rolls back the work done on db.
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Logger.logExceptionForTag("applyTrackChanges transaction", ex);
            } finally {
                db.endTransaction();
            }
        }
    }
    
    @Override public void reset() {
        this.playlistInfo = null;
        this.tracks = null;
    }
    
    @Override public PlaylistUserInfo getPlaylistUserInfo() {
        return playlistInfo;
    }
    
    @Override public List<Track> getTracks() {
        return tracks;
    }
    
    /**
     * Returns -1 when the query yields no row; the cursor is closed before returning.
     */
    private int countPlaylistTracks(long playlistId) {
        SQLiteDatabase db = database.getReadableDatabase();
        String query = "SELECT COUNT(*) "
                + " FROM track_playlist"
                + " WHERE playlist_id = ? "
                + " ;";
        String[] args = {String.valueOf(playlistId)};
        
        int count = -1;
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }
    
}
