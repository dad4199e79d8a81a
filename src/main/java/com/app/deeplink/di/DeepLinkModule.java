/*
 * Supplies the deep-link implementations. Each provide method returns a new DeepLinkGenerator or
 * ShortLinkCreator, and the factories in this package call these methods.
 */
package com.app.deeplink.di;

import com.app.deeplink.DeepLinkGenerator;
import com.app.deeplink.LinkGenerator;
import com.app.deeplink.ShortLinkCreator;
import com.app.deeplink.ShortLinkSource;

public class DeepLinkModule {
    LinkGenerator provideLinkGenerator() {
        return new DeepLinkGenerator();
    }

    ShortLinkSource provideShortLinkSource() {
        return new ShortLinkCreator();
    }
}
