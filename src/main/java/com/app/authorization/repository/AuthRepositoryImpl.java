package com.app.authorization.repository;

import com.app.authorization.errors.ApiException;
import com.app.authorization.interactor.AuthInteractor;
import com.app.authorization.model.DeviceSession;
import com.app.tools.PermissionChecker;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;

/**
 * Fails with code 7 at once, without a request, while the device has no network.
 */
public class AuthRepositoryImpl implements AuthRepository {

    private final AuthInteractor interactor;
    private final PermissionChecker networkChecker;

    public AuthRepositoryImpl(AuthInteractor interactor, PermissionChecker networkChecker) {
        this.interactor = interactor;
        this.networkChecker = networkChecker;
    }

    @Override
    public Completable login(final String login, final String password) {
        return whenOnline(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() {
                return interactor.login(login, password);
            }
        });
    }

    @Override
    public Single<List<DeviceSession>> terminateSessions(final List<DeviceSession> sessions, final String token) {
        return Single.defer(new Callable<SingleSource<List<DeviceSession>>>() {
            @Override
            public SingleSource<List<DeviceSession>> call() {
                if (!networkChecker.hasPermission()) {
                    return Single.error(new ApiException(7));
                }
                return interactor.terminateSessions(sessions, token);
            }
        });
    }

    @Override
    public Completable resendVerificationMail(final String verificationToken) {
        return whenOnline(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() {
                return interactor.resendVerificationMail(verificationToken);
            }
        });
    }

    /**
     * Signs out; offline this only signs out on the device.
     */
    @Override
    public Completable observe() {
        return interactor.logout();
    }

    private Completable whenOnline(final Callable<CompletableSource> request) {
        return Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {
                if (!networkChecker.hasPermission()) {
                    return Completable.error(new ApiException(7));
                }
                return request.call();
            }
        });
    }
}
