package com.app.authorization.interactor;

import com.app.api.token.model.AccessToken;
import com.app.authorization.model.DeviceSession;
import com.app.authorization.model.LoginResponse;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The account calls to the server. Failures arrive as ApiException: the server's error code, 1
 * when the server fails (5xx), 7 when it can't be reached.
 */
public interface AuthDataSource {

    Single<LoginResponse> login(String login, String password);

    /**
     * Ends the given sessions with the token the session-limit error carried; gives the sessions
     * ended.
     */
    Single<List<DeviceSession>> terminateSessions(List<DeviceSession> sessions, String token);

    Completable resendVerificationMail(String verificationToken);

    Completable logout(AccessToken token);
}
