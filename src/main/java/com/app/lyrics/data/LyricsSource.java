package com.app.lyrics.data;

import android.content.ContentResolver;
import android.database.Cursor;

import com.app.lyrics.LyricItem;
import com.app.lyrics.LyricsContentProvider;
import com.app.tools.TrackDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The lyrics kept on the device, read and written through LyricsContentProvider.
 */
public class LyricsSource {
    private final ContentResolver resolver;

    public LyricsSource(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The stored lyrics among the given ids, in the order the store gives them.
     */
    public List<LyricItem> loadByIds(List<Long> lyricIds) {
        List<LyricItem> items = new ArrayList<>();
        if (lyricIds == null || lyricIds.isEmpty()) {
            return items;
        }
        String[] args = new String[lyricIds.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(lyricIds.get(i));
        }
        Cursor cursor = resolver.query(LyricsContentProvider.databaseUri, null, null, args, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    items.add(new LyricItem(
                            cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                            cursor.getString(cursor.getColumnIndexOrThrow("lyric_text"))));
                }
            } finally {
                cursor.close();
            }
        }
        return items;
    }

    public List<Long> lyricIdsOfTrack(long trackId) {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = resolver.query(LyricsContentProvider.trackLyricUri, null, "track_id = ?",
                new String[]{String.valueOf(trackId)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        return ids;
    }

    public void save(long trackId, List<LyricItem> items) {
        for (LyricItem item : items) {
            resolver.insert(LyricsContentProvider.databaseUri, TrackDatabaseHelper.lyricContentValues(item));
            resolver.insert(LyricsContentProvider.trackLyricUri, TrackDatabaseHelper.trackLyricContentValues(trackId, item));
        }
    }
}
