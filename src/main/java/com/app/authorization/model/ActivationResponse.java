/*
 * Gson target for a reply carrying an activation email and a token; fields are set reflectively,
 * so a getter returns null when its key is absent.
 */
package com.app.authorization.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivationResponse {
    @Expose
    @SerializedName("activationEmail")
    private String activationEmail;
    @Expose
    @SerializedName("token")
    private String token;

    public String getActivationEmail() {
        return activationEmail;
    }

    public String getToken() {
        return token;
    }
}
