package com.app.lyrics.source;

import android.content.ContentResolver;
import android.database.Cursor;

import io.reactivex.Maybe;

import com.app.lyrics.LyricItem;
import com.app.lyrics.LyricsContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads lyrics through LyricsContentProvider: first from the texts it keeps in memory for the
 * tracks played, then from the lyrics table.
 */
public class ResolverLyricsSource implements LyricsSource {

    private final ContentResolver resolver;

    public ResolverLyricsSource(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public Maybe<List<LyricItem>> lyricsByIds(final List<Long> ids) {
        return Maybe.fromCallable(() -> {
            List<LyricItem> items = new ArrayList<>();
            List<String> stored = new ArrayList<>();
            for (Long id : ids) {
                Cursor cursor = resolver.query(LyricsContentProvider.cacheUri, null, null,
                        new String[]{String.valueOf(id)}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    items.add(new LyricItem(id, cursor.getInt(0), cursor.getString(1)));
                } else {
                    stored.add(String.valueOf(id));
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (!stored.isEmpty()) {
                Cursor cursor = resolver.query(LyricsContentProvider.databaseUri, null, null,
                        stored.toArray(new String[0]), null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        items.add(new LyricItem(cursor.getLong(cursor.getColumnIndex("_id")),
                                cursor.getInt(cursor.getColumnIndex("type")),
                                cursor.getString(cursor.getColumnIndex("lyric_text"))));
                    }
                    cursor.close();
                }
            }
            // Maybe.fromCallable completes empty on a null result.
            return items.isEmpty() ? null : items;
        });
    }
}
