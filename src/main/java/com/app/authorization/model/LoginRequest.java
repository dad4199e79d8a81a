/*
 * Login request body serialized by Gson. The field named deviceId holds a ConfirmRequest, so it is
 * written as a nested object with code and model under the "deviceId" key.
 */
package com.app.authorization.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @Expose
    @SerializedName("login")
    private final String login;
    @Expose
    @SerializedName("password")
    private final String password;
    @Expose
    @SerializedName("deviceId")
    private ConfirmRequest deviceId;

    public LoginRequest(String login, String password, ConfirmRequest deviceId) {
        this.login = login;
        this.password = password;
        this.deviceId = deviceId;
    }
}
