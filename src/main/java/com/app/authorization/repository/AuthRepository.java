package com.app.authorization.repository;

import com.app.authorization.model.DeviceSession;
import com.app.authorization.personinfo.service.PersonInfoSource;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The account as the screens use it. observe() (from PersonInfoSource) signs out.
 */
public interface AuthRepository extends PersonInfoSource {

    Completable login(String login, String password);

    Single<List<DeviceSession>> terminateSessions(List<DeviceSession> sessions, String token);

    Completable resendVerificationMail(String verificationToken);
}
