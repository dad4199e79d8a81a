package com.app.registration.model;

import com.google.b.a.c_2;

/**
 * No getters are declared, and nothing in this class reads the fields.
 */
public class RegistrationRequest {

    @c_2(a = "userAgreementConsent")
    private final Boolean userAgreementConsent;

    @c_2(a = "email")
    private final String email;

    @c_2(a = "name")
    private final String name;

    @c_2(a = "password")
    private final String password;

    /**
     * Consent is a Boolean object and may be null. No argument is checked here.
     */
    public RegistrationRequest(Boolean userAgreementConsent, String email, String name, String password) {
        this.userAgreementConsent = userAgreementConsent;
        this.email = email;
        this.name = name;
        this.password = password;
    }
}
