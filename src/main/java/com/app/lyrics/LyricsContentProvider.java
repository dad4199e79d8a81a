/*
 * Serves lyric data through three content URIs: an in-memory text cache, the lyrics table, and the
 * track_lyric table that links tracks to lyric ids. query, insert, delete and update each switch
 * on the URI match code and hand off to a private helper for that store. The cache helpers are
 * synchronized and look entries up by lyric id. The table helpers go through the shared
 * TrackDatabaseHelper database. Bad or missing arguments are reported by throwing
 * UnsupportedOperationException rather than returning a null cursor.
 */
package com.app.lyrics;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.app.tools.TrackDatabaseHelper;

import java.util.HashMap;
import java.util.Map;

public class LyricsContentProvider extends ContentProvider {

    /**
     * Each public URI matches one pattern registered in the static block, so callers pick the
     * store by path alone.
     */
    public static Uri databaseUri = Uri.parse("content://com.rumuz.app.lyrics/lyric_text/database");
    public static Uri cacheUri = Uri.parse("content://com.rumuz.app.lyrics/lyric_text/cache");
    public static Uri trackLyricUri = Uri.parse("content://com.rumuz.app.lyrics/track_lyric");

    private TrackDatabaseHelper dbHelper;

    /**
     * These are the match codes the four entry methods switch on. A URI that matches none of them
     * gets NO_MATCH, and those methods return null or 0.
     */
    private static final int LYRICS_TEXT_FROM_CACHE = 1;
    private static final int LYRICS_TEXT_FROM_DATABASE = 2;
    private static final int LYRICS_INFO = 3;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Lyric text keyed by an id/type pair. Every lookup scans the entries and compares lyricId
     * only, so the key's type plays no part in matching. The map lives only as long as this
     * provider instance.
     */
    private Map<LyricInfo, String> lyricsCache = new HashMap<>();

    static {
        uriMatcher.addURI("com.rumuz.app.lyrics", "lyric_text/cache", LYRICS_TEXT_FROM_CACHE);
        uriMatcher.addURI("com.rumuz.app.lyrics", "lyric_text/database", LYRICS_TEXT_FROM_DATABASE);
        uriMatcher.addURI("com.rumuz.app.lyrics", "track_lyric", LYRICS_INFO);
    }

    @Override
    public boolean onCreate() {
        // Uses the helper's shared instance for all table access; returning true reports a
        // successful start.
        dbHelper = TrackDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        switch (uriMatcher.match(uri)) {
            case LYRICS_TEXT_FROM_CACHE:
                return queryCache(selectionArgs);

            case LYRICS_TEXT_FROM_DATABASE:
                return queryDatabase(selectionArgs);

            case LYRICS_INFO:
                // The selection is only searched for a column name and is never passed to SQL.
                // lyric_id is tested first, so a selection naming both columns looks up track ids.
                // A null selection returns null.
                if (selection != null) {
                    if (selection.contains("lyric_id")) {
                        return queryTrackIdsByLyric(selectionArgs);
                    } else if (selection.contains("track_id")) {
                        return queryLyricIdsByTrack(selectionArgs);
                    } else {
                        throw new UnsupportedOperationException("Query for get id must have one param only: lyric_id or track_id!");
                    }
                } else {
                    return null;
                }
        }
        return null;
    }

    private synchronized Cursor queryCache(String[] selectionArgs) {
        // Takes exactly one argument, the lyric id as a decimal string. For example, {"42"}
        // returns a one-row cursor of (type, lyric_text) for the cached id 42, or null when no
        // entry has that id.
        if (selectionArgs != null && selectionArgs.length == 1) {
            try {
                long lyricId = Long.valueOf(selectionArgs[0]);
                String lyricText = null;
                int lyricType = -1;
                // Linear scan; the first entry with a matching id supplies both the text and the
                // type.
                for (Map.Entry<LyricInfo, String> entry : lyricsCache.entrySet()) {
                    LyricInfo id = entry.getKey();
                    if (id.lyricId == lyricId) {
                        lyricText = entry.getValue();
                        lyricType = id.type;
                        break;
                    }
                }

                if (lyricText != null) {
                    MatrixCursor cursor = new MatrixCursor(new String[]{"type", "lyric_text"}, 1);
                    cursor.addRow(new Object[]{lyricType, lyricText});
                    return cursor;
                } else {
                    return null;
                }

            } catch (NumberFormatException e) {
                throw new UnsupportedOperationException("Query for get track lyrics has wrong args format!");
            }

        } else {
            throw new UnsupportedOperationException("Query for get track from cache lyrics must have one arg: lyric_id");
        }
    }

    /**
     * Accepts any number of ids and returns every matching row of the lyrics table.
     */
    private Cursor queryDatabase(String[] selectionArgs) {
        if (selectionArgs != null) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                StringBuilder sb = new StringBuilder();
                // Emits one placeholder per argument, with commas only between them. For {"5","9"}
                // it builds "?,?", so the query reads IN (?,?).
                for (int index = 0; index < selectionArgs.length; ) {
                    // each id is bound as a parameter instead of being concatenated into the SQL
                    sb.append('?');
                    if (++index < selectionArgs.length) {
                        sb.append(',');
                    }
                }
                return db.rawQuery("SELECT * FROM lyrics WHERE _id IN ("+sb+")", selectionArgs);

            } catch (NumberFormatException e) {
                throw new UnsupportedOperationException("Query for get track lyrics has wrong args format!");
            }

        } else {
            throw new UnsupportedOperationException("Query for get track from db lyrics must have args: lyric_id");
        }
    }

    private Cursor queryTrackIdsByLyric(String[] selectionArgs) {
        if (selectionArgs != null && selectionArgs.length == 1) {
            try {
                // Parsing only checks the format; the original string is what gets bound. A
                // non-numeric value becomes an UnsupportedOperationException.
                Long.valueOf(selectionArgs[0]);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Returns the track_id of every link row for this lyric, which may be several
                // rows.
                return db.query(
                        "track_lyric",
                        new String[]{"track_id"},
                        "lyric_id = ?",
                        selectionArgs,
                        null,
                        null,
                        null);

            } catch (NumberFormatException e) {
                throw new UnsupportedOperationException("Query for get trackId by lyricId has wrong lyricId format!");
            }

        } else {
            throw new UnsupportedOperationException("Query for get trackId must have one arg: lyric_id");
        }
    }

    private Cursor queryLyricIdsByTrack(String[] selectionArgs) {
        if (selectionArgs != null && selectionArgs.length == 1) {
            try {
                // Validates the argument the same way as queryTrackIdsByLyric, but returns
                // lyric_id rows for one track.
                Long.valueOf(selectionArgs[0]);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                return db.query(
                        "track_lyric",
                        new String[]{"lyric_id"},
                        "track_id = ?",
                        selectionArgs,
                        null,
                        null,
                        null);

            } catch (NumberFormatException e) {
                throw new UnsupportedOperationException("Query for get lyricId by trackId has wrong trackId format!");
            }

        } else {
            throw new UnsupportedOperationException("Query for get lyricId must have one arg: track_id");
        }
    }

    @Override
    public String getType(Uri uri) {
        // All three matched URIs report the same MIME type.
        switch (uriMatcher.match(uri)) {
            case LYRICS_TEXT_FROM_CACHE:
            case LYRICS_TEXT_FROM_DATABASE:
            case LYRICS_INFO:
                return "text/plain";
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case LYRICS_TEXT_FROM_CACHE:
                return insertIntoCache(values);

            case LYRICS_TEXT_FROM_DATABASE:
                return insertIntoDatabase(values);

            case LYRICS_INFO:
                return insertTrackLyric(values);
        }
        return null;
    }

    /**
     * Needs exactly three values, _id, type and lyric_text, each non-null. A wrong count or a null
     * value throws before anything is stored.
     */
    private synchronized Uri insertIntoCache(ContentValues values) {
        if (values != null) {
            if (values.size() == 3) {
                Long lyricId = values.getAsLong("_id");
                if (lyricId != null) {
                    Integer lyricType = values.getAsInteger("type");
                    if (lyricType != null) {
                        String text = values.getAsString("lyric_text");
                        if (text != null) {
                            // If any entry already has this lyric id, the cache is left unchanged
                            // and the returned URI ends in 0 instead of the id. For example,
                            // inserting id 42 twice returns .../cache/42 and then .../cache/0.
                            for (Map.Entry<LyricInfo, String> entry : lyricsCache.entrySet()) {
                                LyricInfo id = entry.getKey();
                                if (id.lyricId == lyricId) {
                                    return ContentUris.withAppendedId(cacheUri, 0);
                                }
                            }
                            lyricsCache.put(new LyricInfo(lyricId, lyricType), text);
                            return ContentUris.withAppendedId(cacheUri, lyricId);
                        } else {
                            throw new UnsupportedOperationException("Query insert lyrics text into cache has null text param!");
                        }
                    } else {
                        throw new UnsupportedOperationException("Query insert lyrics text into cache has null type param!");
                    }
                } else {
                    throw new UnsupportedOperationException("Query insert lyrics text into cache has null lyricId param!");
                }
            } else {
                throw new UnsupportedOperationException("Query insert lyrics text into cache must have 3 args: _id, lyric_text,type!");
            }
        } else {
            throw new UnsupportedOperationException("Query insert lyrics text into cache has null content values!");
        }
    }

    private Uri insertIntoDatabase(ContentValues values) {
        if (values != null) {
            if (values.size() == 3) {
                Long lyricId = values.getAsLong("_id");
                Integer lyricType = values.getAsInteger("type");
                String lyricText = values.getAsString("lyric_text");

                if (lyricId != null) {
                    if (lyricType != null) {
                        if (lyricText != null) {
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            // CONFLICT_REPLACE makes a row that clashes with an existing one
                            // overwrite it. The returned row id is what is appended to
                            // databaseUri.
                            long trackId = db.insertWithOnConflict("lyrics", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                            return ContentUris.withAppendedId(databaseUri, trackId);

                        } else {
                            throw new UnsupportedOperationException("Query insert lyrics text into db has wrong lyricText param!");
                        }
                    } else {
                        throw new UnsupportedOperationException("Query insert lyrics text into db has wrong lyricType param!");
                    }
                } else {
                    throw new UnsupportedOperationException("Query insert lyrics text into db has wrong lyricId param!");
                }
            } else {
                throw new UnsupportedOperationException("Query insert lyrics text into db must have 3 args: _id, type, lyric_text");
            }
        } else {
            throw new UnsupportedOperationException("Query insert lyrics text into db has null content values!");
        }
    }

    /**
     * Needs exactly two values, lyric_id and track_id, both readable as longs.
     */
    private Uri insertTrackLyric(ContentValues values) {
        if (values != null) {
            if (values.size() == 2) {
                Long lyricId = values.getAsLong("lyric_id");
                if (lyricId != null) {
                    Long trackId = values.getAsLong("track_id");
                    if (trackId != null) {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        // CONFLICT_IGNORE keeps an existing row when the new link clashes with it,
                        // instead of replacing it.
                        long id = db.insertWithOnConflict("track_lyric", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        return ContentUris.withAppendedId(trackLyricUri, id);
                    } else {
                        throw new UnsupportedOperationException("Query insert lyrics text into db has null trackId param!");
                    }
                } else {
                    throw new UnsupportedOperationException("Query insert lyrics text into db has null lyricId param!");
                }
            } else {
                throw new UnsupportedOperationException("Query insert track_lyric into db must have 2 args: lyric_id, track_id");
            }

        } else {
            throw new UnsupportedOperationException("Query insert track_lyric into db has null content values!");
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        switch (uriMatcher.match(uri)) {
            case LYRICS_TEXT_FROM_CACHE:
                return deleteFromCache(selectionArgs);

            case LYRICS_TEXT_FROM_DATABASE:
                return deleteFromDatabase(selection, selectionArgs);

            case LYRICS_INFO:
                return deleteTrackLyric(selection, selectionArgs);
        }

        return 0;
    }

    /**
     * Removes the first entry with a matching lyricId and returns 1, or 0 if none matches.
     * Returning straight after the remove stops the loop from iterating further over the changed
     * map.
     */
    private synchronized int deleteFromCache(String[] selectionArgs) {
        if (selectionArgs != null && selectionArgs.length == 1) {
            try {
                long lyricId = Long.valueOf(selectionArgs[0]);
                for (Map.Entry<LyricInfo, String> entry : lyricsCache.entrySet()) {
                    LyricInfo id = entry.getKey();
                    if (id.lyricId == lyricId) {
                        lyricsCache.remove(id);
                        return 1;
                    }
                }
                return 0;

            } catch (NumberFormatException e) {
                throw new UnsupportedOperationException("Query for delete lyrics text has wrong args format!");
            }
        } else {
            throw new UnsupportedOperationException("Query for delete lyrics text from cache must have one arg: lyric_id");
        }
    }

    /**
     * The caller writes the WHERE clause: selection and args go to SQLite unchanged. Both must be
     * non-null. The return value is the number of rows deleted.
     */
    private int deleteFromDatabase(String selection, String[] selectionArgs) {
        if (selectionArgs != null) {
            if (selection != null) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                return db.delete("lyrics", selection,selectionArgs);
            } else {
                throw new UnsupportedOperationException("Query for delete from lyrics has null selection!");
            }
        } else {
            throw new UnsupportedOperationException("Query for delete from lyrics has null selectionArgs!");
        }
    }

    /**
     * Works like deleteFromDatabase, but against the track_lyric link table.
     */
    private int deleteTrackLyric(String selection, String[] selectionArgs) {
        if (selectionArgs != null) {
            if (selection != null) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                return db.delete("track_lyric", selection,selectionArgs);
            } else {
                throw new UnsupportedOperationException("Query for delete track_lyric has null selection!");
            }
        } else {
            throw new UnsupportedOperationException("Query for delete track_lyric has null selectionArgs!");
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        switch (uriMatcher.match(uri)) {
            case LYRICS_TEXT_FROM_CACHE:
                return updateCache(values, selectionArgs);

            case LYRICS_TEXT_FROM_DATABASE:
                return updateDatabase(values, selection, selectionArgs);

            case LYRICS_INFO:
                return updateTrackLyric(values, selection, selectionArgs);
        }

        return 0;
    }

    /**
     * Takes the id from selectionArgs[0] and both type and lyric_text from values; neither may be
     * null. A match is replaced and returns 1. No match returns 0 without adding an entry.
     */
    private synchronized int updateCache(ContentValues values, String[] selectionArgs) {
        if (values != null) {
            if (selectionArgs != null) {
                if (values.size() > 0 && selectionArgs.length > 0) {
                    try {
                        long lyricId = Long.valueOf(selectionArgs[0]);
                        Integer lyricType = values.getAsInteger("type");
                        if (lyricType != null) {
                            String text = values.getAsString("lyric_text");
                            if (text != null) {
                                for (Map.Entry<LyricInfo, String> entry : lyricsCache.entrySet()) {
                                    LyricInfo id = entry.getKey();
                                    if (id.lyricId == lyricId) {
                                        // The key is removed and re-added, not edited, so the type
                                        // stored in the key changes along with the text.
                                        lyricsCache.remove(id);
                                        lyricsCache.put(new LyricInfo(lyricId, lyricType), text);
                                        return 1;
                                    }
                                }
                                return 0;
                            } else {
                                throw new UnsupportedOperationException("Query update lyrics text into cache has null text param!");
                            }
                        } else {
                            throw new UnsupportedOperationException("Query update lyrics text into cache has null type param!");
                        }

                    } catch (NumberFormatException e) {
                        throw new UnsupportedOperationException("Query update lyrics text into cache has wrong selectionArgs!");
                    }
                } else {
                    throw new UnsupportedOperationException("Query update lyrics text into cache must have 1 values: lyric_text!");
                }
            } else {
                throw new UnsupportedOperationException("Query update lyrics text into cache has null selectionArgs!");
            }
        } else {
            throw new UnsupportedOperationException("Query update lyrics text into cache has null content values!");
        }
    }

    /**
     * Passes selection and args straight to SQLite and returns the number of rows changed. A null
     * selection applies to every row.
     */
    private int updateDatabase(ContentValues values, String selection, String[] selectionArgs) {
        if (values != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            return db.update("lyrics", values, selection,selectionArgs);

        } else {
            throw new UnsupportedOperationException("Query update lyrics text in db has null content values!");
        }
    }

    /**
     * Works like updateDatabase, but against the track_lyric link table.
     */
    private int updateTrackLyric(ContentValues values, String selection, String[] selectionArgs) {
        if (values != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            return db.update("track_lyric", values, selection,selectionArgs);

        } else {
            throw new UnsupportedOperationException("Query update track_lyric in db has null content values!");
        }
    }

}
