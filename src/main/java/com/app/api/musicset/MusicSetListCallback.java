/*
 * Receives either the loaded music-set page or an error message.
 */
package com.app.api.musicset;

import com.app.model.musicset.MusicSetListing;

public interface MusicSetListCallback {

    void onListingLoaded(MusicSetListing listing);

    void onError(String errorMessage);

}
