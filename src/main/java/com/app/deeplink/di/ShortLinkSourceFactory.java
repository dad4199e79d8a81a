/*
 * Dagger-style factory that asks DeepLinkModule for a ShortLinkSource on every get call, so each
 * call yields a new ShortLinkCreator.
 */
package com.app.deeplink.di;

import com.app.deeplink.ShortLinkSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShortLinkSourceFactory implements Factory<ShortLinkSource> {

    private final DeepLinkModule module;

    public ShortLinkSourceFactory(DeepLinkModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ShortLinkSource get() {
        return createShortLinkSource();
    }

    public ShortLinkSource createShortLinkSource() {
        // If the module returns null, the call fails here with the given message, so null is never
        // injected.
        return Preconditions.checkNotNull(
                module.provideShortLinkSource(),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static Factory<ShortLinkSource> create(DeepLinkModule module) {
        return new ShortLinkSourceFactory(module);
    }

}
