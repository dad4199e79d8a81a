package com.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the feedback request.
 */
public class StatusResponse {

    @Expose
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
