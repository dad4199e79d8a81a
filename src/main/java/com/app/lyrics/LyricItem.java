package com.app.lyrics;

/**
 * Carries the text that LyricInfo lacks. DefaultLyricsSource copies only id and type into
 * LyricInfo.
 */
public class LyricItem {

    @com.google.b.a.a_2
    @com.google.b.a.c_2(a="id")
    private long lyricId;
    @com.google.b.a.a_2
    @com.google.b.a.c_2(a="lyricType")
    private int type;
    @com.google.b.a.a_2
    @com.google.b.a.c_2(a="text")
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

    /**
     * Text is the only field that can change after construction.
     */
    public void setText(String text) {
        this.text = text;
    }

}
