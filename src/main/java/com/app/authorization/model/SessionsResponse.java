/*
 * Wraps a list of device sessions under "sessions"; the constructor keeps the caller's list
 * reference as passed.
 */
package com.app.authorization.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SessionsResponse {
    @Expose
    @SerializedName("sessions")
    private final List<DeviceSession> sessions;

    public SessionsResponse(List<DeviceSession> sessions) {
        this.sessions = sessions;
    }
}
