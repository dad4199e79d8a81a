/*
 * Preview content for a link; DeepLinkGenerator skips any getter that returns null.
 */
package com.app.deeplink.model;

public interface LinkData {

    String getTitle();

    String getImageUrl();

    String getUri();

}
