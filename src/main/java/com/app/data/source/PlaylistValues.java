/*
 * Builds ContentValues for playlist rows from a local record, from a server playlist, or from a
 * position alone. A new playlist gets a random UUID as its shared id and a random color from the
 * colors array resource. It then goes through the same mapping as stored records. Boolean fields
 * are written as integer 1 or 0 because ContentValues columns here are numeric flags.
 */
package com.app.data.source;

import android.content.ContentValues;
import android.content.res.TypedArray;

import com.app.App;
import com.app.data.Playlist2;
import com.app.data.PlaylistRecord;
import com.rumuz.app.R;

import java.util.Random;
import java.util.UUID;

public class PlaylistValues {

    /**
     * Reads the color array resource and picks one entry with a Random seeded from
     * System.nanoTime(). The TypedArray is recycled after the color is read so it goes back to the
     * resources.
     */
    public static int pickRandomColor() {
        TypedArray colors = App.instance.getResources().obtainTypedArray(R.array.colors);
        int randomValue = new Random(System.nanoTime()).nextInt(colors.length() - 1);
        int color = colors.getColor(randomValue, 0);
        colors.recycle();
        return color;
    }

    /**
     * Each call yields a fresh UUID, so two playlists with the same name still get distinct shared
     * ids.
     */
    public static ContentValues createPlaylistValues(PlaylistUserInfo playlistUserInfo) {
        int color = pickRandomColor();
        PlaylistRecord record = new PlaylistRecord(
                UUID.randomUUID().toString(),
                playlistUserInfo.getName(),
                color, 1, true, playlistUserInfo.getDescription(), false
        );
        return playlistToValues(record);
    }

    public static ContentValues playlistToValues(PlaylistRecord playlistRecord) {
        ContentValues values = new ContentValues();
        // -1 marks an id not yet assigned, so _id is left out of the values, as needed when
        // inserting a new row.
        if (playlistRecord.getId() != -1L) {
            values.put("_id", playlistRecord.getId());
        }
        values.put("shared_id", playlistRecord.getSharedId());
        values.put("name", playlistRecord.getName());
        values.put("color", playlistRecord.getColor());
        values.put("image_path", playlistRecord.getImagePath());
        values.put("description", playlistRecord.getDescription());

        // A -1 position is likewise left out, so the position column is not written at all.
        if (playlistRecord.getPosition() != -1) {
            values.put("position", playlistRecord.getPosition());
        }

        values.put("version", playlistRecord.getVersion());
        values.put("last_modify", playlistRecord.getLastModify());
        values.put("type", playlistRecord.getType());
        values.put("visible_for_user", playlistRecord.isVisibleForUser() ? 1 : 0);
        values.put("need_download", playlistRecord.isNeedDownload() ? 1 : 0);
        values.put("need_sync", playlistRecord.isNeedSync() ? 1 : 0);
        return values;
    }

    /**
     * Unlike playlistToValues, this writes _id and position unconditionally and takes the server's
     * values as they are.
     */
    public static ContentValues serverPlaylistToValues(Playlist2 pl) {
        ContentValues values = new ContentValues();
        values.put("_id", pl.getId());
        values.put("shared_id", pl.getSharedId());
        values.put("name", pl.getName());
        values.put("description", pl.getDescription());
        values.put("image_path", pl.getImagePath());
        values.put("color", pl.getColor());
        values.put("type", pl.getType());
        values.put("position", pl.getPosition());
        values.put("version", pl.getVersion());
        values.put("last_modify", pl.getLastModify());
        values.put("visible_for_user", pl.isVisibleForUser() ? 1 : 0);
        values.put("need_download", pl.isNeedDownload() ? 1 : 0);
        values.put("need_sync", pl.isNeedSync() ? 1 : 0);
        return values;
    }

    /**
     * Values with a single column, used to move a playlist without touching its other fields.
     */
    public static ContentValues positionToValues(int position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        return values;
    }
}
