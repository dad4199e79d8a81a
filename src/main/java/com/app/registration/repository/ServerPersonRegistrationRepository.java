/*
 * Sends a registration request over the network and turns the HTTP response into a stream of local
 * result codes. Each subscription runs one blocking call on RxJava's io scheduler; a response in
 * the 200–299 range completes with no items, a 422 with a body emits one code per server error
 * entry, a 5xx emits 14, and any other failure emits 12, each followed by completion. Exceptions
 * from the call or from parsing become onError, or are only logged once the subscriber has
 * disposed. The access token sent with the request comes from the token store.
 */
package com.app.registration.repository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import com.app.Logger;
import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;

import com.app.registration.model.RegistrationRequest;
import com.app.registration.model.RegistrationResult;

import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerPersonRegistrationRepository implements RegistrationRepository {

    private final MainApi apiService;

    private final TokenStore tokenManager;

    public ServerPersonRegistrationRepository(MainApi apiService, TokenStore tokenManager) {
        this.apiService = apiService;
        this.tokenManager = tokenManager;
    }

    @Override
    public Observable<RegistrationResult> register(RegistrationRequest registrationRequest) {

        // Observable.create runs this body anew for each subscriber, so every subscription sends
        // its own request; subscribeOn(Schedulers.io()) below moves that blocking work off the
        // caller's thread.
        return Observable.create(new ObservableOnSubscribe<RegistrationResult>() {
            @Override
            public void subscribe(ObservableEmitter<RegistrationResult> emitter) throws Exception {
                try {
                    Response<ResponseBody> response = apiService.register(registrationRequest, accessToken()).execute();

                    if (response.isSuccessful()) {
                        emitter.onComplete();
                    } else {
                        // A 422 without a body falls through to the last branch and yields code
                        // 12.
                        if (response.code() == 422 && response.errorBody() != null) {
                            // Map each server validation error code to a local result code
                            final String errorBodyAsString = response.errorBody().string();
                            // The body must be a top-level JSON array of objects with an integer
                            // "code"; anything else throws a JSONException, which the catch below
                            // turns into onError. For example [{"code":1},{"code":10}] emits 7
                            // then 15.
                            JSONArray error_array = new JSONArray(errorBodyAsString);
                            for (int index = 0; index < error_array.length(); index++) {
                                JSONObject error_object = error_array.getJSONObject(index);
                                switch (error_object.getInt("code")) {
                                    case 1:
                                        emitter.onNext(new RegistrationResult(7));
                                        break;

                                    case 2:
                                        emitter.onNext(new RegistrationResult(6));
                                        break;

                                    case 3:
                                        emitter.onNext(new RegistrationResult(5));
                                        break;

                                    case 4:
                                        emitter.onNext(new RegistrationResult(4));
                                        break;

                                    case 5:
                                        emitter.onNext(new RegistrationResult(3));
                                        break;

                                    case 6:
                                        emitter.onNext(new RegistrationResult(8));
                                        break;

                                    case 7:
                                        emitter.onNext(new RegistrationResult(9));
                                        break;

                                    case 8:
                                        emitter.onNext(new RegistrationResult(10));
                                        break;

                                    case 9:
                                        emitter.onNext(new RegistrationResult(11));
                                        break;

                                    case 10:
                                        emitter.onNext(new RegistrationResult(15));
                                        break;

                                    // Server codes outside 1 to 10 all map to 13, which the
                                    // presenter shows as an unknown error.
                                    default:
                                        emitter.onNext(new RegistrationResult(13));
                                        break;
                                }
                            }
                            // Completion follows only after every entry has been emitted, so a
                            // collector such as toList sees all codes.
                            emitter.onComplete();
                        } else if (response.code() >= 500) {
                            // For example a 503 response emits 14 alone.
                            emitter.onNext(new RegistrationResult(14));
                            emitter.onComplete();
                        } else {
                            // Remaining failures, such as a 401 or 404, emit 12 alone.
                            emitter.onNext(new RegistrationResult(12));
                            emitter.onComplete();
                        }
                    }
                } catch (Exception e) {
                    // After disposal nobody receives onError and RxJava would pass the error to
                    // its global handler, so the exception is only logged instead.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        Logger.logException("ServerPersonRegistrationRepository", e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /** "" while none is stored, so that the client fetches one first. */
    private String accessToken() {
        String token = tokenManager.getToken().getValue();
        return token == null ? "" : token;
    }
}
