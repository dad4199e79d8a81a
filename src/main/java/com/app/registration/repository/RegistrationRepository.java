package com.app.registration.repository;

import io.reactivex.Observable;

import com.app.registration.model.RegistrationRequest;
import com.app.registration.model.RegistrationResult;

public interface RegistrationRepository {

    /**
     * The server implementation emits one result per problem and then completes. It completes
     * without results only when response.isSuccessful() holds.
     */
    Observable<RegistrationResult> register(RegistrationRequest registrationRequest);
}
