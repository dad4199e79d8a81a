/*
 * Immutable request body for registration; Gson writes the consent flag, email, name and password
 * under the JSON keys given in the annotations.
 */
package com.app.registration.model;

import com.google.gson.annotations.SerializedName;

public class RegistrationRequest {

    /**
     * Boxed Boolean, so it may be null, and Gson leaves null fields out of its output by default.
     */
    @SerializedName("userAgreementConsent")
    private final Boolean userAgreementConsent;

    @SerializedName("email")
    private final String email;

    @SerializedName("name")
    private final String name;

    @SerializedName("password")
    private final String password;

    public RegistrationRequest(Boolean userAgreementConsent, String email, String name, String password) {
        this.userAgreementConsent = userAgreementConsent;
        this.email = email;
        this.name = name;
        this.password = password;
    }
}
