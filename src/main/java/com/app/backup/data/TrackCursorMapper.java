/*
 * Turns rows from two track cursors into TrackBackupObject instances, reusing earlier results
 * through an id-keyed cache. fromCursor reads a row keyed by track_id, builds the object and
 * stores it in the cache. fromExternalCursor reads a row keyed by external_id and looks in the
 * same cache but never adds to it. Because both share one cache, an external id equal to a cached
 * track id returns that cached track. clearCache empties it.
 */
package com.app.backup.data;

import android.database.Cursor;
import android.util.SparseArray;

import com.app.tools.time.DurationUtils;

public class TrackCursorMapper {

    /**
     * Keyed by track id; entries live as long as this mapper unless clearCache is called.
     */
    private SparseArray<TrackBackupObject> trackCache = new SparseArray<>();

    public TrackBackupObject fromCursor(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("track_id"));
        // A cached track wins over the current row, so a track id seen twice, e.g. in two
        // playlists, yields one shared object and the second row is not read.
        if (trackCache.get(id) != null) {
            return trackCache.get(id);
        }
        // The value from DurationUtils.parseClock is multiplied by 1000L, so 215 becomes 215000.
        TrackBackupObject trackBackupObject = new TrackBackupObject(
                id,
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("artist")),
                cursor.getInt(cursor.getColumnIndex("artist_id")),
                cursor.getString(cursor.getColumnIndex("for_search")),
                cursor.getString(cursor.getColumnIndex("size")),
                cursor.getString(cursor.getColumnIndex("bitrate")),
                1000l * DurationUtils.parseClock(cursor.getString(cursor.getColumnIndex("duration"))),
                cursor.getString(cursor.getColumnIndex("image100")),
                cursor.getString(cursor.getColumnIndex("image250")),
                cursor.getString(cursor.getColumnIndex("image_big")),
                cursor.getString(cursor.getColumnIndex("image_local")),
                cursor.getInt(cursor.getColumnIndex("download_enabled")) == 1,
                cursor.getInt(cursor.getColumnIndex("playback_enabled")) == 1
        );
        // Only this path fills the cache.
        cacheTrack(trackBackupObject);
        return trackBackupObject;
    }

    private void cacheTrack(TrackBackupObject trackBackupObject) {
        trackCache.put(trackBackupObject.getId(), trackBackupObject);
    }

    public TrackBackupObject fromExternalCursor(Cursor cursor) {
        int externalId = cursor.getInt(cursor.getColumnIndex("external_id"));
        // Checks the same cache with the external id, so it can return a track built by
        // fromCursor.
        if (trackCache.get(externalId) != null) {
            return trackCache.get(externalId);
        }
        // Result is not cached; artist id is 0, size and local image are null, and the int
        // duration times 1000 turns 180 into 180000.
        return new TrackBackupObject(
                externalId,
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("artist_name")),
                0,
                cursor.getString(cursor.getColumnIndex("for_search")),
                null,
                String.valueOf(cursor.getInt(cursor.getColumnIndex("bitrate"))),
                cursor.getInt(cursor.getColumnIndex("duration")) * 1000,
                cursor.getString(cursor.getColumnIndex("image100")),
                cursor.getString(cursor.getColumnIndex("image250")),
                cursor.getString(cursor.getColumnIndex("image_big")),
                null,
                cursor.getInt(cursor.getColumnIndex("download_enabled")) == 1,
                cursor.getInt(cursor.getColumnIndex("playback_enabled")) == 1
        );
    }

    /**
     * After this, every later call reads its row again.
     */
    public void clearCache() {
        trackCache.clear();
    }

}
