/*
 * Builds the loader, remote source, message provider and track cache that the constraint screen
 * needs, from shared services and one Bundle of screen arguments. The source receives the Bundle
 * held here, plus the R.string.track text as its default failed-track name. The loader then
 * combines that source with the permission checker and the track cache.
 */
package com.app.constraints.di;

import android.content.res.Resources;
import android.os.Bundle;

import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.cache.TrackCache;
import com.app.constraints.loader.ConstraintLoader;
import com.app.constraints.loader.DefaultConstraintLoader;
import com.app.constraints.source.ConstraintSource;
import com.app.constraints.source.RemoteConstraintSource;
import com.app.constraints.notifier.text.MessageProvider;
import com.app.constraints.notifier.text.ResourceMessages;
import com.app.tools.PermissionChecker;
import com.app.tools.crypto.CipherHelper;
import com.rumuz.app.R;

public class ConstraintsModule {
    /**
     * Screen arguments given to each source built by provideSource; no other provider reads them.
     */
    private final Bundle bundle;

    public ConstraintsModule(Bundle bundle) {
        this.bundle = bundle;
    }

    ConstraintLoader provideLoader(ConstraintSource source, PermissionChecker connectivity, TrackCache trackRepository) {
        return new DefaultConstraintLoader(source, connectivity, trackRepository);
    }

    ConstraintSource provideSource(MainApi trackService, TokenStore tokenProvider, CipherHelper clientInfo, Resources resources) {
        return new RemoteConstraintSource(bundle, trackService, tokenProvider, clientInfo, resources.getString(R.string.track));
    }

    MessageProvider provideMessages(Resources resources) {
        return new ResourceMessages(resources);
    }

    /**
     * Uses TrackCache.getInstance() rather than constructing a cache here, so rule updates land in
     * that shared cache.
     */
    TrackCache provideTrackRepository() {
        return TrackCache.getInstance();
    }
}
