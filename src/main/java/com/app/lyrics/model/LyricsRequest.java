package com.app.lyrics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Asks the lyrics request for the texts of the given lyric ids.
 */
public class LyricsRequest {

    @Expose
    @SerializedName("lyricsIds")
    private final List<Long> lyricsIds;

    public LyricsRequest(List<Long> lyricsIds) {
        this.lyricsIds = lyricsIds;
    }

    public List<Long> getLyricsIds() {
        return lyricsIds;
    }
}
