/*
 * Gson target for a login reply, holding a TokenPair under "auth" and person details under
 * "person"; either is null when absent.
 */
package com.app.authorization.model;

import com.app.api.token.model.TokenPair;
import com.app.authorization.personinfo.model.PersonInfoResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @Expose
    @SerializedName("auth")
    private TokenPair auth;
    @Expose
    @SerializedName("person")
    private PersonInfoResponse person;

    public TokenPair getAuth() {
        return auth;
    }

    public PersonInfoResponse getPerson() {
        return person;
    }
}
