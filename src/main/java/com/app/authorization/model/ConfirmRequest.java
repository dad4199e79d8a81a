/*
 * Request body pairing a code with a model string; Gson writes both under the names given, without
 * validating either.
 */
package com.app.authorization.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfirmRequest {
    @Expose
    @SerializedName("code")
    private final String code;
    @Expose
    @SerializedName("model")
    private final String model;

    public ConfirmRequest(String code, String model) {
        this.code = code;
        this.model = model;
    }
}
