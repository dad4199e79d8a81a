package com.app.authorization.interactor;

import com.app.api.token.TokenStore;
import com.app.api.token.model.AccessToken;
import com.app.api.token.model.TokenPair;
import com.app.authorization.core.AuthConfig;
import com.app.authorization.errors.ApiException;
import com.app.authorization.model.DeviceSession;
import com.app.authorization.model.LoginResponse;
import com.app.authorization.personinfo.model.PersonInfoMapper;
import com.app.authorization.personinfo.storage.PersonInfoCache;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

public class AuthInteractorImpl implements AuthInteractor {

    private final AuthDataSource dataSource;
    private final TokenStore tokenStore;
    private final PersonInfoCache personInfoCache;
    private final AuthConfig authConfig;

    public AuthInteractorImpl(AuthDataSource dataSource, TokenStore tokenStore,
                              PersonInfoCache personInfoCache, AuthConfig authConfig) {
        this.dataSource = dataSource;
        this.tokenStore = tokenStore;
        this.personInfoCache = personInfoCache;
        this.authConfig = authConfig;
    }

    /**
     * On success the person's token pair replaces the stored one and the person info is cached.
     */
    @Override
    public Completable login(String login, String password) {
        return dataSource.login(login, password).flatMapCompletable(new Function<LoginResponse, Completable>() {
            @Override
            public Completable apply(LoginResponse response) {
                TokenPair pair = response.getAuth();
                if (pair == null || pair.getAccessToken() == null) {
                    return Completable.error(new ApiException(-1));
                }
                tokenStore.saveToken(new AccessToken(pair.getAccessToken(), pair.getRefreshToken()));
                if (response.getPerson() != null) {
                    personInfoCache.save(PersonInfoMapper.map(response.getPerson()));
                }
                return Completable.complete();
            }
        });
    }

    @Override
    public Single<List<DeviceSession>> terminateSessions(List<DeviceSession> sessions, String token) {
        return dataSource.terminateSessions(sessions, token);
    }

    @Override
    public Completable resendVerificationMail(String verificationToken) {
        return dataSource.resendVerificationMail(verificationToken);
    }

    /**
     * Tells the server, then signs out on this device even when the server could not be told.
     */
    @Override
    public Completable logout() {
        return dataSource.logout(tokenStore.getToken())
                .onErrorComplete()
                .andThen(Completable.fromAction(new Action() {
                    @Override
                    public void run() {
                        authConfig.onAuthFailed();
                    }
                }));
    }
}
