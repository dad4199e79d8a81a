package com.app.data.source;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.app.tools.TrackDatabaseHelper;

/**
 * Serves the playlist and track_playlist tables of TrackDatabaseHelper:
 * <ul>
 * <li>playlist: the playlists, each with its track count as _count; insert adds one.</li>
 * <li>playlist/#: the tracks of one playlist (query); the playlist row itself (update, delete).</li>
 * <li>track_playlist: the links of tracks to playlists.</li>
 * </ul>
 * Every change notifies CONTENT_URI, which reaches the observers of all these URIs.
 */
public class PlaylistProvider extends ContentProvider {

    public static final String AUTHORITY = "com.rumuz.app.playlist";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * The columns of a playlist's tracks, as TrackDatabaseHelper.TrackCursor reads them. They are
     * valid over tracks joined with track_playlist, track_lyric, lyrics and explicit_content_tag.
     */
    public static final String[] projection = {
            "tracks.*",
            "GROUP_CONCAT(track_lyric.lyric_id||','||lyrics.type,';') as lyrics_list",
            "GROUP_CONCAT(explicit_content_tag.name,';') as track_explicit_content_tag_names"};

    private static final String PLAYLISTS_TABLES = "playlist LEFT JOIN track_playlist"
            + " ON playlist._id = track_playlist.playlist_id";
    private static final String PLAYLIST_TRACKS_TABLES = "tracks INNER JOIN track_playlist"
            + " ON tracks._id = track_playlist.track_id"
            + " LEFT JOIN track_lyric ON tracks.track_id = track_lyric.track_id"
            + " LEFT JOIN lyrics ON lyrics._id = track_lyric.lyric_id"
            + " LEFT JOIN explicit_content_tag ON explicit_content_tag.track = tracks._id";
    private static final String[] PLAYLISTS_PROJECTION = {
            "playlist.*", "count(track_playlist.track_id) as _count"};

    private static final int PLAYLISTS = 1;
    private static final int PLAYLIST_ID = 2;
    private static final int TRACK_PLAYLIST = 3;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, "playlist", PLAYLISTS);
        uriMatcher.addURI(AUTHORITY, "playlist/#", PLAYLIST_ID);
        uriMatcher.addURI(AUTHORITY, "track_playlist", TRACK_PLAYLIST);
    }

    private TrackDatabaseHelper database;

    @Override
    public boolean onCreate() {
        // The database itself is opened on the first request, once the application is set up.
        database = TrackDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case PLAYLISTS:
                return "vnd.android.cursor.dir/vnd.com.rumuz.app.playlist";
            case PLAYLIST_ID:
                return "vnd.android.cursor.dir/vnd.com.rumuz.app.playlist.tracks";
            case TRACK_PLAYLIST:
                return "vnd.android.cursor.dir/vnd.com.rumuz.app.track_playlist";
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String groupBy = null;
        switch (uriMatcher.match(uri)) {
            case PLAYLISTS:
                builder.setTables(PLAYLISTS_TABLES);
                groupBy = "playlist._id";
                if (projection == null) projection = PLAYLISTS_PROJECTION;
                if (sortOrder == null) sortOrder = "playlist.position";
                break;
            case PLAYLIST_ID:
                builder.setTables(PLAYLIST_TRACKS_TABLES);
                groupBy = "tracks._id";
                if (projection == null) projection = PlaylistProvider.projection;
                if (sortOrder == null) sortOrder = "track_playlist.position";
                selection = withId("track_playlist.playlist_id", selection);
                selectionArgs = withIdArg(uri, selectionArgs);
                break;
            case TRACK_PLAYLIST:
                builder.setTables("track_playlist");
                break;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
        Cursor cursor = builder.query(database.getReadableDatabase(), projection, selection,
                selectionArgs, groupBy, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Returns the URI of the new row, or null when the insert failed. A track linked twice to
     * the same playlist throws SQLiteConstraintException, which callers tell apart from other
     * failures. Without a position the row goes after the last one.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        Uri result;
        switch (uriMatcher.match(uri)) {
            case PLAYLISTS: {
                if (!row.containsKey("position")) {
                    row.put("position", nextPosition(db, "SELECT MAX(position) FROM playlist", null));
                }
                long id = db.insert("playlist", null, row);
                result = id != -1 ? ContentUris.withAppendedId(PlaylistContract.PlaylistTracksUri.CONTENT_URI, id) : null;
                break;
            }
            case TRACK_PLAYLIST: {
                if (!row.containsKey("position")) {
                    row.put("position", nextPosition(db,
                            "SELECT MAX(position) FROM track_playlist WHERE playlist_id = ?",
                            new String[]{row.getAsString("playlist_id")}));
                }
                long rowId = db.insertOrThrow("track_playlist", null, row);
                result = ContentUris.withAppendedId(uri, rowId);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
        if (result != null) {
            notifyChange();
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        int rows;
        switch (uriMatcher.match(uri)) {
            case PLAYLISTS:
                rows = db.delete("playlist", selection, selectionArgs);
                break;
            case PLAYLIST_ID:
                // The playlist's links go with it (ON DELETE CASCADE on track_playlist).
                rows = db.delete("playlist", withId("_id", selection), withIdArg(uri, selectionArgs));
                break;
            case TRACK_PLAYLIST:
                rows = db.delete("track_playlist", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
        if (rows > 0) {
            notifyChange();
        }
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        int rows;
        switch (uriMatcher.match(uri)) {
            case PLAYLISTS:
                rows = db.update("playlist", values, selection, selectionArgs);
                break;
            case PLAYLIST_ID:
                rows = db.update("playlist", values, withId("_id", selection), withIdArg(uri, selectionArgs));
                break;
            case TRACK_PLAYLIST:
                rows = db.update("track_playlist", values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
        if (rows > 0) {
            notifyChange();
        }
        return rows;
    }

    /** One past the largest position the query finds, or 0 when there is none. */
    private static long nextPosition(SQLiteDatabase db, String maxQuery, String[] args) {
        Cursor cursor = db.rawQuery(maxQuery, args);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) + 1 : 0;
        } finally {
            cursor.close();
        }
    }

    /** The id from the URI comes first, as the argument of "column = ?". */
    private static String withId(String column, String selection) {
        String byId = column + " = ?";
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }

    private static String[] withIdArg(Uri uri, String[] selectionArgs) {
        String[] byId = {String.valueOf(ContentUris.parseId(uri))};
        // appendSelectionArgs does not take a null second array.
        return selectionArgs == null ? byId : DatabaseUtils.appendSelectionArgs(byId, selectionArgs);
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
    }
}
