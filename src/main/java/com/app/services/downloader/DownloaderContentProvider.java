/*
 * Exposes the downloader's SQLite tables (tracks, download_queue, and joined lyric and
 * explicit-tag data) through content URIs, routing each call by the code sUriMatcher returns.
 * Queue writes go through bulkInsert, which finds or creates the tracks row for each (track_id,
 * owner_id) pair, marks it queued and adds a download_queue row pointing at that tracks row id.
 * Reads build cursors with raw SQL, ordering tracks by download status and then recency. Deletes
 * and updates notify observers of the URI they were given. A subscription key is kept only in
 * memory and read back through a one-row cursor.
 */
package com.app.services.downloader;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.app.Track;
import com.app.Logger;
import com.app.cache.TrackCache;
import com.app.tools.TrackDatabaseHelper;

import java.util.Locale;

import unnamed.fix;

public class DownloaderContentProvider extends ContentProvider {

    private static final String TAG = DownloaderContentProvider.class.getName();
    /**
     * Ends with a slash so that appending a queue name yields download_queue/name/<name>, which
     * matches the queue-name pattern below.
     */
    public static final Uri QUEUE_NAME_URI = Uri.parse(String.format(Locale.getDefault(), "content://%s/download_queue/name/", "com.rumuz.app.downloader"));
    public static final Uri TRACKS_URI = Uri.parse("content://" + "com.rumuz.app.downloader" + "/tracks");
    public static final Uri SUBSCRIPTION_URI = Uri.parse("content://com.rumuz.app.downloader" + "/subscription");
    public static final Uri DOWNLOAD_QUEUE_URI = Uri.parse("content://com.rumuz.app.downloader" + "/download_queue");
    private static final String AUTHORITY = "com.rumuz.app.downloader";
    private static final String SUBSCRIPTION_PATH = "subscription";
    private static final String TRACKS_PATH = "tracks";
    private static final String DOWNLOAD_QUEUE_PATH = "download_queue";
    /**
     * Match codes returned by sUriMatcher; the switches only need them to be distinct.
     */
    private static final int TRACKS = 1;
    private static final int TRACK_ID = 2;
    private static final int TRACK_ID2 = 7;
    private static final int DOWNLOAD_QUEUE_PATH_All = 3;
    private static final int DOWNLOAD_QUEUE_PATH_ID = 4;
    private static final int DOWNLOAD_QUEUE_PATH_QUEUE_NAME = 5;
    private static final int DOWNLOAD_URL = 6;
    private static final int TRACK_DOWNLOAD_LIST = 8;
    private static final int TRACK_QUERY = 9;
    private static final int SUBSCRIPTION_QUERY = 10;
    private static UriMatcher sUriMatcher;

    private TrackDatabaseHelper database;
    /**
     * Held only in this field with a starting value of "false"; an update on the subscription URI
     * replaces it and querySubscription returns it, so a new provider instance starts again from
     * "false".
     */
    private String subscriptionKey = "false";

    static {
        // In these patterns # matches one segment of digits and * any text, so
        // tracks/download_list and tracks/query/abc do not collide with tracks/#.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, TRACKS_PATH, TRACKS);
        sUriMatcher.addURI(AUTHORITY, TRACKS_PATH + "/#", TRACK_ID);
        sUriMatcher.addURI(AUTHORITY, TRACKS_PATH + "/#/owner_id/#", TRACK_ID2);
        sUriMatcher.addURI(AUTHORITY, DOWNLOAD_QUEUE_PATH, DOWNLOAD_QUEUE_PATH_All);
        sUriMatcher.addURI(AUTHORITY, DOWNLOAD_QUEUE_PATH + "/#", DOWNLOAD_QUEUE_PATH_ID);
        sUriMatcher.addURI(AUTHORITY, DOWNLOAD_QUEUE_PATH + "/name/*", DOWNLOAD_QUEUE_PATH_QUEUE_NAME);
        sUriMatcher.addURI(AUTHORITY, TRACKS_PATH + "?*", DOWNLOAD_URL);
        sUriMatcher.addURI(AUTHORITY, TRACKS_PATH + "/download_list", TRACK_DOWNLOAD_LIST);
        sUriMatcher.addURI(AUTHORITY, TRACKS_PATH + "/query/*", TRACK_QUERY);
        sUriMatcher.addURI(AUTHORITY, SUBSCRIPTION_PATH, SUBSCRIPTION_QUERY);
    }

    @Override
    public boolean onCreate() {
        // The helper is a shared instance; each operation asks it for a readable or writable
        // database at call time.
        database = TrackDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        Logger.logInfo(TAG, "getType, " + uri.toString());
        switch (sUriMatcher.match(uri)) {
            case TRACKS:
                return "vnd.android.cursor.dir/vnd.com.rumuz.app.downloader.tracks";
            case TRACK_ID:
                return "vnd.android.cursor.item/vnd.com.rumuz.app.downloader.tracks";
            case DOWNLOAD_QUEUE_PATH_All:
                return "vnd.android.cursor.dir/vnd.com.rumuz.app.downloader.download_queue";
            case DOWNLOAD_QUEUE_PATH_ID:
                return "vnd.android.cursor.item/vnd.com.rumuz.app.downloader.download_queue";
            case DOWNLOAD_URL:
                return "vnd.android.cursor.item/vnd.com.rumuz.app.downloader.tracks";
            case TRACK_DOWNLOAD_LIST:
            case TRACK_QUERY:
                return "vnd.android.cursor.dir/vnd.com.rumuz.app.downloader.tracks";
            case SUBSCRIPTION_QUERY:
                return "text/plain";
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Path segments are counted after the authority: for tracks/query/abc, getPathSegments()
        // is [tracks, query, abc], so index 2 is the filter, and download_queue/name/x puts the
        // name at index 2 the same way.
        switch (sUriMatcher.match(uri)) {
            case TRACKS:
                // A plain tracks query lists all downloads; passing exactly one selection arg
                // switches to the queue view, where that arg is a row limit, so {"20"} returns at
                // most 20 queued tracks.
                if (selectionArgs == null) {
                    Cursor cursor = queryAllTracks();
                    // Only the full list and search results register for change notifications on
                    // the query URI.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    return cursor;
                } else {
                    if (selectionArgs.length != 1) {
                        throw new UnsupportedOperationException("Query for download track must have one arg - limit");
                    }
                    return queryDownloadQueue(selectionArgs);
                }
            case DOWNLOAD_QUEUE_PATH_All:
                return null;
            case TRACK_ID2:
                // TRACK_ID2 breaks out to the single-track lookup after the switch:
                // tracks/5/owner_id/7 gives segments [tracks, 5, owner_id, 7], so indexes 1 and 3
                // hold 5 and 7.
                break;
            case TRACK_DOWNLOAD_LIST:
                return queryAllTracks();
            case TRACK_QUERY:
                String filter = uri.getPathSegments().get(2);
                Logger.logInfo(TAG, "Make query for search with filter: " + filter);
                Cursor cursor = searchTracks(filter);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case DOWNLOAD_QUEUE_PATH_QUEUE_NAME:
                return queryUidsByQueue(uri.getPathSegments().get(2));
            case SUBSCRIPTION_QUERY:
                return querySubscription();
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
        return queryTrack(Long.parseLong(uri.getPathSegments().get(1)), Long.parseLong(uri.getPathSegments().get(3)));
    }

    private Cursor querySubscription() {
        // Builds a one-row, one-column cursor holding the current in-memory subscription key
        // without touching the database.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"SUB_DP_KEY"}, 0);
        matrixCursor.addRow(new Object[]{subscriptionKey});
        return matrixCursor;
    }

    /**
     * Lists every not-deleted track that has left NOT_STARTED, one row per track_id. GROUP_CONCAT
     * folds joined rows, so lyric 12 of type 1 and lyric 40 of type 2 become lyrics_list
     * "12,1;40,2". Order is failed, queued, ready, then newest download_timestamp and highest _id;
     * any other status gives NULL in the CASE, which SQLite sorts ahead of 0.
     */
    private Cursor queryAllTracks() {
        return database.getReadableDatabase().rawQuery(
                "SELECT tracks.*, GROUP_CONCAT(track_lyric.lyric_id||','||lyrics.type,';') as lyrics_list,  GROUP_CONCAT(explicit_content_tag.name,';') as track_explicit_content_tag_names FROM " +
                        "tracks LEFT JOIN track_lyric ON tracks.track_id = track_lyric.track_id LEFT JOIN lyrics ON lyrics._id = track_lyric.lyric_id " +
                        "LEFT JOIN explicit_content_tag ON explicit_content_tag.track = tracks._id " +
                        "WHERE tracks.delete_label = 0 " +
                        "AND tracks.download_status != " +
                        Track.DownloadState.NOT_STARTED.ordinal() +
                        " " +
                        "GROUP BY tracks.track_id " +
                        "ORDER BY CASE tracks.download_status " +
                        "WHEN " +
                        Track.DownloadState.FAILED_LAST_DOWNLOAD.ordinal() +
                        " THEN 0 WHEN " +
                        Track.DownloadState.QUEUED_FOR_DOWNLOAD.ordinal() +
                        " THEN 1 WHEN " +
                        Track.DownloadState.READY.ordinal() +
                        " THEN 2 END, tracks.download_timestamp DESC, tracks._id DESC", null);
    }

    /**
     * Search filters on neither delete_label nor download_status, builds lyrics_list from bare
     * lyric ids joined by commas, and sorts queued tracks before failed ones. The filter is bound
     * as a LIKE pattern with double quotes turned into single quotes, so a"b searches for %a'b%.
     */
    private Cursor searchTracks(String filter) {
        return database.getReadableDatabase().rawQuery(
                "SELECT tracks.*, GROUP_CONCAT(track_lyric.lyric_id) as lyrics_list, GROUP_CONCAT(explicit_content_tag.name,';') as track_explicit_content_tag_names FROM " +
                        "tracks LEFT JOIN track_lyric ON tracks.track_id = track_lyric.track_id " +
                        "LEFT JOIN explicit_content_tag ON explicit_content_tag.track = tracks._id " +
                        "WHERE tracks.for_search LIKE ? " +
                        "GROUP BY tracks.track_id " +
                        "ORDER BY CASE tracks.download_status WHEN " +
                        Track.DownloadState.QUEUED_FOR_DOWNLOAD.ordinal() +
                        " THEN 0 WHEN " +
                        Track.DownloadState.FAILED_LAST_DOWNLOAD.ordinal() +
                        " THEN 1 WHEN " +
                        Track.DownloadState.READY.ordinal() +
                        " THEN 2 END, tracks.download_timestamp DESC, tracks._id DESC",
                new String[]{"%" + filter.replace("\"", "\'") + "%"});
    }

    /**
     * Returns every tracks column for the row matching both ids; they are long values,
     * concatenated straight into the SQL.
     */
    private Cursor queryTrack(long track_id, long owner_id) {
        return database.getReadableDatabase().rawQuery("SELECT * FROM tracks WHERE track_id = " + track_id + " AND owner_id = " + owner_id, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.logInfo(TAG, "insert, " + uri.toString());
        // Only the track list and queue list URIs accept inserts, so the switch below only ever
        // sees those two codes.
        if (sUriMatcher.match(uri) != TRACKS && sUriMatcher.match(uri) != DOWNLOAD_QUEUE_PATH_All) {
            throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        ContentValues contentValues;
        // Works on a copy of the caller's values; null becomes an empty set, so the insert helpers
        // never receive null.
        if (values != null) {
            contentValues = new ContentValues(values);
        } else {
            contentValues = new ContentValues();
        }
        switch (sUriMatcher.match(uri)) {
            case DOWNLOAD_QUEUE_PATH_All:
                return insertQueueItem(contentValues);
            case TRACKS:
                return insertTrack(contentValues);
            default:
                return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = database.getReadableDatabase();

        int delCount;

        // Each matched case falls through to one notifyChange on the given URI; unmatched URIs
        // throw before any notification.
        switch (sUriMatcher.match(uri)) {

            case TRACK_ID: {
                // Here the number in tracks/# is compared with the track_id column, and rows
                // already flagged with delete_label are left alone.
                delCount = db.delete("tracks", "delete_label = 0 AND track_id = " + uri.getPathSegments().get(1), selectionArgs);
                break;
            }

            case DOWNLOAD_QUEUE_PATH_QUEUE_NAME: {
                String queueName = uri.getPathSegments().get(2);
                // Tracks must be reset before the queue rows go, because markQueueNotStarted finds
                // them through those same download_queue rows.
                markQueueNotStarted(queueName);
                String where;
                // A numeric name compares as an integer (3 gives queue_name = 3); any other name
                // is escaped and matched with LIKE, so fav gives queue_name LIKE 'fav'.
                try {
                    where = "queue_name = " + Integer.parseInt(queueName);
                } catch (NumberFormatException e) {
                    where = "queue_name LIKE " + DatabaseUtils.sqlEscapeString(queueName);
                }
                delCount = db.delete("download_queue", where, selectionArgs);
                break;
            }
            case DOWNLOAD_QUEUE_PATH_ID: {
                // The number in download_queue/# is matched against the queue's track_id column,
                // which holds a tracks row id, so every queue entry for that track is removed.
                delCount = db.delete("download_queue", "track_id = " + uri.getPathSegments().get(1), selectionArgs);
                break;
            }
            case TRACKS: {
                // The track is chosen by the track_id and owner_id query parameters; without
                // track_id nothing is deleted and -1 is returned. When track_id is present
                // owner_id must be too, since Long.parseLong(null) throws NumberFormatException.
                String track_id = uri.getQueryParameter("track_id");
                if (track_id != null) {
                    String owner_id = uri.getQueryParameter("owner_id");
                    delCount = deleteTrack(Long.parseLong(track_id), Long.parseLong(owner_id));
                } else {
                    delCount = -1;
                }
                break;
            }

            default: {
                throw new UnsupportedOperationException("Not yet implemented");
            }
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return delCount;
    }

    /**
     * Removes the pair's queue entries first, selecting them by the tracks row id that
     * download_queue.track_id stores, then deletes the not-deleted tracks row and returns that
     * count.
     */
    private int deleteTrack(long track_id, long owner_id) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("DELETE FROM download_queue WHERE track_id in (" +
                "    SELECT tracks._id" +
                "    FROM tracks" +
                "    WHERE tracks.track_id = " + track_id + " AND tracks.owner_id = " + owner_id + ")");
        String selectionClause = "track_id = " + track_id + " AND owner_id = " + owner_id + " AND delete_label = 0";
        try {
            return db.delete("tracks", selectionClause, null);
        } catch (SQLiteConstraintException e) {
            // Rows still referenced elsewhere are only reset instead of removed
            ContentValues values = new ContentValues(1);
            values.put("download_status", Track.DownloadState.NOT_STARTED.ordinal());
            return db.update("tracks", values, selectionClause, null);
        }
    }

    /**
     * Sets every track that has an entry in the named queue back to NOT_STARTED; both values are
     * bound as arguments, so the name is compared exactly as given.
     */
    private void markQueueNotStarted(String queueName) {
        database.getWritableDatabase().execSQL(
                "UPDATE tracks " +
                        "SET download_status = ? " +
                        "WHERE _id in (" +
                        "    SELECT download_queue.track_id" +
                        "    FROM download_queue" +
                        "    WHERE download_queue.queue_name = ?)",
                new Object[]{Track.DownloadState.NOT_STARTED.ordinal(), queueName});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase db = database.getReadableDatabase();
        int updateCount;

        // Subscription and queue-list updates return -1 instead of a row count; the queue-list
        // case changes nothing.
        switch (sUriMatcher.match(uri)) {
            case SUBSCRIPTION_QUERY: {
                subscriptionKey = values.getAsString("SUB_DP_KEY");
                updateCount = -1;
                break;
            }
            case DOWNLOAD_QUEUE_PATH_All: {
                updateCount = -1;
                break;
            }
            case TRACKS: {
                // The caller's selection is used as is, so a null selection updates every tracks
                // row.
                updateCount = db.update("tracks", values, selection, selectionArgs);
                break;
            }
            case TRACK_ID: {
                // In this update the number in tracks/# is matched against the row id _id, and the
                // caller's selection is replaced.
                selection = "_id = " + uri.getPathSegments().get(1) + " AND delete_label = 0";
                updateCount = db.update("tracks", values, selection, selectionArgs);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Not yet implemented");
            }
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return updateCount;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Counts queue rows added: three values whose tracks are all found or inserted return 3.
        int operationCount = 0;
        SQLiteDatabase sqlDB = database.getWritableDatabase();

        // The queue name is the third path segment, as in download_queue/name/<name>.
        String queuename = uri.getPathSegments().get(2);

        if (sUriMatcher.match(uri) != DOWNLOAD_QUEUE_PATH_QUEUE_NAME) {
            throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        // All rows commit together. Any exception skips setTransactionSuccessful, so everything
        // rolls back and 0 is returned.
        try {
            sqlDB.beginTransaction();
            for (ContentValues value : values) {
                // Each value needs track_id and owner_id; a missing one unboxes null, throws, and
                // the catch below rolls the whole batch back.
                long trackId = value.getAsLong("track_id");
                long owner_id = value.getAsLong("owner_id");
                long track_db_id = lookupTrackId(sqlDB, value.getAsLong("track_id"), value.getAsLong("owner_id"));
                // An existing tracks row is reused and re-marked queued; otherwise the values
                // become a new row and any cached Track for the pair is given that row id.
                if (track_db_id > 0) {
                    markQueued(sqlDB, value.getAsLong("track_id"), value.getAsLong("owner_id"));
                } else {
                    track_db_id = sqlDB.insert("tracks", null, value);
                    Track cacheTrack = TrackCache.getInstance().getTrack(trackId, owner_id);
                    if (cacheTrack != null)
                        cacheTrack.setRowId(track_db_id);
                }

                // SQLiteDatabase.insert returns -1 on failure, so such a value is skipped and not
                // counted while the rest of the batch continues.
                if (track_db_id > 0) {
                    operationCount++;
                    // The queue row stores the tracks row id, not the remote track_id, which is
                    // what the joins on download_queue.track_id expect.
                    sqlDB.insert("download_queue", null, TrackDatabaseHelper.queueContentValues(track_db_id, queuename));
                }
            }
            sqlDB.setTransactionSuccessful();
        } catch (Exception e) {
            operationCount = 0;
            fix.reportError();
        } finally {
            sqlDB.endTransaction();
        }

        return operationCount;
    }

    private Uri insertQueueItem(ContentValues values) {
        // A row that hits a constraint is ignored instead of raising an error; the returned id is
        // appended to DOWNLOAD_QUEUE_URI and that URI is notified.
        long downloadId = database.getWritableDatabase().insertWithOnConflict("download_queue", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        Uri result = ContentUris.withAppendedId(DOWNLOAD_QUEUE_URI, downloadId);
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    private Uri insertTrack(ContentValues values) {
        // Both ids must be present, since a missing one unboxes null and throws. A row already
        // known for the pair is only set to queued and its row id reused, so repeated inserts of
        // the same pair add no second row.
        long trackId = values.getAsLong("track_id");
        long ownerId = values.getAsLong("owner_id");
        long rowTrackId = lookupTrackId(database.getReadableDatabase(), trackId, ownerId);
        SQLiteDatabase db = database.getWritableDatabase();
        if (rowTrackId > 0) {
            markQueued(database.getReadableDatabase(), trackId, ownerId);
        } else {
            rowTrackId = db.insert("tracks", null, values);
        }
        Uri result = ContentUris.withAppendedId(TRACKS_URI, rowTrackId);
        // A NullPointerException while notifying is printed and swallowed, so the URI is still
        // returned.
        try {
            getContext().getContentResolver().notifyChange(result, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the queue view: tracks joined to their download_queue rows, excluding failed and
     * deleted tracks, oldest queue entry first, with queue_name and the queue row id as dq_id. The
     * limit arrives as selectionArgs[0] and is bound to LIMIT ?.
     */
    private Cursor queryDownloadQueue(String[] selectionArgs) {
        SQLiteDatabase db = database.getReadableDatabase();
        // A limit of -1 means no limit
        if (Integer.parseInt(selectionArgs[0]) == -1) {
            // Overwrites the caller's array element, so {"-1"} becomes {"2147483647"}.
            selectionArgs[0] = String.valueOf(Integer.MAX_VALUE);
        }
        return db.rawQuery(
                "SELECT tracks.*, GROUP_CONCAT(track_lyric.lyric_id||','||lyrics.type,';') as lyrics_list, GROUP_CONCAT(explicit_content_tag.name,';') as track_explicit_content_tag_names, download_queue.queue_name, download_queue._id as dq_id " +
                        "FROM tracks INNER JOIN download_queue ON tracks._id = download_queue.track_id " +
                        "LEFT JOIN track_lyric ON tracks.track_id = track_lyric.track_id " +
                        "LEFT JOIN lyrics ON lyrics._id = track_lyric.lyric_id " +
                        "LEFT JOIN explicit_content_tag ON explicit_content_tag.track = tracks._id " +
                        "WHERE tracks.download_status != " + Track.DownloadState.FAILED_LAST_DOWNLOAD.ordinal() +
                        " AND delete_label = 0" +
                        " GROUP BY tracks.track_id " +
                        "order by dq_id asc LIMIT ?",
                selectionArgs);
    }

    /**
     * Each row holds a uid built as track_id_owner_id, so track 5 of owner 7 gives 5_7.
     */
    private Cursor queryUidsByQueue(String queueName) {
        SQLiteDatabase db = database.getReadableDatabase();
        return db.rawQuery(
                "SELECT tracks.track_id||'_'||tracks.owner_id AS uid " +
                        "FROM tracks INNER JOIN download_queue ON tracks._id = download_queue.track_id " +
                        "WHERE download_queue.queue_name = ?",
                new String[]{queueName});
    }

    /**
     * Marks every tracks row for the pair as queued, using the database the caller passes in.
     */
    private void markQueued(SQLiteDatabase db, long track_id, long owner_id) {
        db.execSQL("UPDATE tracks SET download_status = " + Track.DownloadState.QUEUED_FOR_DOWNLOAD.ordinal() +
                " WHERE track_id = " + track_id + " and owner_id = " + owner_id);
    }

    /**
     * Delegates to the helper's findTrackRowId; callers treat a result above 0 as an existing
     * tracks row.
     */
    private long lookupTrackId(SQLiteDatabase sqlDB, long trackId, long owner_id) {
        return database.findTrackRowId(trackId, owner_id);
    }
}
