package com.app.model;

import com.app.Track;
import com.app.api.PageInfo;

import java.util.List;

/**
 * One loaded page of tracks with its paging state (null for lists that have no pages).
 */
public class Tracks {

    private final List<Track> tracks;
    private final PageInfo pageList;

    public Tracks(List<Track> tracks, PageInfo pageList) {
        this.tracks = tracks;
        this.pageList = pageList;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public PageInfo getPageList() {
        return pageList;
    }
}
