/*
 * Everything needed to build one link: its params, its preview data and its target url.
 */
package com.app.deeplink.model;

public interface LinkRequestParams {

    LinkParams getParams();

    LinkData getData();

    String getUrl();
}
