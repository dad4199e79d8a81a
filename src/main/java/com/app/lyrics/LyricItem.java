/*
 * Holds one lyric entry as Gson maps it from JSON, reading the id, lyricType and text keys into
 * the fields below. @Expose marks each field for Gson when Gson is configured to require it. Only
 * the text can change after construction.
 */
package com.app.lyrics;

public class LyricItem {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("id")
    private long lyricId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("lyricType")
    private int type;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("text")
    private String text;

    public LyricItem(long lyricId, int type, String text) {
        this.lyricId = lyricId;
        this.type = type;
        this.text = text;
    }

    public long getLyricId() {
        return lyricId;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
