package com.app.api.model;

import com.app.Track;
import com.app.api.Artist;
import com.app.api.PageInfo;

import java.util.List;

/**
 * One page of a search: its tracks and paging, the artist found (or null) and the suggestions.
 */
public class ArtistContent {

    private final List<Track> tracks;
    private final PageInfo source;
    private final Artist artist;
    private final List<String> labels;

    public ArtistContent(List<Track> tracks, PageInfo source, Artist artist, List<String> labels) {
        this.tracks = tracks;
        this.source = source;
        this.artist = artist;
        this.labels = labels;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public PageInfo getSource() {
        return source;
    }

    public Artist getArtist() {
        return artist;
    }

    public List<String> getLabels() {
        return labels;
    }
}
