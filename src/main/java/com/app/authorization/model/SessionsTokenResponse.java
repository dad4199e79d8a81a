/*
 * Gson target combining a list of device sessions with a token; each getter returns null when its
 * key is missing from the JSON.
 */
package com.app.authorization.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SessionsTokenResponse {
    @Expose
    @SerializedName("sessions")
    private List<DeviceSession> sessions;
    @Expose
    @SerializedName("token")
    private String token;

    public List<DeviceSession> getSessions() {
        return sessions;
    }

    public String getToken() {
        return token;
    }
}
