package com.app.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the autocomplete request: the suggested search terms.
 */
public class Terms {

    @Expose
    @SerializedName("terms")
    private List<String> terms;

    public List<String> getTerms() {
        return terms;
    }
}
