/*
 * Creates the artist action for an id and the fallback action.
 */
package com.app.deeplinks.action;

public interface DeepLinkFactory {
    IdDeepLink artistLink(long id);

    UnknownDeepLink unknown();
}
