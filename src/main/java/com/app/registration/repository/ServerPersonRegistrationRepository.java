package com.app.registration.repository;

import b.a.n;
import b.a.o;
import b.a.p;

import com.app.Logger;
import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;

import com.app.registration.model.RegistrationRequest;
import com.app.registration.model.RegistrationResult;

import d.l;

import okhttp3.ae;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns one registration call into a stream of RegistrationResult codes. RegistrationPresenter's
 * resultConsumer maps those codes to view errors.
 */
public class ServerPersonRegistrationRepository implements RegistrationRepository {

    private final MainApi apiService;

    private final TokenStore tokenManager;

    public ServerPersonRegistrationRepository(MainApi apiService, TokenStore tokenManager) {
        this.apiService = apiService;
        this.tokenManager = tokenManager;
    }

    @Override
    public n<RegistrationResult> register(RegistrationRequest registrationRequest) {

        return n.a(new p<RegistrationResult>() {
            @Override
            public void subscribe(o<RegistrationResult> emitter) throws Exception {
                try {
                    // This call runs inside subscribe. Any exception it throws, or the parsing
                    // below throws, reaches the catch block.
                    l<ae> response = apiService.clearAuthSessions(registrationRequest, tokenManager.getToken().getValue()).a();

                    if (response.d()) {
                        emitter.aT_();
                    } else {
                        if (response.a() == 422 && response.f() != null) {
                            // Map each server validation error code to a local result code
                            final String errorBodyAsString = response.f().f();
                            // The body must be a JSON array of objects, each holding an int
                            // "code". Anything else makes org.json throw, and the catch block
                            // handles it. An empty array emits nothing before completing.
                            JSONArray error_array = new JSONArray(errorBodyAsString);
                            for (int index = 0; index < error_array.length(); index++) {
                                JSONObject error_object = error_array.getJSONObject(index);
                                // Server codes and local codes differ. For example, server 1
                                // becomes local 7, which the presenter shows with setAddressError.
                                // Server 10 becomes 15, shown with setTermsError.
                                switch (error_object.getInt("code")) {
                                    case 1:
                                        emitter.a(new RegistrationResult(7));
                                        break;

                                    case 2:
                                        emitter.a(new RegistrationResult(6));
                                        break;

                                    case 3:
                                        emitter.a(new RegistrationResult(5));
                                        break;

                                    case 4:
                                        emitter.a(new RegistrationResult(4));
                                        break;

                                    case 5:
                                        emitter.a(new RegistrationResult(3));
                                        break;

                                    case 6:
                                        emitter.a(new RegistrationResult(8));
                                        break;

                                    case 7:
                                        emitter.a(new RegistrationResult(9));
                                        break;

                                    case 8:
                                        emitter.a(new RegistrationResult(10));
                                        break;

                                    case 9:
                                        emitter.a(new RegistrationResult(11));
                                        break;

                                    case 10:
                                        emitter.a(new RegistrationResult(15));
                                        break;

                                    // Unlisted server codes become 13, which the presenter shows
                                    // with showUnknownError.
                                    default:
                                        emitter.a(new RegistrationResult(13));
                                        break;
                                }
                            }
                            emitter.aT_();
                        } else if (response.a() >= 500) {
                            emitter.a(new RegistrationResult(14));
                            emitter.aT_();
                        } else {
                            emitter.a(new RegistrationResult(12));
                            emitter.aT_();
                        }
                    }
                } catch (Exception e) {
                    // When emitter.b() holds, the exception is not passed on; it is only logged.
                    if (!emitter.b()) {
                        emitter.a(e);
                    } else {
                        Logger.logException("ServerPersonRegistrationRepository", e);
                    }
                }
            }
        }).b(b.a.j.a_2.b());
    }
}
