/*
 * Keeps the app's single SQLite store of tracks, playlists, play and search history, the download
 * queue, lyrics and explicit-content tags. It creates the schema at version 21 for a new file and
 * upgrades older stores one version step at a time. One shared instance comes from getInstance.
 * Write methods build column values with trackContentValues, and read methods join tracks with the
 * lyric and tag tables and wrap the result in TrackCursor, which turns rows into Track objects.
 * TrackCursor takes a Track from TrackCache when one exists for the same media and local ids, so
 * many updates here also patch that cached copy. favoriteTrackIds caches playlist 1 membership,
 * and playlist changes made here clear it.
 */
package com.app.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.Tools;
import com.app.cache.TrackCache;
import com.app.constraints.ConstraintRules;
import com.app.data.PlaylistRecord;
import com.app.data.PlaylistTrackRecord;
import com.app.data.source.DownloadContract;
import com.app.data.source.PlaylistTrackValues;
import com.app.data.source.PlaylistValues;
import com.app.events.TrackEvents;
import com.app.lyrics.LyricInfo;
import com.app.lyrics.LyricItem;
import com.app.tools.time.DurationUtils;
import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import io.reactivex.Completable;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.functions.Action;

public class
        TrackDatabaseHelper extends SQLiteOpenHelper implements BaseColumns {
    /**
     * Schema of the tracks table, shared by onCreate and by the version-8 rebuild in onUpgrade.
     * download_status stores a Track.DownloadState ordinal, with READY as the default, so
     * reordering that enum would change the meaning of stored rows. track_id holds the media id
     * and owner_id the local id, and the pair identifies a track. _id is the row id that
     * track_playlist, download_queue and explicit_content_tag refer to.
     */
    private static final String CREATE_TRACKS_SQL = "create table tracks (_id integer primary key autoincrement , track_id integer not null , owner_id integer not null , artist_id integer, where_from integer, title text not null, artist text not null,  for_search text not null,  size text not null, bitrate text not null, duration text not null, local_path text, uri text, image100 text, image250 text, image_big text, image_local text, download_status integer DEFAULT "
            + Track.DownloadState.READY.ordinal()
            + ", count_listen integer not null default 0, is_chipped integer not null default 0, playback_enabled integer not null default 0, download_enabled integer not null default 0, delete_label integer not null default 0,  download_timestamp integer not null default 0 ); ";
    /**
     * Shared helper, created lazily in getInstance under the class lock.
     */
    private static TrackDatabaseHelper instance;
    /**
     * Row ids of the tracks in playlist 1, filled lazily by isTrackInFavorites. An empty set means
     * not loaded, so while the favorites playlist is empty every check queries again.
     * saveTrackToPlaylist and removeTrackFromPlaylist clear it so the next check reloads.
     */
    private Set<Long> favoriteTrackIds = new HashSet<>();
    private static final String TAG = TrackDatabaseHelper.class.getName();
    /**
     * Used for string resources and the content resolver. getInstance supplies the application
     * context when the caller gives none.
     */
    private Context context;

    private TrackDatabaseHelper(Context context) {
        // File name and schema version 21. SQLiteOpenHelper calls onCreate for a new file and
        // onUpgrade when the stored version is lower.
        super(context, "zndatabase.db", null, 21);
        this.context = context;
    }

    /**
     * Uses the application context if the instance has to be created.
     */
    public static TrackDatabaseHelper getInstance() {
        return getInstance(null);
    }

    /**
     * Both null checks run inside the same lock on the class object, so the inner synchronized
     * block re-enters a lock already held and creation happens at most once. The context argument
     * matters only on the call that creates the instance. Later calls get the existing helper
     * whatever context they pass.
     */
    public static TrackDatabaseHelper getInstance(Context context) {
        synchronized (TrackDatabaseHelper.class) {
            if (instance == null) {
                synchronized (TrackDatabaseHelper.class) {
                    if (instance == null)
                        instance = new TrackDatabaseHelper(context != null
                                ? context
                                : com.app.App.getAppContext());
                }
            }

            return instance;
        }
    }

    /**
     * Builds the current schema in a new file: tracks, playlist with its three default rows,
     * playlist membership, history, queue, lyrics and explicit tags. An exception is logged and
     * not rethrown, so the statements after the failing one are skipped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.logDebug(TAG, "OnCreate");
        try {
            db.execSQL(CREATE_TRACKS_SQL);
            db.execSQL("create table playlist (_id integer primary key autoincrement, shared_id text not null, name text not null, description text, color integer default 0, image_path text, position integer not null, version integer default 0, last_modify integer default 0, type integer not null, visible_for_user integer not null, need_download integer default 1, need_sync integer default 1); ");
            // The default playlists get ids 1 to 3 here, before track_playlist exists. Membership
            // rows that point at them need those ids once foreign keys are on.
            insertDefaultPlaylists(db);

            // Current membership table: at most one row per track and playlist pair, with position
            // giving the order. Deleting a playlist removes its rows by cascade. Deleting a track
            // that still has rows is rejected while foreign keys are on, which removeTrack
            // handles.
            db.execSQL("CREATE TABLE track_playlist(track_id INTEGER NOT NULL, playlist_id INTEGER NOT NULL, position INTEGER NOT NULL,  UNIQUE (track_id, playlist_id), FOREIGN KEY (track_id) REFERENCES tracks(_id), FOREIGN KEY (playlist_id) REFERENCES playlist(_id) ON DELETE CASCADE); ");
            // Older membership table, keyed first by media id and later by row id. onUpgrade reads
            // it when it moves membership into track_playlist.
            db.execSQL("create table tracks_in_playlists (_id integer primary key autoincrement, track_id integer not null, play_list_id integer not null ); ");
            db.execSQL("create table play_history (_id integer primary key autoincrement, external_id integer not null default 0, owner_id integer not null default 0, _from integer not null default 0, title text not null, artist_name text, for_search text, duration integer not null default 0, bitrate integer not null default 0, download_enabled integer not null default 0, playback_enabled integer not null default 0, image100 text, image250 text, image_big text);");
            db.execSQL("create table download_queue (_id integer primary key autoincrement, queue_name text not null, track_id integer not null ); ");
            db.execSQL("create table search_history (_id integer primary key autoincrement, search_query integer not null);");
            db.execSQL("create table track_lyric (track_id integer not null, lyric_id text not null, PRIMARY KEY (track_id, lyric_id));");
            db.execSQL("create table lyrics (_id integer primary key, type integer not null, lyric_text text not null);");
            // Tag rows go away with their track through the cascade. UNIQUE(track, name) lets
            // buildExplicitTagsCompletable ignore repeated tags.
            db.execSQL("create table explicit_content_tag (track INTEGER NOT NULL REFERENCES tracks(_id) ON DELETE CASCADE, name TEXT NOT NULL, UNIQUE(track,name));");
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Runs before onCreate or onUpgrade. For stores older than 21, foreign keys are turned off so
     * the upgrade steps can drop and rebuild tables that other tables reference. Otherwise they
     * are turned on. Read-only connections are left alone.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        if (db.getVersion() < 21 && !db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=OFF;");
        } else if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=1;");
        }

    }

    /**
     * Turns foreign keys on again after any upgrade has run, so cascades and reference checks
     * apply for the rest of the session.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=1;");
        }
    }

    /**
     * Each block brings the schema up from one version and runs only when the stored version is
     * older. A store at version 3 runs every block from 4 through 21 in order. Most blocks catch
     * their errors, so a failing step, such as adding a column that already exists, does not stop
     * later steps. The blocks for 10, 11 and 12 have no catch, so an error there leaves onUpgrade
     * by an exception.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logDebug(TAG, "onUpgrade: oldVersion " + oldVersion + " newVersion " + newVersion);
        // Adds the columns of version 2, then rewrites legacy membership rows. This runs after the
        // ALTERs because TrackCursor reads the new columns when it builds each track.
        if (oldVersion < 2) {
            try {
                db.execSQL("ALTER TABLE tracks ADD delete_label integer not null default 0;");
                db.execSQL("ALTER TABLE tracks ADD uri text;");
                db.execSQL("ALTER TABLE tracks ADD image100 text;");
                db.execSQL("ALTER TABLE tracks ADD image250 text;");
                db.execSQL("ALTER TABLE tracks ADD image_big text;");
                migrateTrackPlaylistIds(db);
            } catch (Exception e) {
            }
        }
        // The table is created in the same form onCreate uses. If it already exists the error is
        // dropped.
        if (oldVersion < 4) {
            try {
                db.execSQL("create table play_history (_id integer primary key autoincrement, external_id integer not null default 0, owner_id integer not null default 0, _from integer not null default 0, title text not null, artist_name text, for_search text, duration integer not null default 0, bitrate integer not null default 0, download_enabled integer not null default 0, playback_enabled integer not null default 0, image100 text, image250 text, image_big text);");
            } catch (Exception e) {
            }
        }
        // Adds is_chipped, which no query in this class reads.
        if (oldVersion < 5) {
            try {
                db.execSQL("ALTER TABLE tracks ADD is_chipped integer not null default 0;");
            } catch (Exception e) {
            }
        }
        if (oldVersion < 7) {
            try {
                db.execSQL("ALTER TABLE tracks ADD image_local text;");
            } catch (Exception e) {
            }
        }
        // Rebuilds tracks with the current schema. Each row is read into memory with owner_id set
        // to 0, the table is dropped and recreated from CREATE_TRACKS_SQL, and the rows go back in
        // with their old _id values. Errors are logged, and the cursor is closed in every case.
        if (oldVersion < 8) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM tracks ORDER BY _id ASC",
                        null);
                List<ContentValues> rows = new ArrayList<>();
                if(cursor.moveToFirst()) {
                    do {
                        ContentValues values = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, values);
                        // After this step every existing row has local id 0, so findTrackRowId and
                        // findLocalPath find these rows only for a track whose local id is 0.
                        values.put("owner_id", 0);
                        rows.add(values);
                    } while (cursor.moveToNext());
                }
                db.execSQL("DROP TABLE tracks");
                db.execSQL(TrackDatabaseHelper.CREATE_TRACKS_SQL);
                // download_queue appears here for stores older than 8. onCreate creates it for new
                // files.
                db.execSQL("create table download_queue (_id integer primary key autoincrement, queue_name text not null, track_id integer not null ); ");
                for (ContentValues values : rows) {
                    db.insert("tracks", null, values);
                }
            } catch (Exception exception) {
                Logger.logException(this, exception);
            } finally {
                if(cursor != null)
                    cursor.close();
            }
        }
        // Moves the search queries held by App into search_history, then deletes them from App so
        // the move happens once. An error is logged, and it may leave the queries in App.
        if(oldVersion < 9) {
            try {
                db.execSQL("create table search_history (_id integer primary key autoincrement, search_query integer not null);");
                for(String query : App.instance.getQueries()) {
                    ContentValues values = new ContentValues();
                    values.put("search_query", query);
                    db.insert("search_history", null, values);
                }
                App.instance.deleteQueries();
            } catch (Exception exception) {
               Logger.logException(this, exception);
            }
        }
        if(oldVersion < 10) {
            // vk_migration is created at 10, recreated at 11, read by moveLegacyPlaylists at 12
            // and dropped at 17.
            db.execSQL("create table vk_migration (_id integer primary key autoincrement, vk_track_id integer not null unique, vk_owner_id integer not null, artist text not null, title text not null, state integer not null default 0, track_id integer, FOREIGN KEY (track_id) REFERENCES tracks(_id));");
        }
        if(oldVersion < 11) {
            // For stores below 10, the block above has just created the table, so this drop finds
            // it.
            db.execSQL("DROP TABLE vk_migration");
            db.execSQL("create table vk_migration (_id integer primary key autoincrement, vk_track_id integer not null unique, vk_owner_id integer not null, artist text not null, title text not null, state integer not null default 0, track_id integer, FOREIGN KEY (track_id) REFERENCES tracks(_id));");
        }
        // Introduces playlist and track_playlist. It creates playlist with its three default rows,
        // moves the legacy membership rows marked -1 into playlist 1, and moves tracks with state
        // 1 in vk_migration into playlist 3. Playlist 3 is made visible only when it received
        // tracks.
        if(oldVersion < 12) {
            db.execSQL("DROP TABLE IF EXISTS playlists");
            db.execSQL("create table playlist (_id integer primary key autoincrement, shared_id text not null, name text not null, description text, color integer default 0, image_path text, position integer not null, version integer default 0, last_modify integer default 0, type integer not null, visible_for_user integer not null, need_download integer default 1, need_sync integer default 1); ");
            db.execSQL("DROP TABLE IF EXISTS logger");

            insertDefaultPlaylists(db);
            db.execSQL("CREATE TABLE track_playlist(track_id INTEGER NOT NULL, playlist_id INTEGER NOT NULL, position INTEGER NOT NULL,  UNIQUE (track_id, playlist_id), FOREIGN KEY (track_id) REFERENCES tracks(_id), FOREIGN KEY (playlist_id) REFERENCES playlist(_id) ON DELETE CASCADE); ");
            moveLegacyPlaylists(db);
            if (hasVkPlaylistTracks(db)) {
                setPlaylistVisibleForUser(db);
            }
        }
        // Adds the flag columns to tracks and play_history and re-normalizes for_search on every
        // track. The first failing statement skips the rest of the block, and its error is logged.
        if (oldVersion < 13) {
            try {
                addTrackFlags(db);
                addPlayHistoryFlags(db);
                updateForSearchValues(db);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        }

        // Runs only when search_history carries the flag columns. migrateSearchHistory rebuilds
        // that table without them. Adding the flags to play_history again fails when they already
        // exist, and that error is logged.
        if (oldVersion < 14 && hasSearchHistoryFlags(db)) {
            try {
                migrateSearchHistory(db);
                addPlayHistoryFlags(db);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        }

        // Holds only for stores at 13 or 14. Those lose track_playlist rows whose track_id has no
        // tracks row.
        if (oldVersion < 15 && (oldVersion == 13 || oldVersion == 14)) {
            removeOrphanTrackPlaylists(db);
        }

        // download_timestamp is what queryTracks sort 4 orders by. Rows that existed before it get
        // 0.
        if (oldVersion < 16) {
            try {
                db.execSQL("ALTER TABLE tracks ADD download_timestamp integer not null default 0;");
            } catch (Exception ignored) {}
        }

        if(oldVersion < 17) {
            try {
                db.execSQL("DROP TABLE IF EXISTS vk_migration");
            } catch (SQLException ex) {}
        }

        // Deletes playlists whose name is empty, together with their membership rows.
        if (oldVersion < 18) {
            try {
                removeUnnamedPlaylists(db);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        }

        // Gives every playlist a new color.
        if (oldVersion < 19) {
            try {
                updatePlaylistColors(db);
            } catch (SQLException ex) {
                Logger.logException(this, ex);
            }
        }

        // The lyric tables have the same shape onCreate uses. An error, for example a table that
        // already exists, is ignored.
        if (oldVersion < 20) {
            try {
                db.execSQL("create table track_lyric (track_id integer not null, lyric_id text not null, PRIMARY KEY (track_id, lyric_id));");
                db.execSQL("create table lyrics (_id integer primary key, type integer not null, lyric_text text not null);");
            } catch (SQLException ignored) {}
        }

        if (oldVersion < 21) {
            try {
                db.execSQL("create table explicit_content_tag (track INTEGER NOT NULL REFERENCES tracks(_id) ON DELETE CASCADE, name TEXT NOT NULL, UNIQUE(track,name));");
            } catch (SQLException ignored) {}
        }
    }

    /**
     * Playlists 1 and 2 get the secondary app color, and every other playlist gets a color from
     * PlaylistValues.pickRandomColor. When a pick equals the color given to the previous row in
     * cursor order, one more pick is made, so neighbours usually differ, though the second pick
     * can match again. Example for ids 1, 2, 5, 6: 1 and 2 get secondary, 5 draws A, and if 6 also
     * draws A it draws once more.
     */
    private void updatePlaylistColors(SQLiteDatabase db) {
        String[] projection = new String[]{"_id"};
        Cursor cursor = db.query("playlist", projection, null,
                null, null, null, null, null);

        if (cursor.moveToFirst()) {
            int id;
            int color = -1;

            ContentValues values = new ContentValues();
            do {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
                if (id == 1 || id == 2) {
                    color = App.instance.getResources().getColor(R.color.secondary);
                } else {
                    int newColor = PlaylistValues.pickRandomColor();

                    if (newColor == color) {
                        color = PlaylistValues.pickRandomColor();
                    } else {
                        color = newColor;
                    }
                }

                // One ContentValues is reused for every row, so it is cleared first.
                values.clear();

                values.put("color", color);

                db.update("playlist", values, "_id LIKE ? ", new String[]{String.valueOf(id)});
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Membership rows are deleted before the playlists. During an upgrade foreign keys are off, so
     * the cascade on playlist_id would not remove them.
     */
    private void removeUnnamedPlaylists(SQLiteDatabase db) {
        deleteTrackPlaylistsByPlaylistIds(db, getUnnamedPlaylistIds(db));
        deleteEmptyNamedPlaylists(db);
    }

    private void deleteEmptyNamedPlaylists(SQLiteDatabase db) {
        String whereClause = "name = ?";
        db.delete("playlist", whereClause, new String[]{""});
    }

    /**
     * Returns the ids as strings ready for selection arguments, or an empty list when no playlist
     * has an empty name.
     */
    private List<String> getUnnamedPlaylistIds(SQLiteDatabase db) {
        String[] columns = {"_id"};
        String selection = "name = ?";
        String[] selectionArgs = {""};

        Cursor query = db.query(true, "playlist", columns, selection,
                selectionArgs, null, null, null, null);

        List<String> emptyPlaylistIds = new ArrayList<>();
        if (query.moveToFirst()) {
            do {
                emptyPlaylistIds.add(String.valueOf(query.getInt(query.getColumnIndex("_id"))));
            } while (query.moveToNext());
        }

        query.close();
        return emptyPlaylistIds;
    }

    /**
     * An empty list deletes nothing.
     */
    private void deleteTrackPlaylistsByPlaylistIds(SQLiteDatabase db, List<String> ids) {
        String whereClause = "playlist_id = ?";
        // The clause has a single placeholder, so each id is deleted separately
        for (String id : ids) {
            db.delete("track_playlist", whereClause, new String[]{id});
        }
    }

    /**
     * Walks each distinct track_id in track_playlist and deletes all of its membership rows when
     * tracks has no row with that _id. For example, rows (7, 1) and (7, 3) with no track 7 are
     * both removed by one delete.
     */
    private void removeOrphanTrackPlaylists(SQLiteDatabase db) {
        String[] projection = new String[]{"track_id"};
        Cursor cursor = db.query(true, "track_playlist", projection,
                null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            int trackId;

            do {
                trackId = cursor.getInt(cursor.getColumnIndex("track_id"));
                if (!trackExistsInTracks(db, trackId)) {
                    deleteTrackPlaylistsByTrackId(db, trackId);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    private void deleteTrackPlaylistsByTrackId(SQLiteDatabase db, int trackId) {
        String whereClause = "track_id".concat(" = ?");
        String[] whereArgs = new String[]{String.valueOf(trackId)};
        db.delete("track_playlist", whereClause, whereArgs);
    }

    /**
     * True when some tracks row has that _id. The cursor is closed even if the query throws.
     */
    private boolean trackExistsInTracks(SQLiteDatabase db, int id) {
        String[] projection = new String[]{"_id"};
        String selection = "_id".concat(" = ?");
        String[] selectionArgs = new String[]{String.valueOf(id)};
        Cursor query = null;
        try {
            query = db.query("tracks", projection, selection,
                    selectionArgs, null, null, null);

            return query.moveToNext();
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Opens a cursor over search_history, then drops and recreates the table and inserts each row
     * from the cursor without the two flag columns, so the insert fits the new schema. When the
     * table is empty nothing is dropped and its columns stay as they were.
     */
    private void migrateSearchHistory(SQLiteDatabase db) {
        String selectQuery = "SELECT * FROM ".concat("search_history");
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            db.execSQL("DROP TABLE search_history");
            db.execSQL("create table search_history (_id integer primary key autoincrement, search_query integer not null);");

            ContentValues values = new ContentValues();

            do {
                values.clear();
                DatabaseUtils.cursorRowToContentValues(c, values);
                values.remove("download_enabled");
                values.remove("playback_enabled");
                db.insert("search_history", null, values);
            } while (c.moveToNext());
        }

        c.close();
    }

    private boolean hasSearchHistoryFlags(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("PRAGMA table_info (search_history);", null);

        cursor.moveToFirst();

        String columnName;
        do {
            columnName = cursor.getString(cursor.getColumnIndex("name"));
            if (columnName.equals("download_enabled")
                    || columnName.equals("playback_enabled")) {
                break;
            }
        } while (cursor.moveToNext());

        cursor.close();

        return columnName.equals("download_enabled")
                || columnName.equals("playback_enabled");
    }

    /**
     * Each ALTER throws SQLException when the column already exists. Callers in onUpgrade catch
     * it.
     */
    private void addPlayHistoryFlags(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE play_history ADD download_enabled integer not null default 0;");
        db.execSQL("ALTER TABLE play_history ADD playback_enabled integer not null default 0;");
    }

    private void addTrackFlags(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE tracks ADD download_enabled integer not null default 0;");
        db.execSQL("ALTER TABLE tracks ADD playback_enabled integer not null default 0;");
    }

    /**
     * Rewrites for_search on every track with normalizeSearchText, row by row by _id. For example,
     * 'AC/DC - Back' becomes 'ac dc   back'.
     */
    private void updateForSearchValues(SQLiteDatabase db) {
        String projection = "SELECT " + "_id"
                + ", " + "for_search"
                + " FROM "
                + "tracks";

        Cursor cursor = db.rawQuery(projection, null);
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();

            int id;

            String idSelection = "_id".concat(" = ?");
            String[] whereArgs;

            do {
                values.clear();

                id = cursor.getInt(cursor.getColumnIndex("_id"));

                whereArgs = new String[] {String.valueOf(id)};

                values.put("for_search",
                        TrackDatabaseHelper.normalizeSearchText(cursor.getString(cursor.getColumnIndex(
                                "for_search"))));

                db.update("tracks", values, idSelection, whereArgs);
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Sets visible_for_user on playlist 3. The boolean is stored as 1.
     */
    public void setPlaylistVisibleForUser(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("visible_for_user", true);
        db.update("playlist", values, "_id = ?", new String[] {String.valueOf(3)});
    }

    /**
     * True when playlist 3 has at least one membership row.
     */
    public boolean hasVkPlaylistTracks(SQLiteDatabase db) {
        Cursor cursor = queryVkPlaylistTracks(db);
        boolean hasTracks = cursor.getCount() > 0;
        cursor.close();
        return hasTracks;
    }

    /**
     * The caller has to close the returned cursor.
     */
    public Cursor queryVkPlaylistTracks(SQLiteDatabase db) {
        return db.rawQuery("SELECT *  FROM track_playlist WHERE playlist_id = 3", null);
    }

    /**
     * Copies the legacy rows marked play_list_id -1 (set by migrateTrackPlaylistIds) into playlist
     * 1, then the tracks whose vk_migration state is 1 into playlist 3. Positions count from 0 in
     * each playlist and advance after each insert call that does not throw.
     */
    private void moveLegacyPlaylists(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT track_id FROM tracks_in_playlists WHERE play_list_id = -1", null);
        Cursor vkCursor;
        int position = 0;

        if (c.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                values.put("track_id", c.getInt(0));
                values.put("playlist_id", 1);
                values.put("position", position);

                try {
                    db.insert("track_playlist", null, values);
                    position++;
                } catch (Exception ex) {
                    Logger.logDebug("movePlaylists", "movePlaylists Exception - ");
                }
            } while (c.moveToNext());
        }
        c.close();

        vkCursor = db.rawQuery("SELECT track_id FROM vk_migration WHERE state = 1", null);

        position = 0;
        if (vkCursor.moveToFirst()) {
            do {
                ContentValues values = new ContentValues();
                values.put("track_id", vkCursor.getInt(0));
                values.put("playlist_id", 3);
                values.put("position", position);
                try {
                    db.insert("track_playlist", null, values);
                    position++;
                } catch (Exception ex) {
                    Logger.logDebug("movePlaylists", "movePlaylists Exception - ");
                }
            } while (vkCursor.moveToNext());
        }
        vkCursor.close();
    }

    /**
     * Inserts playlists with fixed ids 1, 2 and 3, which other methods hard-code: 1 is the
     * favorites list, 2 is the random order that queryTracks fills, and 3 is the playlist titled
     * by R.string.playlist_vk_music. Each one gets a new random UUID as its shared id.
     */
    private void insertDefaultPlaylists(SQLiteDatabase db) {
        PlaylistRecord favorite = new PlaylistRecord(1L, UUID.randomUUID().toString(),
                context.getResources().getString(R.string.playlist_favorite_name),
                App.instance.getResources().getColor(R.color.secondary), 1,
                0, true, true, false);
        PlaylistRecord random = new PlaylistRecord(2L, UUID.randomUUID().toString(),
                context.getResources().getString(R.string.tab_title_random),
                App.instance.getResources().getColor(R.color.secondary), 0,
                0, false, false, false);
        PlaylistRecord vkAudio = new PlaylistRecord(3L, UUID.randomUUID().toString(),
                context.getString(R.string.playlist_vk_music),
                Color.parseColor("#507299"), 2, 1, false, true, false);
        db.insert("playlist", null, PlaylistValues.playlistToValues(favorite));
        db.insert("playlist", null, PlaylistValues.playlistToValues(random));
        db.insert("playlist", null, PlaylistValues.playlistToValues(vkAudio));
    }

    /**
     * Gives the track a tracks row id first, inserting a new row when none matches, then adds the
     * membership row through the content provider. Adding to playlist 1 also marks the track and
     * its cached copy selected. A failed insert is logged. Once ensureTrackId succeeds, the
     * favorites cache is cleared whatever the outcome.
     */
    public void saveTrackToPlaylist(Track track, int playlistId) {
        if (!ensureTrackId(track)){
            return;
        }

        Logger.logDebug("SaveTrackInPlayList", "track - " + track.getDisplayName());

        PlaylistTrackRecord playlistRecord = new PlaylistTrackRecord(track.getRowId(), playlistId);
        try {
            context.getContentResolver().insert(DownloadContract.PlaylistTrackColumns.CONTENT_URI,
                    PlaylistTrackValues.playlistTrackToValues( playlistRecord));

            if (1 == playlistId) {
                setTrackSaved(track, true);
            }
        } catch (Exception e) {
            Logger.logException(this, e);
        }
        favoriteTrackIds.clear();
    }

    /**
     * Deletes by playlist id and row id through the content provider, so a track with no row id
     * matches no row. Removing from playlist 1 clears the selected flag on the track and its
     * cached copy. The favorites cache is cleared afterwards.
     */
    public void removeTrackFromPlaylist(Track track, int playlistId) {
        Logger.logDebug("RemoveTrackInPlayList", "track - "+ track.getDisplayName());

        String selection = "playlist_id = ? AND track_id = ?";
        String[] selectionArgs = {String.valueOf(playlistId), String.valueOf(track.getRowId())};

        ContentResolver resolver = App.instance.getContentResolver();
        resolver.delete(DownloadContract.PlaylistTrackColumns.CONTENT_URI, selection, selectionArgs);

        if (1 == playlistId) {
            setTrackSaved(track, false);
        }

        favoriteTrackIds.clear();
    }

    /**
     * If the track has no row id, it looks up the row by media and local id. findTrackRowId gives
     * 0 when no row or more than one row matches, and then a new row is inserted.
     */
    private boolean ensureTrackId(Track track) {
        // A positive row id means it is already known.
        if (track.getRowId() > 0) {
            return true;
        }

        long trackId = findTrackRowId(track.getMediaId(), track.getLocalId());
        if (trackId <= 0) {
            return insertTrack(track);
        }
        track.setRowId(trackId);
        return true;
    }

    /**
     * Inserts the track with its current values (trackContentValues also strips double quotes from
     * its title and artist). The resulting id is copied to the cached track stored under the same
     * key, and the method returns true only for a positive id.
     */
    private boolean insertTrack(final Track track) {
        final SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = trackContentValues(track);
        // insert returns -1 on failure. setRowId ignores that -1, so the track and the cached
        // track keep their previous row id, and false is returned.
        long id = database.insert("tracks", null, contentValues);
        track.setRowId(id);

        setTrackIdByPath(track.getKey(), id);

        return id > 0;
    }

    /**
     * Copies a row id to the cached track under the given key, if there is one.
     */
    private void setTrackIdByPath(String string, long id) {
        Track track = TrackCache.getInstance().getTrackByKey(string);
        if (track != null) {
            track.setRowId(id);
        }
    }

    /**
     * The selected flag marks favorites. The given track and the cached track with the same key
     * may be separate objects, so both are set.
     */
    public void setTrackSaved(Track track, boolean saved) {
        track.setSelected(saved);

        Track cacheTrack = TrackCache.getInstance().getTrackByKey(track.getKey());
        if (cacheTrack != null) {
            cacheTrack.setSelected(saved);
        }
    }

    /**
     * Empties playlist 2, so the next queryTracks call with sort 2 builds a new random order.
     */
    public void clearRandomPlaylist() {
        final SQLiteDatabase database = this.getWritableDatabase();
        int rows = database
                .delete("track_playlist", "playlist_id = 2", null);

        Logger.logDebug(TAG, "clearRandomList: deleted: " + rows);
    }

    /**
     * Under a lock on the set, fills favoriteTrackIds from playlist 1 on first use and answers
     * from the set afterwards. If the database cannot be opened, false is returned and the set
     * stays empty, so the next call tries again.
     */
    public boolean isTrackInFavorites(Track track) {
        synchronized (favoriteTrackIds) {

        if (favoriteTrackIds.isEmpty()) {

            SQLiteDatabase db;
            try {
                db = this.getReadableDatabase();
            } catch (SQLiteException e) {
                return false;
            }

            String selectQuery = "SELECT * FROM track_playlist WHERE playlist_id = 1";

            Cursor c = db.rawQuery(selectQuery, null);

            while(c.moveToNext()) {
                favoriteTrackIds.add(c.getLong(c.getColumnIndex("track_id")));
            }

            c.close();
        }

        // The tracks row _id is the value stored in track_playlist.track_id.
        return favoriteTrackIds.contains(track.getRowId());
        }
    }

    /**
     * Counts the membership rows of a playlist. playlistId is an int, so it can be placed directly
     * in the SQL text.
     */
    private int countPlaylistTracks(int playlistId) {
        String playListSelect = "SELECT track_id FROM track_playlist WHERE playlist_id = " + playlistId;
        Cursor c = this.getReadableDatabase().rawQuery(playListSelect, null);
        int count = c.getCount();
        c.close();

        return count;
    }

    /**
     * True when any tracks row has either path as local_path, including rows with a delete label.
     */
    public boolean existsLocalPath(String absolutePath, String internalPath) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM tracks WHERE (local_path = ?) OR (local_path = ?)";
        String[] args = new String[]{absolutePath, internalPath};
        Cursor c = db.rawQuery(selectQuery, args);

        int count = c.getCount();

        c.close();

        return count > 0;
    }

    /**
     * True when a row with the track's media and local ids has download_status READY.
     */
    public boolean isTrackReady(Track track) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM tracks WHERE track_id = ? AND owner_id = ? AND download_status = ?";
        String[] args = new String[]{String.valueOf(track.getMediaId()), String.valueOf(track.getLocalId()), String.valueOf(Track.DownloadState.READY.ordinal())};
        Cursor c;
        c = db.rawQuery(selectQuery, args);

        int count = c.getCount();

        c.close();

        return count > 0;
    }

    /**
     * Stores a downloaded track as READY. It tries a new row first. When the insert fails, for
     * example on a constraint, the existing row is updated instead. Returns the new row id, or -1
     * when an existing row was updated or any step threw.
     */
    public long saveTrack(Track track) {
        Logger.logDebug(TAG, "save Track " + track.getDisplayName() + " path: " + track.getPath());
        try {

            ContentValues contentValues = trackContentValues(track);

            SQLiteDatabase db = this.getWritableDatabase();
            contentValues.put("download_status", Track.DownloadState.READY.ordinal());

            long id = -1;
            try {
                // insertOrThrow throws on failure. The exception is dropped so that id stays -1
                // and the update path runs.
                id = db.insertOrThrow("tracks", null, contentValues);
            } catch (Exception e) {

            }
            if (id == -1) {
                // When the row stored under this path already has a media id, its title, artist
                // and for_search are left unchanged by the update below.
                TrackCursor trackCursor = findTrackByLocalPath(track.getPath());
                if (trackCursor.moveToFirst()) {
                    Track currentTrack = trackCursor.getCurrentTrack();
                    if (currentTrack.getMediaId() > 0) {
                        contentValues.remove("title");
                        contentValues.remove("artist");
                        contentValues.remove("for_search");
                    }
                }
                trackCursor.close();

                String condition;
                String[] conditionArgs = null;
                // Without a media id the row is found by path, and its track_id and bitrate are
                // kept. For example, media id 0 and path /x.mp3 update the rows where local_path
                // is /x.mp3, while media id 42 updates every row with track_id 42, whatever its
                // owner_id.
                if (track.getMediaId() <= 0) {
                    contentValues.remove("track_id");
                    contentValues.remove("bitrate");
                    condition = "local_path = ?";
                    conditionArgs = new String[]{track.getPath()};
                } else {
                    condition = "track_id = " + track.getMediaId();
                }
                db.update("tracks", contentValues, condition, conditionArgs);
            } else {
                // Only the insert path updates the track and its cached copy. After an update the
                // caller gets -1 and both objects keep their old row ids.
                track.setRowId(id);
                Track track1 = TrackCache.getInstance().getTrackByKey(track.getKey());
                if (track1 != null) {
                    track1.setPath(track.getPath());
                    track1.setDownloadState(Track.DownloadState.READY);
                    track1.setRowId(track.getRowId());
                }
            }
            return id;
        } catch (Exception e) {
            Logger.logException(this, e);
        }
        return -1;
    }

    /**
     * Sets image_local on one row. When the disk is full, the update is abandoned, the file at
     * imageLocal is deleted and 0 is logged as the result.
     */
    public void updateLocalImage(long id, String imageLocal) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("image_local", imageLocal);

        String where = "tracks._id = ?";
        String[] whereArgs = {String.valueOf(id)};
        int update = 0;
        try {
            update = db.update("tracks", values, where, whereArgs);
        } catch (SQLiteFullException e) {
            Logger.logExceptionForTag("updateLocalPicture", e);
            Tools.deleteFile(imageLocal);
        }
        Logger.logDebug("imageBug", "Result update imageLocal: " + update);
    }

    /**
     * Row for download_queue. localId is a tracks row id, because isQueued joins on tracks._id.
     */
    public static ContentValues queueContentValues(long localId, String queueName) {
        ContentValues values = new ContentValues();
        values.put("queue_name", queueName);
        values.put("track_id", localId);
        return values;
    }

    /**
     * lyrics row keyed by the lyric id, so the same lyric id maps to one row.
     */
    public static ContentValues lyricContentValues(LyricItem item) {
        ContentValues values = new ContentValues();
        values.put("_id", item.getLyricId());
        values.put("type", item.getType());
        values.put("lyric_text", item.getText());
        return values;
    }

    /**
     * Link row for track_lyric. trackId is joined against tracks.track_id, the media id, not the
     * row id.
     */
    public static ContentValues trackLyricContentValues(long trackId, LyricItem item) {
        ContentValues values = new ContentValues();
        values.put("track_id", trackId);
        values.put("lyric_id", item.getLyricId());
        return values;
    }

    /**
     * Builds the column values for a tracks row and also changes the track: a missing title or
     * artist name becomes empty, and double quotes are removed from both. for_search joins the
     * normalized artist and title with a space, so artist 'The Band' and title 'Song!' give 'the
     * band song'. Image columns are set only when non-empty, so an update with these values keeps
     * the stored images. delete_label is reset to 0 and download_status gets the current state's
     * ordinal.
     */
    public static ContentValues trackContentValues(Track track) {
        ContentValues contentValues = new ContentValues();
        // track_id takes the media id and owner_id the local id. findTrackRowId, findLocalPath and
        // restoreTrack match on this pair.
        contentValues.put("track_id", track.getMediaId());

        contentValues.put("owner_id", track.getLocalId());
        if(track.getArtist().getId() != null)
            contentValues.put("artist_id", track.getArtist().getId());

        if (Tools.isEmptyText(track.getArtist().getName()))
            track.getArtist().setName("");
        if(Tools.isEmptyText(track.getTitle()))
            track.setTitle("");
        track.getArtist().setName(track.getArtist().getName().replace("\"", ""));
        track.setTitle(track.getTitle().replace("\"", ""));
        contentValues.put("artist", track.getArtist().getName());
        contentValues.put("title", track.getTitle());

        contentValues.put("for_search",
                normalizeSearchText(track.getArtist().getName())
                        .concat(" ")
                        .concat(normalizeSearchText(track.getTitle())));

        contentValues.put("bitrate", track.getBitrate());

        // where_from holds the track's quality value, and TrackCursor reads it back through
        // setQuality.
        contentValues.put("where_from", track.getQuality());

        contentValues.put("duration", track.getDurationText());
        if (!Tools.isEmptyText(track.getArtist().getImage100()))
        {
            contentValues.put("image100", track.getArtist().getImage100());
        }
        if (!Tools.isEmptyText(track.getArtist().getImage250()))
        {
            contentValues.put("image250", track.getArtist().getImage250());
        }
        if (!Tools.isEmptyText(track.getArtist().getImageBig()))
        {
            contentValues.put("image_big", track.getArtist().getImageBig());
        }
        if (!Tools.isEmptyText(track.getArtist().getImageLocal()))
        {
            contentValues.put("image_local", track.getArtist().getImageLocal());
        }
        contentValues.put("local_path", track.getPath());

        // The size column holds the rating string, and TrackCursor reads it back through
        // setRating.
        contentValues.put("size", track.getRating());

        contentValues.put("delete_label", 0);
        contentValues.put("download_status", track.getDownloadState().ordinal());
        return contentValues;
    }

    /**
     * download_timestamp is in seconds. queryTracks sort 4 shows the newest first.
     */
    public static ContentValues trackContentValuesWithTimestamp(Track track) {
        ContentValues contentValues = trackContentValues(track);
        contentValues.put("download_timestamp", Tools.currentTimeSeconds());
        return contentValues;
    }

    /**
     * Lowercases the text, turns every character that Java's \w does not match into a space, and
     * trims the ends. \w matches only ASCII letters, digits and underscore, so other letters
     * become spaces too, and inner runs of spaces are kept. For example, 'Hello-World!' gives
     * 'hello world'. Null or empty text is returned unchanged.
     */
    public static String normalizeSearchText(String string) {
        if (!TextUtils.isEmpty(string)) {
            return string.toLowerCase().replaceAll("[^\\w]", " ").trim();
        }

        return string;
    }

    /**
     * Lowercases the text and doubles each double quote, so 'A"b' gives 'a""b'. Text that
     * Tools.isEmptyText treats as empty is returned unchanged.
     */
    public static String escapeQuotes(String string) {
        if (!Tools.isEmptyText(string)) {
            return string.toLowerCase().replace("\"", "\"\"");
        }

        return string;
    }

    /**
     * Writes the track's attempts counter to count_listen. Tracks without a path or without a
     * positive row id are skipped, and errors are logged.
     */
    public void updateListenCount(Track track) {
        try {
            if (track.hasPath() && track.getRowId() > 0) {
                int countListen = track.getAttempts();
                ContentValues cv = new ContentValues();
                cv.put("count_listen", countListen);
                String where = "_id = " + track.getRowId();
                SQLiteDatabase db = this.getWritableDatabase();

                db.update("tracks", cv, where, null);
            }
        } catch (Exception ex) {
            Logger.logException(this, ex);
        }
    }

    /**
     * Removes the track from playlist 2, deletes its row and announces the removal. If
     * track_playlist still refers to the row and foreign keys reject the delete, the row is kept,
     * set to NOT_STARTED with an empty path, and no removal event is sent. In both cases the
     * cached track loses its path and becomes NOT_STARTED.
     */
    public void removeTrack(Track selectedTrack) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            removeTrackFromPlaylist(selectedTrack, 2);
            db.delete("tracks", "_id = ?",
                    new String[]{String.valueOf(selectedTrack.getRowId())});
            TrackEvents.onTrackRemoved(selectedTrack);
        } catch (SQLiteConstraintException e) {
            Logger.logDebug(TAG, "removeTrack: constraint error");
            SQLiteDatabase db = this.getWritableDatabase();
            markTrackNotStarted(db, selectedTrack.getRowId());
        }

        Track track = TrackCache.getInstance().getTrack(selectedTrack.getMediaId(), selectedTrack.getLocalId());
        if (track != null) {
            track.setPath("");
            track.setDownloadState(Track.DownloadState.NOT_STARTED);
        }
    }

    private void markTrackNotStarted(SQLiteDatabase db, long id) {

        ContentValues trackUpdatingCv = new ContentValues();
        trackUpdatingCv.put("download_status", Track.DownloadState.NOT_STARTED.ordinal());
        trackUpdatingCv.put("local_path", "");

        db.update("tracks", trackUpdatingCv, "_id = ?", new String[]{String.valueOf(id)});
    }

    // Not synchronized on the helper: a playlist write holds its transaction's connection while it
    // waits for the helper (getWritableDatabase), so a reader holding the helper while it waits for
    // that connection would block both for good.
    public String findLocalPath(final Track track) {
        // Loads the newest row without a delete label for the track's media and local ids, joined
        // with its lyrics, queue name and tags, and copies row id, path, download state, selected
        // flag and local image onto the given track. Returns the path, or null when no row exists.
        // TrackCursor returns the cached track when there is one, so the copied values can come
        // from that object rather than from the row.
        final SQLiteDatabase db = this.getReadableDatabase();

        // The media and local ids are numbers, so they go into the SQL text directly. GROUP BY
        // tracks.track_id folds the rows from the lyric and tag joins into one row per track with
        // GROUP_CONCAT lists, for example lyrics_list '11,0;12,1'.
        String selectQuery = "SELECT tracks.*, GROUP_CONCAT(track_lyric.lyric_id||','||lyrics.type,';') as lyrics_list, download_queue.queue_name,  GROUP_CONCAT(explicit_content_tag.name,';') as track_explicit_content_tag_names FROM " +
                "tracks LEFT OUTER JOIN download_queue ON tracks._id = download_queue.track_id LEFT JOIN track_lyric ON tracks.track_id = track_lyric.track_id LEFT JOIN lyrics ON lyrics._id = track_lyric.lyric_id LEFT JOIN explicit_content_tag ON explicit_content_tag.track = tracks._id WHERE tracks.delete_label = 0 AND tracks.track_id = "
                + track.getMediaId() + " AND tracks.owner_id = " +
                track.getLocalId() + " GROUP BY tracks.track_id ORDER BY tracks._id DESC";

        final Cursor rawQuery = db.rawQuery(selectQuery, null);

        final TrackCursor cursor = new TrackCursor(rawQuery);

        if (cursor.moveToFirst()) {
            final Track currentTrack = cursor.getCurrentTrack();
            if (currentTrack != null) {
                track.setRowId(currentTrack.getRowId());
                track.setPath(currentTrack.getPath());
                track.setDownloadState(currentTrack.getDownloadState());
                track.setSelected(currentTrack.isSelected());
                track.getArtist().setImageLocal(currentTrack.getArtist().getImageLocal());

                cursor.close();

                return currentTrack.getPath();
            }
        }

        cursor.close();
        return null;
    }

    /**
     * Returns tracks for a list, chosen by sort. -1 gives every READY track by row id, including
     * rows with a delete label, and ignores the search text. 5 orders by artist then title, 1 puts
     * the most listened first, 2 is the random playlist, 4 is the download list, and any other
     * value puts the newest row first. Apart from -1 and 4, rows must be READY with no delete
     * label. The caller closes the cursor.
     */
    public TrackCursor queryTracks(int sort, String query) {

        Cursor c;
        final SQLiteDatabase database = this.getReadableDatabase();

        String selection = "tracks.delete_label = 0  AND tracks.download_status = " + Track.DownloadState.READY.ordinal();
        // The query is normalized the same way for_search was built, so 'AC/DC' searches for 'ac
        // dc'. Only letters, digits, underscores and spaces are left to go into the LIKE pattern.
        query = TrackDatabaseHelper.normalizeSearchText(query);
        if (!Tools.isEmptyText(query)) {
            selection += " AND tracks.for_search LIKE \"%" + query + "%\"";
        }

        switch (sort) {
            case -1: {
                c = database
                        .rawQuery("SELECT tracks.*, GROUP_CONCAT(track_lyric.lyric_id||','||lyrics.type,';') as lyrics_list, "
                                + " GROUP_CONCAT(explicit_content_tag.name,';') as track_explicit_content_tag_names FROM "
                                + "tracks LEFT JOIN track_lyric ON tracks.track_id = track_lyric.track_id"
                                + " LEFT JOIN lyrics ON lyrics._id = track_lyric.lyric_id"
                                + " LEFT JOIN explicit_content_tag ON explicit_content_tag.track = tracks._id WHERE "
                                + "tracks.download_status = " + Track.DownloadState.READY.ordinal()
                                + " GROUP BY tracks.track_id"
                                + " ORDER BY _id ASC", null);
                break;
            }
            case 5:
                c = database
                        .rawQuery("SELECT tracks.*, GROUP_CONCAT(track_lyric.lyric_id||','||lyrics.type,';') as lyrics_list, "
                                + " GROUP_CONCAT(explicit_content_tag.name,';') as track_explicit_content_tag_names FROM "
                                + "tracks LEFT JOIN track_lyric ON tracks.track_id = track_lyric.track_id"
                                + " LEFT JOIN lyrics ON lyrics._id = track_lyric.lyric_id"
                                + " LEFT JOIN explicit_content_tag ON explicit_content_tag.track = tracks._id WHERE "
                                + selection
                                + " GROUP BY tracks.track_id" + " ORDER BY "
                                + "tracks.artist, tracks.title"
                                + " ASC", null);
                break;
            case 1:
                c = database
                        .rawQuery("SELECT tracks.*, GROUP_CONCAT(track_lyric.lyric_id||','||lyrics.type,';') as lyrics_list, "
                                + " GROUP_CONCAT(explicit_content_tag.name,';') as track_explicit_content_tag_names FROM "
                                + "tracks LEFT JOIN track_lyric ON tracks.track_id = track_lyric.track_id"
                                + " LEFT JOIN lyrics ON lyrics._id = track_lyric.lyric_id"
                                + " LEFT JOIN explicit_content_tag ON explicit_content_tag.track = tracks._id WHERE "
                                + selection + " GROUP BY tracks.track_id"
                                + " ORDER BY "
                                + "tracks.count_listen"
                                + " DESC", null);
                break;
            case 2: {
                // Fills playlist 2 only while it is empty. Each READY track gets as its position
                // the number of READY tracks with a smaller _id, and the rows are inserted in
                // random order. For example, READY tracks 3, 8 and 9 get positions 0, 1 and 2 and
                // might be inserted as 8, 3, 9.
                if (countPlaylistTracks(2) == 0) {
                    getWritableDatabase().execSQL("INSERT INTO track_playlist (track_id, playlist_id, position) "
                            + "\t\tSELECT a._id, 2, "
                            + "\t\t\t(SELECT count(*) FROM tracks b "
                            + "WHERE a._id > b._id \t\t\t\tAND b.download_status = " + Track.DownloadState.READY.ordinal() + ") "
                            + "\t\tFROM tracks a WHERE a.download_status = " + Track.DownloadState.READY.ordinal()
                            + "\t\tORDER BY RANDOM()");
                }

                // Ordering by track_playlist.rowid follows insertion order, which is the shuffled
                // order, not the position column.
                c = database.rawQuery("SELECT tracks.*, GROUP_CONCAT(track_lyric.lyric_id||','||lyrics.type,';') as lyrics_list, "
                        + " GROUP_CONCAT(explicit_content_tag.name,';') as track_explicit_content_tag_names FROM "
                        + "tracks INNER JOIN track_playlist"
                        + " ON tracks._id = track_playlist.track_id"
                        + " AND playlist_id = 2"
                        + " LEFT JOIN track_lyric ON tracks.track_id = track_lyric.track_id"
                        + " LEFT JOIN lyrics ON lyrics._id = track_lyric.lyric_id"
                        + " LEFT JOIN explicit_content_tag ON explicit_content_tag.track = tracks._id WHERE "
                        + selection + " GROUP BY tracks.track_id"
                        + " ORDER BY "
                        + "track_playlist.rowid", null);
                break;
            }

            // Lists every track that has entered the download flow, meaning any state but
            // NOT_STARTED: failed first, then queued, then ready, and within each the newest
            // download and row first. Any other state gets a NULL sort key, which SQLite places
            // before 0 in ascending order.
            case 4: {
                String stateSelection = !Tools.isEmptyText(query)
                        ? " AND tracks.for_search LIKE \"%" + query + "%\""
                        : "";
                c = database
                        .rawQuery("SELECT tracks.*, GROUP_CONCAT(track_lyric.lyric_id||','||lyrics.type,';') as lyrics_list, "
                                + " GROUP_CONCAT(explicit_content_tag.name,';') as track_explicit_content_tag_names FROM "
                                + "tracks LEFT JOIN track_lyric ON tracks.track_id = track_lyric.track_id"
                                + " LEFT JOIN lyrics ON lyrics._id = track_lyric.lyric_id"
                                + " LEFT JOIN explicit_content_tag ON explicit_content_tag.track = tracks._id"
                                + " WHERE tracks.delete_label = 0"
                                + " AND tracks.download_status != " + Track.DownloadState.NOT_STARTED.ordinal()
                                + stateSelection
                                + " GROUP BY tracks.track_id"
                                + " ORDER BY CASE "
                                + "tracks.download_status"
                                + " WHEN " + Track.DownloadState.FAILED_LAST_DOWNLOAD.ordinal() + " THEN 0"
                                + " WHEN " + Track.DownloadState.QUEUED_FOR_DOWNLOAD.ordinal() + " THEN 1"
                                + " WHEN " + Track.DownloadState.READY.ordinal() + " THEN 2"
                                + " END"
                                + ", tracks.download_timestamp DESC, tracks._id DESC", null);
                break;
            }

            default:
                c = database.rawQuery("SELECT tracks.*, GROUP_CONCAT(track_lyric.lyric_id||','||lyrics.type,';') as lyrics_list, "
                        + " GROUP_CONCAT(explicit_content_tag.name,';') as track_explicit_content_tag_names FROM "
                        + "tracks"
                        + " LEFT JOIN track_lyric ON tracks.track_id = track_lyric.track_id"
                        + " LEFT JOIN lyrics ON lyrics._id = track_lyric.lyric_id"
                        + " LEFT JOIN explicit_content_tag ON explicit_content_tag.track = tracks._id WHERE "
                        + selection
                        + " GROUP BY tracks.track_id"
                        + " ORDER BY tracks._id DESC", null);
                break;
        }

        return new TrackCursor(c);
    }

    /**
     * LIKE treats % and _ in the path as wildcards and ignores case for ASCII letters. The
     * returned cursor is already on its first row. On error the exception is logged and a
     * TrackCursor wrapping null is returned.
     */
    public TrackCursor findTrackByLocalPath(String path) {

        Cursor c = null;
        try {
            String sql = "SELECT tracks.*"
                    + ", GROUP_CONCAT(track_lyric.lyric_id||','||lyrics.type,';') as lyrics_list,"
                    + " GROUP_CONCAT(explicit_content_tag.name,';') as track_explicit_content_tag_names FROM "
                    + "tracks"
                    + " LEFT JOIN track_lyric ON tracks.track_id = track_lyric.track_id"
                    + " LEFT JOIN lyrics ON lyrics._id = track_lyric.lyric_id"
                    + " LEFT JOIN explicit_content_tag ON explicit_content_tag.track = tracks._id"
                    + " WHERE local_path LIKE ? "
                    + " GROUP BY tracks.track_id";
            final SQLiteDatabase database = this.getReadableDatabase();
            final String[] strings = {path};
            c = database.rawQuery(sql, strings);
            c.moveToFirst();
            return new TrackCursor(c);
        } catch (Exception e) {
            Logger.logException(this, e);
            if(c != null) c.close();
        }
        return new TrackCursor((Cursor) null);
    }

    /**
     * Returns the row _id only when exactly one row has both ids. It returns 0 when none or
     * several match, and ensureTrackId then inserts a new row.
     */
    public long findTrackRowId(long mediaId, long localId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM tracks WHERE track_id = ? AND owner_id = ?",
                new String[]{String.valueOf(mediaId), String.valueOf(localId)});

        long result = 0;
        if (cursor != null) {
            if (cursor.getCount() == 1) {
                if (cursor.moveToFirst()) {
                    result = cursor.getLong(cursor.getColumnIndex("_id"));
                }
            }

            cursor.close();
        }
        return result;
    }

    /**
     * True when the named queue holds at least one track whose download_status is not
     * FAILED_LAST_DOWNLOAD.
     */
    public boolean isQueued(String queueName) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM download_queue INNER JOIN tracks"
                + " ON tracks._id = download_queue.track_id"
                + " WHERE download_queue.queue_name = ?"
                + " AND tracks.download_status != ?", new String[]{queueName, String.valueOf(Track.DownloadState.FAILED_LAST_DOWNLOAD.ordinal())});

        boolean result = cursor != null && cursor.getCount() >= 1;

        if (cursor != null) cursor.close();

        return result;
    }

    /**
     * Reads the MediaStore audio row with the given _id and converts it with getMediaTrack.
     * Returns null when there is no such row or the row is not music.
     */
    public com.app.Track findMediaStoreTrack(int which) {

        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = android.provider.MediaStore.Audio.Media._ID + " = " + which;
        Cursor cursor = com.app.App.getAppContext().getContentResolver().query(uri, null, selection, null, null);

        TrackCursor tracks = new TrackCursor(cursor);

        com.app.Track track = null;
        if (tracks.moveToFirst()) {
            track = tracks.getMediaTrack();
        }

        tracks.close();

        return track;
    }

    /**
     * MediaStore content URIs use the authority "media".
     */
    private static boolean isMediaStoreUri(Uri uri) {
        return "media".equals(uri.getAuthority());
    }

    /**
     * Handles content URIs only. A MediaStore URI is looked up with its last path segment as the
     * _id. For any other provider, the display name is parsed for artist and title, and the path
     * is set to the resolved file path, or to the URI text when none is found. Other schemes, a
     * null scheme or a failed query give null.
     */
    public com.app.Track getTrackFromUri(Uri data) {
        if (data.getScheme() != null) {
            if (data.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {

                if (isMediaStoreUri(data)) {
                    return getInstance().findMediaStoreTrack(Integer.parseInt(data.getLastPathSegment()));
                }

                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(data, new String[] {
                            OpenableColumns.DISPLAY_NAME }, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        String filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        com.app.Track track = new com.app.Track(3);
                        track.parseFileName(filename);

                        final String absolutePath = UriUtils.getPath(context, data);

                        if (absolutePath != null) {
                            track.setPath(absolutePath);
                        } else {
                            track.setPath(data.toString());
                        }
                        return track;
                    }
                } catch (Exception ex) {
                    Logger.logDebug(TAG,"Не удалось получить Track из uri " + data);
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Used by the version 2 upgrade. It rewrites tracks_in_playlists rows, which are keyed by
     * media id, to hold the tracks row id and play_list_id -1. moveLegacyPlaylists later copies
     * those rows into playlist 1. For example, a row with track_id 500 for a track stored as _id 7
     * becomes (7, -1).
     */
    private Void migrateTrackPlaylistIds(SQLiteDatabase db) {
        String query = "SELECT tracks.*, tracks_in_playlists.play_list_id"
                + " FROM tracks"
                + " INNER JOIN tracks_in_playlists ON tracks.track_id = tracks_in_playlists.track_id ";
        TrackDatabaseHelper.TrackCursor trackCursor = new TrackDatabaseHelper.TrackCursor(db.rawQuery(query, null));

        if (trackCursor.moveToFirst()) {
            do {

                com.app.Track track = trackCursor.getCurrentTrack();

                ContentValues values = new ContentValues();
                values.put("track_id", track.getRowId());
                values.put("play_list_id", -1);
                db.update("tracks_in_playlists", values, "track_id = " + track.getMediaId(), null);
            } while (trackCursor.moveToNext());
        }

        trackCursor.close();

        return null;
    }

    /**
     * Repeated queries are stored again, and getSearchHistory removes the duplicates with
     * DISTINCT.
     */
    public void addSearchQuery(String query) {
        ContentValues values = new ContentValues();
        values.put("search_query", query);
        getWritableDatabase().insert("search_history", null, values);
    }

    /**
     * Returns each distinct query once, with no ORDER BY.
     */
    public ArrayList<String> getSearchHistory() {
        ArrayList<String> queries = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT DISTINCT search_query FROM search_history",
                null);

        if(cursor.moveToFirst()) {
            do {
                queries.add(cursor.getString(cursor.getColumnIndex("search_query")));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return queries;
    }

    /**
     * Удаляет все сохраненные запросы из таблицы search_history
     */
    public void clearSearchHistory() {
        getWritableDatabase().delete("search_history", null, null);
    }

    /**
     * Clears the delete label and sets the path again on every row with the track's media and
     * local ids. The number of rows changed is only logged.
     */
    public void restoreTrack(Track track) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("local_path", track.getPath());
        values.put("delete_label", 0);

        String restoreRowWhere = "track_id = ? AND owner_id = ?";
        int rows = db.update("tracks", values, restoreRowWhere,
                new String[]{String.valueOf(track.getMediaId()), String.valueOf(track.getLocalId())});

        Logger.logDebug(TAG, "Restore " + track.getDisplayName() + ": " + rows);
    }

    /**
     * Begins a transaction at once and returns a Completable that inserts the tags when
     * subscribed. On completion the transaction is marked successful, and on every end, including
     * error and disposal, it is ended, so an error rolls back the inserts. Only the Completable
     * ends the transaction, so it has to be subscribed.
     */
    public Completable saveExplicitTags(Long id, List<String> tags) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        return buildExplicitTagsCompletable(db, id, tags)
                .doOnComplete(() -> {
                    if (db.inTransaction()) db.setTransactionSuccessful();
                })
                .doFinally(() -> {
                    if (db.inTransaction()) db.endTransaction();
                });
    }

    /**
     * Inserts one explicit_content_tag row per tag for the given tracks row id. A tag the track
     * already has is skipped through CONFLICT_IGNORE. An empty list completes without writing.
     * Values are built before any insert, and the first insert that throws stops the rest and goes
     * to onError.
     */
    public Completable buildExplicitTagsCompletable(
            SQLiteDatabase db, Long id, List<String> tags
    ) {
        if (tags.isEmpty()) return Completable.create((CompletableOnSubscribe) e -> {
            finishTransaction(db, e.isDisposed(), e::onComplete);
        });
        return Completable.create((CompletableOnSubscribe) e -> {
            List<ContentValues> values = new ArrayList<>();
            for (String tag : tags) {
                values.add(explicitTagContentValues(id, tag));
            }
            try {
                for (ContentValues cv : values) {
                    db.insertWithOnConflict("explicit_content_tag", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                }
                finishTransaction(db, e.isDisposed(), e::onComplete);
            } catch (Exception ex) {
                finishTransaction(db, e.isDisposed(), () -> e.onError(ex));
            }
        });
    }

    /**
     * Runs the action while the subscriber is still there. After disposal it ends any open
     * transaction without marking it successful, which rolls it back.
     */
    public static void finishTransaction(
            SQLiteDatabase db, Boolean disposed, Action runnableAction
    ) throws Exception {
        if (!disposed) {
            runnableAction.run();
        } else if (db.inTransaction()) {
            db.endTransaction();
        }
    }

    /**
     * Row for explicit_content_tag. id is the tracks row id, which the cascade follows.
     */
    private static ContentValues explicitTagContentValues(Long id, String tag) {
        ContentValues cv = new ContentValues(2);
        cv.put("track", id);
        cv.put("name", tag);
        return cv;
    }

    /**
     * Gets the database through getReadableDatabase, which opens it if it is not already open,
     * closes it, then lets the base helper close.
     */
    @Override
    public synchronized void close() {
        Logger.logDebug("SQLiteHelper", "Close db");

        SQLiteDatabase dbHelper = this.getReadableDatabase();
        dbHelper.close();
        super.close();
    }

    /**
     * Playback state for a track just read from a row. The track the player holds is kept in
     * TrackCache and returned before any row is read, so a track built here has the state it was
     * created with (stopped).
     */
    public Track.PlaybackState getPlaybackState(Track track) {
        return track.getPlaybackState();
    }

    /**
     * Wraps a cursor over tracks rows or MediaStore audio rows and turns the current row into a
     * Track. Tracks from tracks rows are shared through TrackCache by media and local id, so
     * reading the same row twice returns the same object.
     */
    public static class TrackCursor extends CursorWrapper {
        /**
         * The cursor this wrapper delegates to. The list methods move it directly.
         */
        Cursor cursor;

        public TrackCursor(Cursor cursor) {
            super(cursor);
            this.cursor = cursor;
        }

        /**
         * Unwraps one level, so the field holds the inner cursor rather than the given wrapper.
         */
        public TrackCursor(CursorWrapper wrapper) {
            this(wrapper.getWrappedCursor());
        }

        /**
         * Continues from the current position. A cursor already moved to its first row, as
         * findTrackByLocalPath leaves it, therefore skips that row.
         */
        public List<Track> getAllTracks() {
            final List<Track> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(getCurrentTrack());
            }
            return result;
        }

        /**
         * Starts from the first row whatever the current position, and leaves out null tracks.
         */
        public List<Track> getNonNullTracks() {
            List<Track> result = new ArrayList<>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    Track currentTrack = getCurrentTrack();
                    if (currentTrack != null) {
                        result.add(currentTrack);
                    }
                } while (cursor.moveToNext());
            }
            return result;
        }

        /**
         * Returns null when the cursor is not on a row. A track already in TrackCache is returned
         * as it is, without reading the other columns. Only a new track is filled from the row,
         * after it has been added to the cache. If the cache rejects it, the track already cached
         * for those ids is the one that gets filled.
         */
        public Track getCurrentTrack() {
            if (cursor == null || isBeforeFirst() || isAfterLast()) return null;

            Track track;

            final long mediaId = getLong(getColumnIndex("track_id"));
            // Result sets without owner_id map to local id 0.
            final long localId = getColumnIndex("owner_id") != -1
                    ? getLong(getColumnIndex("owner_id"))
                    : 0;

            track = TrackCache.getInstance().getTrack(mediaId, localId);

            if (track == null) {
                track = new Track(3, mediaId, localId);

                try {
                    TrackCache.getInstance().put(track);
                } catch (IllegalArgumentException ex) {
                    Logger.logExceptionForTag(TAG, ex);
                    track = TrackCache.getInstance().getTrack(mediaId, localId);
                }

                // where_from is read only when the query returned it.
                if (getColumnIndex("where_from") != -1) {
                    track.setQuality(getInt(getColumnIndex("where_from")));
                }
                track.setRowId(getLong(getColumnIndex("_id")));
                track.getArtist().setId(getLong(getColumnIndex("artist_id")));
                track.getArtist().setName(getString(getColumnIndex("artist")));
                track.setTitle(getString(getColumnIndex("title")));
                track.setBitrate(getString(getColumnIndex("bitrate")));
                track.getArtist().setImage100(getString(getColumnIndex("image100")));
                track.getArtist().setImage250(getString(getColumnIndex("image250")));
                track.getArtist().setImageBig(getString(getColumnIndex("image_big")));
                track.getArtist().setImageLocal(getString(getColumnIndex("image_local")));
                track.setDurationText(getString(getColumnIndex("duration")));
                track.setPath(getString(getColumnIndex("local_path")));
                track.setRating(getString(getColumnIndex("size")));
                track.setAttempts(getInt(getColumnIndex("count_listen")));
                // The delete_label column is what fills setLastPlayed.
                track.setLastPlayed(getLong(getColumnIndex("delete_label")));
                track.setConstraintRules(createConstraintRules());
                if (getColumnIndex("download_status") != -1) {
                    // download_status is an enum ordinal, and a value outside the enum's range
                    // throws here.
                    track.setDownloadState(Track.DownloadState.values()[getInt(getColumnIndex("download_status"))]);
                }

                // Playback state comes from local storage for each newly built track.
                track.setPlaybackState(App.instance.getLocalStorage().getPlaybackState(track));

                // lyrics_list holds 'id,type' pairs joined by ';'. For example, '11,0;12,1' gives
                // LyricInfo (11, 0) and (12, 1). A pair that does not split into two numbers is
                // logged and skipped.
                String lyricsList[] = splitColumn("lyrics_list");
                List<LyricInfo> lyricsInfo = new ArrayList<>();
                for(String lyricInfo : lyricsList) {
                    String info[] = lyricInfo.split(",");
                    if (info.length == 2) {
                        try {
                            long lyricId = Long.valueOf(info[0]);
                            int type = Integer.valueOf(info[1]);
                            lyricsInfo.add(new LyricInfo(lyricId, type));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Logger.logDebug(TAG, "Wrong number format in db lyricsInfo");
                        }
                    } else {
                        Logger.logDebug(TAG, "Wrong values length in lyricsInfo");
                    }

                }
                track.setLyrics(lyricsInfo);

                // Tag names come as one ';'-joined string. A track without tags gets NULL from
                // GROUP_CONCAT, which becomes an empty list.
                String explicitTagNames[] = splitColumn("track_explicit_content_tag_names");
                track.setWarnings(new ArrayList<>(Arrays.asList(explicitTagNames)));
            }
            return track;
        }

        /**
         * Returns an empty array when the column is missing or NULL. String.split drops trailing
         * empty strings, so 'a;b;' gives two parts.
         */
        private String[] splitColumn(String columnName) {
            int column = getColumnIndex(columnName);
            if (column != -1) {
                String warnings = getString(column);
                if (warnings != null) {
                    final String[] strings = warnings.split(";");
                    return strings;
                }
            }
            return new String[0];
        }

        /**
         * Every track built from a row gets the same rules, made from the single flag 30.
         */
        private ConstraintRules createConstraintRules() {

            final ConstraintRules.Builder builder = new ConstraintRules.Builder();

            builder.addFlag(30);

            return builder.build();
        }

        /**
         * Builds a new Track that is not cached from a MediaStore audio row. Returns null for rows
         * not marked as music and on any error, which is logged. When the artist is the
         * placeholder '<unknown>', a title such as 'Artist - Song' is split at the first ' - '
         * into artist and title.
         */
        public Track getMediaTrack() {

            try {
                if (isBeforeFirst() || isAfterLast()) {
                    return null;
                }

                final boolean isMusic = getInt(getColumnIndex(android.provider.MediaStore.Audio.Media.IS_MUSIC)) == 1;

                if (isMusic) {

                    Track track = new Track(3);
                    track.getArtist().setName(getString(getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST)));
                    track.setTitle(track.cleanFileName(getString(getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE))));

                    if (track.getArtist().getName().equals("<unknown>")) {
                        String [] arr = track.getTitle().split(" - ", 2);
                        if (arr.length == 2) {
                            track.getArtist().setName(arr[0]);
                            track.setTitle(arr[1]);
                        }
                    }

                    // DURATION is in milliseconds and is cut to whole seconds before formatting,
                    // so 215400 ms gives 215.
                    track.setDurationText(DurationUtils.formatClock(getLong(getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION)) / 1000));

                    track.setPath(getString(getColumnIndex(android.provider.MediaStore.Audio.Media.DATA)));

                    // The size in megabytes is rounded half up to a whole number: 5767168 bytes /
                    // 1048576 = 5.5, which prints as '6'.
                    track.setRating(String.format("%.0f", getInt(getColumnIndex(MediaStore.Audio.Media.SIZE)) / 1048576f).replace(",", "."));

                    // Only files under 52428800 bytes (50 × 1048576) have their track key read
                    // from the file. Larger files skip the read.
                    if (getInt(getColumnIndex(MediaStore.Audio.Media.SIZE)) < 52428800) {
                        track.setKey(TrackParser.readTrackIdFromFile(track.getPath()));
                    }

                    return track;
                }
            }
            catch (Exception e) {
                Logger.logException(this, e);
            }

            return null;
        }
    }

}
