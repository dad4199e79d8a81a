package com.app.lyrics.data;

import android.util.LruCache;

import com.app.Track;
import com.app.lyrics.LyricItem;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Lyrics from the memory cache, then the device, then the music API.
 */
public class LyricsRepository {
    private final LyricsApiClient apiClient;
    private final LyricsSource localSource;
    private final LruCache<Long, LyricItem> cache;

    public LyricsRepository(LyricsApiClient apiClient, LyricsSource localSource, LruCache<Long, LyricItem> cache) {
        this.apiClient = apiClient;
        this.localSource = localSource;
        this.cache = cache;
    }

    /**
     * A track knows its lyrics when it carries lyric ids.
     */
    public boolean hasLyrics(Track track) {
        return track != null && track.getLyrics() != null && !track.getLyrics().isEmpty();
    }

    public Maybe<List<LyricItem>> loadByIds(final List<Long> lyricIds) {
        return Maybe.fromCallable(new Callable<List<LyricItem>>() {
            @Override
            public List<LyricItem> call() {
                List<LyricItem> found = new ArrayList<>();
                for (Long id : lyricIds) {
                    LyricItem item = cache.get(id);
                    if (item == null) {
                        return null;
                    }
                    found.add(item);
                }
                return found;
            }
        }).switchIfEmpty(Maybe.fromCallable(new Callable<List<LyricItem>>() {
            @Override
            public List<LyricItem> call() {
                List<LyricItem> stored = localSource.loadByIds(lyricIds);
                return stored.size() == lyricIds.size() ? stored : null;
            }
        })).switchIfEmpty(fetchLyrics(lyricIds));
    }

    public Maybe<List<LyricItem>> loadByTrackId(long trackId) {
        return apiClient.fetchByTrack(trackId);
    }

    /**
     * Always asks the music API.
     */
    public Maybe<List<LyricItem>> fetchLyrics(List<Long> lyricIds) {
        return apiClient.fetchByIds(lyricIds);
    }

    public void cacheLyrics(List<LyricItem> items) {
        for (LyricItem item : items) {
            cache.put(item.getLyricId(), item);
        }
    }

    public Completable saveTrackLyrics(final Track track, final List<LyricItem> items) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                localSource.save(track.getMediaId(), items);
            }
        });
    }
}
