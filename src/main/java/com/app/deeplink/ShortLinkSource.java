package com.app.deeplink;

import b.a.u;

/**
 * Shortens a full link asynchronously; the module provides ShortLinkCreator.
 */
public interface ShortLinkSource {
    u<String> shortenLink(String url);
}
