package com.app.authorization.interactor;

import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.api.token.model.AccessToken;
import com.app.authorization.errors.ApiException;
import com.app.authorization.model.ActivationResponse;
import com.app.authorization.model.DeviceSession;
import com.app.authorization.model.LoginRequest;
import com.app.authorization.model.LoginResponse;
import com.app.authorization.model.SessionsResponse;
import com.app.authorization.model.SessionsTokenResponse;
import com.app.model.ErrorResponse;
import com.app.tools.identity.IdentityProvider;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.Response;

public class AuthDataSourceImpl implements AuthDataSource {

    /** Error code of a login whose account is not verified yet; the body names email and token. */
    static final int CODE_NOT_VERIFIED = 8;
    /** Error code of a login over the session limit; the body lists the sessions and a token. */
    static final int CODE_SESSION_LIMIT = 5;

    private final TokenStore tokenStore;
    private final MainApi api;
    private final IdentityProvider identityProvider;
    private final Gson gson = new Gson();

    public AuthDataSourceImpl(TokenStore tokenStore, MainApi api, IdentityProvider identityProvider) {
        this.tokenStore = tokenStore;
        this.api = api;
        this.identityProvider = identityProvider;
    }

    @Override
    public Single<LoginResponse> login(final String login, final String password) {
        return Single.fromCallable(new Callable<LoginResponse>() {
            @Override
            public LoginResponse call() throws Exception {
                LoginRequest request = new LoginRequest(login, password, identityProvider.getIdentity());
                return execute(api.authenticatePerson(request, accessToken()));
            }
        });
    }

    @Override
    public Single<List<DeviceSession>> terminateSessions(final List<DeviceSession> sessions, final String token) {
        return Single.fromCallable(new Callable<List<DeviceSession>>() {
            @Override
            public List<DeviceSession> call() throws Exception {
                return execute(api.clearAuthSessions(new SessionsResponse(sessions), token));
            }
        });
    }

    @Override
    public Completable resendVerificationMail(final String verificationToken) {
        return Completable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return execute(api.verifyRegistration(verificationToken));
            }
        });
    }

    @Override
    public Completable logout(final AccessToken token) {
        return Completable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return execute(api.logout(token.getRefreshToken(), token.getAccessToken() == null ? "" : token.getAccessToken()));
            }
        });
    }

    /** "" while none is stored, so that the client fetches one first. */
    private String accessToken() {
        String token = tokenStore.getToken().getAccessToken();
        return token == null ? "" : token;
    }

    private <T> T execute(Call<T> call) throws ApiException {
        Response<T> response;
        String errorBody = null;
        try {
            response = call.execute();
            if (!response.isSuccessful() && response.errorBody() != null) {
                errorBody = response.errorBody().string();
            }
        } catch (IOException e) {
            throw new ApiException(7);
        }
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        throw toException(response.code(), errorBody);
    }

    ApiException toException(int status, String body) {
        if (status >= 500) {
            return new ApiException(1);
        }
        ErrorResponse error = ErrorResponse.newInstance(body);
        if (!error.isError()) {
            return new ApiException(-1);
        }
        if (error.getCode() == CODE_NOT_VERIFIED) {
            ActivationResponse activation = gson.fromJson(body, ActivationResponse.class);
            return new ApiException.AccountException(activation.getActivationEmail(), activation.getToken());
        }
        if (error.getCode() == CODE_SESSION_LIMIT) {
            SessionsTokenResponse limit = gson.fromJson(body, SessionsTokenResponse.class);
            return new ApiException.ValidationException(limit.getSessions(), limit.getToken());
        }
        return new ApiException(error.getCode());
    }
}
