package com.app.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of "hello" (a one-time code) and of "auth" (the access token).
 */
public class TokenResponse {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("token")
    private String token;

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
