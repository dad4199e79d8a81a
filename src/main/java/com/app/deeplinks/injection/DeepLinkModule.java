/*
 * Supplies the concrete deep-link resolver and the conductor presenter built around it. Each call
 * creates a new instance, with no caching.
 */
package com.app.deeplinks.injection;

import com.app.deeplinks.ArtistDeepLinkResolver;
import com.app.deeplinks.DeepLinkResolver;
import com.app.deeplinks.action.DeepLinkFactory;

public class DeepLinkModule {

    com.app.deeplinks.ui.ConductorContract.Presenter provideUiFactory(DeepLinkResolver resolver) {
        return new com.app.deeplinks.ui.ConductorPresenter(resolver);
    }

    DeepLinkResolver provideResolver(DeepLinkFactory factory) {
        return new ArtistDeepLinkResolver(factory);
    }
}
