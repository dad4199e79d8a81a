/*
 * Fills a ConductorActivity's injected members from the deep-link graph.
 */
package com.app.deeplinks.injection;

import com.app.deeplinks.ui.ConductorActivity;

public interface DeepLinkInjector {
    void inject(ConductorActivity activity);
}
