package com.app.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Answer of the options request: the server's settings for the app, by name.
 */
public class Options {

    @Expose
    @SerializedName("options")
    private Map<String, String> options;

    public Map<String, String> getOptions() {
        return options;
    }
}
