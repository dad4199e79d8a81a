/*
 * Dagger-style factory that asks DeepLinkModule for a LinkGenerator on every get call, so each
 * call yields a new DeepLinkGenerator.
 */
package com.app.deeplink.di;

import com.app.deeplink.LinkGenerator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LinkGeneratorFactory implements Factory<LinkGenerator> {

    private final DeepLinkModule module;

    public LinkGeneratorFactory(DeepLinkModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public LinkGenerator get() {
        return createLinkGenerator();
    }

    public LinkGenerator createLinkGenerator() {
        // If the module returns null, the call fails here with the given message, so null never
        // reaches the consumer.
        return Preconditions.checkNotNull(
                module.provideLinkGenerator(),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static Factory<LinkGenerator> create(DeepLinkModule module) {
        return new LinkGeneratorFactory(module);
    }
}
