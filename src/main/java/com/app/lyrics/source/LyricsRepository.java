package com.app.lyrics.source;

import android.util.LruCache;

import io.reactivex.Maybe;

import com.app.lyrics.LyricItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lyrics by their ids: from this run's cache when it holds them all, else from the device, else
 * from the music API; what is found is kept in the cache.
 */
public class LyricsRepository implements LyricsSource {

    private final LyricsSource remote;
    private final LyricsSource local;
    private final LruCache<Long, LyricItem> cache;

    public LyricsRepository(LyricsSource remote, LyricsSource local, LruCache<Long, LyricItem> cache) {
        this.remote = remote;
        this.local = local;
        this.cache = cache;
    }

    @Override
    public Maybe<List<LyricItem>> lyricsByIds(final List<Long> ids) {
        return Maybe.fromCallable(() -> {
            List<LyricItem> items = new ArrayList<>();
            for (Long id : ids) {
                LyricItem item = cache.get(id);
                if (item == null) {
                    return null;
                }
                items.add(item);
            }
            return items;
        }).switchIfEmpty(local.lyricsByIds(ids).filter(items -> items.size() == ids.size()))
                .switchIfEmpty(remote.lyricsByIds(ids))
                .doOnSuccess(items -> {
                    for (LyricItem item : items) {
                        cache.put(item.getLyricId(), item);
                    }
                });
    }
}
