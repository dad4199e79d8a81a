/*
 * Gson target for one page of music-set search results, mapping the JSON keys page, pagesCount and
 * list; only the list has a getter.
 */
package com.app.search;

import com.app.model.musicset.MusicSetBean;

import java.util.List;

public class MusicSetPage {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("page")
    private int pageNumber;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("pagesCount")
    private int totalPages;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("list")
    private List<MusicSetBean> musicSets;

    /**
     * Null when the JSON has no list key; MusicSetRepository turns that into an empty list.
     */
    public List<MusicSetBean> getMusicSets() {
        return musicSets;
    }
}
