/*
 * Holder that bundles link params, preview data and the target url into one LinkRequestParams, the
 * single argument of LinkGenerator.createLink. Values are stored as given, with no null checks.
 */
package com.app.deeplink.model;

public class LinkRequest implements LinkRequestParams {

    private LinkParams params;
    private LinkData data;
    private String url;

    public LinkRequest(LinkParams params, LinkData data, String url) {
        this.params = params;
        this.data = data;
        this.url = url;
    }

    @Override
    public LinkParams getParams() {
        return params;
    }

    @Override
    public LinkData getData() {
        return data;
    }

    @Override
    public String getUrl() {
        return url;
    }

}
