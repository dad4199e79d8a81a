/*
 * Supplies lyrics for a track by choosing between two repository lookups, and tracks lyric
 * requests in a local store. loadLyrics asks isCached first. If the repository already holds
 * lyrics for the track, it loads them by the lyric id kept on the track. Otherwise it loads by
 * media id, then copies the result onto the track, caches it and persists the track-lyric link.
 */
package com.app.lyrics;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.lyrics.data.LyricsRepository;
import com.app.lyrics.data.LyricsRequestStore;

import java.util.ArrayList;
import java.util.List;

public class DefaultLyricsSource implements LyricsSource {

    private LyricsRepository repository;
    private LyricsRequestStore localStore;

    public DefaultLyricsSource(LyricsRepository repository, LyricsRequestStore localStore) {
        this.repository = repository;
        this.localStore = localStore;
    }

    /**
     * Copies each item's id and type onto the track as LyricInfo entries; an empty result leaves
     * the track's existing lyrics untouched.
     */
    private void storeLyrics(Track track, List<LyricItem> items) {
        if (items.size() > 0) {
            List<LyricInfo> lyrics = new ArrayList<>();
            for (LyricItem lyric : items) {
                lyrics.add(new LyricInfo(lyric.getLyricId(), lyric.getType()));
            }
            track.setLyrics(lyrics);
        }
    }

    @Override
    public Maybe<List<LyricItem>> loadLyrics(final Track track) {
        if (isCached(track)) {
            List<Long> lyricIds = new ArrayList<>();
            // Only the first LyricInfo on the track is used, so this branch needs the track to
            // carry at least one entry, as storeLyrics sets in the other branch.
            lyricIds.add(track.getLyrics().get(0).lyricId);
            return repository.loadByIds(lyricIds)
                    .doOnSuccess(new io.reactivex.functions.Consumer<List<LyricItem>>() {
                        @Override
                        public void accept(List<LyricItem> items) throws Exception {
                            repository.cacheLyrics(items);
                        }
                    });

        } else {
            return repository.loadByTrackId(track.getMediaId())
                    .doOnSuccess(new io.reactivex.functions.Consumer<List<LyricItem>>() {
                        @Override
                        public void accept(List<LyricItem> items) throws Exception {
                            storeLyrics(track, items);
                            repository.cacheLyrics(items);
                            // The save runs on the io scheduler and its result and errors are not
                            // observed, so the emitted list does not wait for it.
                            repository.saveTrackLyrics(track, items).subscribeOn(Schedulers.io()).subscribe();
                        }
                    });
        }
    }

    @Override
    public boolean isCached(Track track) {
        return repository.hasLyrics(track);
    }

    @Override
    public void requestLyrics(Track track, EventLogger logger) {
        localStore.markRequested(track.getMediaId());

        StringCache cache = new StringCache();
        cache.put("id", String.valueOf(track.getMediaId()));
        cache.put("track_name", track.getDisplayName());
        logger.logEvent("track_text_request", cache);
    }

    @Override
    public boolean hasStoredLyrics(Track track) {
        // Reports whether requestLyrics has marked this track, not whether any lyric text exists.
        return localStore.isRequested(track.getMediaId());
    }

}
