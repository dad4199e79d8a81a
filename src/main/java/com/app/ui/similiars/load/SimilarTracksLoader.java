/*
 * Wraps a blocking similar-tracks API call in an RxJava Maybe. Every outcome becomes a track list,
 * an empty completion or a SimilarTracksException with a numeric code. loadSimilarTracks holds
 * back the request until something subscribes. fetchSimilarTracks then runs the request on the
 * subscribing thread, and buildError sorts any thrown exception into a code.
 */
package com.app.ui.similiars.load;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.Tools;
import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.ui.similiars.response.TracksResponse;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import retrofit2.Response;

import java.io.IOException;
import java.util.List;

public class SimilarTracksLoader {

    private static final String TAG = SimilarTracksLoader.class.getCanonicalName();

    private MainApi api;
    private TokenStore tokenStore;

    public SimilarTracksLoader(MainApi api, TokenStore tokenStore) {
        this.api = api;
        this.tokenStore = tokenStore;
    }

    public Maybe<List<Track>> loadSimilarTracks(final long trackId) {

        return Maybe.create((MaybeOnSubscribe<List<Track>>) e -> fetchSimilarTracks(trackId, e));
    }

    private void fetchSimilarTracks(long trackId, MaybeEmitter<List<Track>> e) throws Exception {
        try {
            // The token is read when the Maybe is subscribed to, so each subscription uses the
            // current token.
            Response<TracksResponse> response = api.getSimilarPlaylists(trackId, tokenStore.getToken().getValue()).execute();

            if (response.isSuccessful()) {

                // A 204 completes without a value. A body that is null, or whose track list is
                // null or empty, becomes error 3 rather than a completion.
                if (response.code() != 204) {

                    TracksResponse body = response.body();

                    if (body != null) {
                        List<Track> result = body.getTracks();

                        if (result != null && result.size() > 0) {
                            e.onSuccess(result);
                        } else { // SUCCESS EXCEPTION
                            if (!e.isDisposed()) {
                                Logger.logExceptionForTag(TAG, new Exception("similiar tracks result list:" + result));
                                e.onError(new SimilarTracksException(3));
                            }
                        }
                    } else {
                        if (!e.isDisposed()) {
                            Logger.logExceptionForTag(TAG, new Exception("similiar tracks body is null"));
                            e.onError(new SimilarTracksException(3));
                        }
                    }
                } else { // BODY AND ERROR IS NULL
                    e.onComplete();
                }
            } else {
                final int errorCode = response.code();
                Logger.logDebug(TAG, response.message());

                if (!e.isDisposed()) {
                    // Example: a 503 gives code 1 and a 404 gives code 3.
                    e.onError(new SimilarTracksException(errorCode >= 500 ? 1 : 3));
                }
            }

        } catch (Exception error) { // EXCEPTIONS
            // Errors are emitted only while the subscriber is still attached, because onError
            // after disposal would go to RxJava's global error handler.
            if (!e.isDisposed()) {
                Logger.logException(this, error);

                error = buildError(error);
                if (!e.isDisposed()) {
                    e.onError(error);
                }
            }
        }
    }

    private SimilarTracksException buildError(Exception error) {
        // The JSON check comes first because Gson's MalformedJsonException is an IOException and
        // would otherwise map to 1. With no network, any other exception becomes 2; any other
        // IOException becomes 1, and everything else becomes 3.
        if (error instanceof JsonParseException || error instanceof MalformedJsonException) {
            return new SimilarTracksException(3);
        }

        if (!Tools.isNetworkAvailable(App.getAppContext())) {
            return new SimilarTracksException(2);
        }
        return new SimilarTracksException(error instanceof IOException ? 1 : 3);
    }
}
