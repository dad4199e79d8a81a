package com.app.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the play request: the rights and stream URL plus the ring-back tone URL; empty when
 * the request failed.
 */
public class ContentRightsWithRbt extends ContentRightsResponse {

    @Expose
    @SerializedName("rbtUrl")
    private String rbtUrl;

    public String getRbtUrl() {
        return rbtUrl;
    }
}
