package com.app.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the download request: the stream URL and the track's rights as a bit set (the bits
 * of ConstraintRules).
 */
public class ContentRightsResponse {

    @Expose
    @SerializedName("url")
    protected String url;

    @Expose
    @SerializedName("rights")
    protected int rights;

    public String getUrl() {
        return url;
    }

    public int getRights() {
        return rights;
    }
}
