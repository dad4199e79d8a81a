package com.app.lyrics.source;

import io.reactivex.Maybe;

import com.app.lyrics.LyricItem;

import java.util.List;

/**
 * Lyrics looked up by their ids, as SqlitePlaylistTrackDataSource needs them to store a track's
 * lyrics together with the track.
 */
public interface LyricsSource {

    /**
     * The lyrics found for the ids; completes empty when none is found.
     */
    Maybe<List<LyricItem>> lyricsByIds(List<Long> ids);
}
