package com.app.data;

import android.content.res.Resources;
import android.database.Cursor;

import com.app.Track;
import com.app.data.source.PlaylistTypes;
import com.app.playlist.expanded.PlaylistContent;
import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A playlist as the lists show it: a row of the playlists query of PlaylistProvider, with its
 * track count in the _count column.
 */
public class Playlist implements PlaylistContent {

    private final long id;
    private final String name;
    private final String description;
    private final int color;
    private final String imagePath;
    private final boolean downloadEnabled;
    private final int trackCount;
    private final int version;

    public Playlist(long id, String name, String description, int color, String imagePath,
                    boolean downloadEnabled, int trackCount, int version) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.color = color;
        this.imagePath = imagePath;
        this.downloadEnabled = downloadEnabled;
        this.trackCount = trackCount;
        this.version = version;
    }

    /**
     * Reads the cursor's current row. Columns the query did not select keep their defaults. The
     * built-in favorites and VK playlists are named from the resources, so their names follow the
     * device language rather than the one they were created in.
     */
    public static Playlist fromCursor(Cursor cursor, Resources resources) {
        long id = getLong(cursor, "_id", -1L);
        String name = getString(cursor, "name");
        if (id == PlaylistTypes.FAVORITES) {
            name = resources.getString(R.string.playlist_favorite_name);
        } else if (id == PlaylistTypes.VK) {
            name = resources.getString(R.string.playlist_vk_music);
        }
        return new Playlist(id,
                name,
                getString(cursor, "description"),
                (int) getLong(cursor, "color", 0),
                getString(cursor, "image_path"),
                getLong(cursor, "need_download", 0) == 1,
                (int) getLong(cursor, "_count", 0),
                (int) getLong(cursor, "version", 0));
    }

    /**
     * Reads the rows from the current one to the end; a cursor not moved yet is read from its
     * first row.
     */
    public static List<Playlist> listFromCursor(Cursor cursor, Resources resources) {
        List<Playlist> playlists = new ArrayList<>(cursor.getCount());
        if (cursor.isBeforeFirst() && !cursor.moveToFirst()) {
            return playlists;
        }
        while (!cursor.isAfterLast()) {
            playlists.add(fromCursor(cursor, resources));
            cursor.moveToNext();
        }
        return playlists;
    }

    private static long getLong(Cursor cursor, String column, long defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index != -1 && !cursor.isNull(index) ? cursor.getLong(index) : defaultValue;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index != -1 ? cursor.getString(index) : null;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getColor() {
        return color;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isDownloadEnabled() {
        return downloadEnabled;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public int getVersion() {
        return version;
    }

    /** The first letter of the name, upper case, shown on playlists without a cover. */
    public String getLetter() {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        return name.trim().substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /** A playlist row carries no tracks of its own; an expanded playlist does. */
    @Override
    public List<Track> getTracks() {
        return null;
    }

    @Override
    public int getViewType() {
        return 1025;
    }
}
