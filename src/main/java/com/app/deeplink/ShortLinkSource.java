/*
 * Contract for shortening a URL asynchronously and delivering the short form as a Single.
 */
package com.app.deeplink;

import io.reactivex.Single;

public interface ShortLinkSource {
    Single<String> shortenLink(String url);
}
