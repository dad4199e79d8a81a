package com.app.lyrics.model;

import com.app.lyrics.LyricItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The lyric texts answered by the lyrics requests.
 */
public class LyricsResponse {

    @Expose
    @SerializedName("lyricsList")
    private List<LyricItem> lyrics;

    public List<LyricItem> getLyrics() {
        return lyrics;
    }
}
