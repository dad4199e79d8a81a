package com.app.loader.strategy.callback;

import com.app.api.model.ArtistContent;

/**
 * Receives one search page: its tracks, paging, the artist found and the suggestions.
 */
public interface SearchCallback {
    /**
     * @param isSuccess which of the two completion paths ended the load.
     * @param content   the loaded page, may be null.
     */
    void onArtistLoaded(boolean isSuccess, ArtistContent content);
}
