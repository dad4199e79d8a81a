/*
 * Abstracts lyric lookup, loading and request tracking per track. loadLyrics may emit a list,
 * complete empty, or fail.
 */
package com.app.lyrics;

import io.reactivex.Maybe;

import com.app.Track;
import com.app.analytics.EventLogger;

import java.util.List;

public interface LyricsSource {

    boolean isCached(Track track);

    boolean hasStoredLyrics(Track track);

    void requestLyrics(Track track, EventLogger sender);

    Maybe<List<LyricItem>> loadLyrics(Track track);

}
