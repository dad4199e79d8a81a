/*
 * Link parameters with an id chosen by the caller and a host that is the same fixed string for
 * every instance.
 */
package com.app.deeplink.model;

public class FreeHostLinkParams implements LinkParams {

    private int id;

    public FreeHostLinkParams(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getHost() {
        return "music.example";
    }
}
