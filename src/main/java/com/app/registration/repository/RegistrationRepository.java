package com.app.registration.repository;

import b.a.n;

import com.app.registration.model.RegistrationRequest;
import com.app.registration.model.RegistrationResult;

public interface RegistrationRepository {

    /**
     * The server implementation emits one result per problem and then completes. It completes
     * without results only when response.d() holds.
     */
    n<RegistrationResult> register(RegistrationRequest registrationRequest);
}
