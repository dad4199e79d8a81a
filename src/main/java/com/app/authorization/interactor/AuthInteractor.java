package com.app.authorization.interactor;

import com.app.authorization.model.DeviceSession;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Signs in and out, keeping the token pair and the person info of the signed-in person.
 */
public interface AuthInteractor {

    Completable login(String login, String password);

    Single<List<DeviceSession>> terminateSessions(List<DeviceSession> sessions, String token);

    Completable resendVerificationMail(String verificationToken);

    Completable logout();
}
