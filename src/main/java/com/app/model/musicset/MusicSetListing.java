package com.app.model.musicset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the music set list.
 */
public class MusicSetListing {

    @Expose
    @SerializedName("page")
    private int page;
    @Expose
    @SerializedName("pagesCount")
    private int pagesCount;
    @Expose
    @SerializedName("list")
    private List<MusicSetBean> musicSets;

    public int getPage() {
        return page;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public List<MusicSetBean> getMusicSets() {
        return musicSets;
    }
}
