package com.app.search;

import com.app.model.musicset.MusicSetBean;

import java.util.List;

/**
 * musicSets has no initializer, so getMusicSets returns null unless it was set.
 */
public class MusicSetPage {
    @com.google.b.a.a_2
    @com.google.b.a.c_2(a = "page")
    private int pageNumber;
    @com.google.b.a.a_2
    @com.google.b.a.c_2(a = "pagesCount")
    private int totalPages;
    @com.google.b.a.a_2
    @com.google.b.a.c_2(a = "list")
    private List<MusicSetBean> musicSets;

    public List<MusicSetBean> getMusicSets() {
        return musicSets;
    }
}
