/*
 * Wraps the profile request in a Single: on subscription it makes a blocking Retrofit call with
 * the app's API token and emits the body, or a PersonInfoException whose code encodes the HTTP
 * failure.
 */
package com.app.authorization.personinfo.storage;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import retrofit2.Response;

import com.app.App;
import com.app.api.client.MainApi;
import com.app.authorization.personinfo.model.PersonInfoResponse;
import com.app.authorization.personinfo.model2.PersonInfoException;

public class PersonInfoFetcher {

    private MainApi api;

    public PersonInfoFetcher(MainApi api) {
        this.api = api;
    }

    public Single<PersonInfoResponse> fetch() {
        return Single.create(new SingleOnSubscribe<PersonInfoResponse>() {
            @Override
            public void subscribe(SingleEmitter<PersonInfoResponse> emitter) throws Exception {
                // execute blocks the subscribing thread; an IOException thrown here reaches
                // subscribers as an error through Single.create.
                Response<PersonInfoResponse> response = api.getPersonInfo(App.instance.getApiToken()).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    // Thrown rather than emitted, which Single.create also delivers to onError.
                    if (response.code() == 404) { // HttpStatus.SC_NOT_FOUND
                        throw new PersonInfoException(2);
                    } else if (response.code() == 401) { // HttpStatus.SC_UNAUTHORIZED
                        emitter.onError(new PersonInfoException(3));
                    } else if (response.code() >= 500) {
                        emitter.onError(new PersonInfoException(1));
                    } else {
                        // Also covers a successful status with no body, so for example a 204 maps
                        // to -1.
                        emitter.onError(new PersonInfoException(-1));
                    }
                    return;
                }
                emitter.onSuccess(response.body());
            }
        });
    }
}
