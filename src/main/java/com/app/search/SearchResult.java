/*
 * Holds what one track search produced for the view: the paged track list, the matched artist and
 * the suggestion strings. SearchModel builds it, and SearchPresenter reads it through the getters.
 */
package com.app.search;

import com.app.Track;
import com.app.api.Artist;
import com.app.paging.PagedTracks;

import java.util.List;

public class SearchResult {
    private PagedTracks<Track> tracks;
    private Artist artist;
    private List<String> suggestions;

    public SearchResult(PagedTracks<Track> tracks, Artist artist, List<String> suggestions) {
        this.tracks = tracks;
        this.artist = artist;
        this.suggestions = suggestions;
    }

    public PagedTracks<Track> getTracks() {
        return tracks;
    }

    public Artist getArtist() {
        return artist;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }
}
