/*
 * One session entry read by Gson with device id, model and ip; fields missing from the JSON stay
 * null.
 */
package com.app.authorization.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceSession {
    @Expose
    @SerializedName("deviceId")
    private String deviceId;
    @Expose
    @SerializedName("model")
    private String model;
    @Expose
    @SerializedName("ip")
    private String ip;

    public String getModel() {
        return model;
    }

    public String getIp() {
        return ip;
    }
}
