/*
 * Contract that LiveSetTracksComponent implements to fill a PublishedLiveSetTracksActivity's
 * dependencies.
 */
package com.app.livesets.di;

import com.app.livesets.presentation.PublishedLiveSetTracksActivity;

public interface PublishedLiveSetTracksInjector {
    void inject(PublishedLiveSetTracksActivity tracks);
}
