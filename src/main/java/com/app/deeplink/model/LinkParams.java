/*
 * An int id and a host, which DeepLinkGenerator uses for the link's Android parameters.
 */
package com.app.deeplink.model;

public interface LinkParams {

    int getId();

    String getHost();
}
