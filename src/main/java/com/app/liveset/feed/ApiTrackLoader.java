/*
 * Wraps two authenticated Retrofit calls in RxJava Singles: one fetches the vote snapshot for a
 * live set, the other fetches one track and parses it from raw JSON. Each call reads the current
 * token from the shared TokenStore only when the Single is subscribed. The request runs
 * synchronously with execute(), so it runs on whatever scheduler the subscriber supplies. Status
 * codes are mapped to results or LiveSetException values inside the subscribe callback.
 */
package com.app.liveset.feed;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.app.Logger;
import com.app.Track;
import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.liveset.feed.model.VotesSnapshot;
import com.app.liveset.model.LiveSetException;
import com.app.tools.TrackParser;

import retrofit2.Response;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ApiTrackLoader implements TrackLoader {
    private static final String TAG = ApiTrackLoader.class.getSimpleName();

    private MainApi api;
    private TokenStore tokenProvider;

    public ApiTrackLoader(MainApi api, TokenStore tokenProvider) {
        this.api = api;
        this.tokenProvider = tokenProvider;
    }

    /**
     * A 404 yields an empty snapshot with no tracks, no votes and timestamp 0 instead of an error.
     * A code of 500 or above becomes LiveSetException(1), and any other failing code is logged and
     * becomes LiveSetException(-1). Token, network and conversion failures are caught along with
     * these.
     */
    public Single<VotesSnapshot> loadVotes(final long liveSetId) {
        return Single.create(new SingleOnSubscribe<VotesSnapshot>() {
            @Override
            public void subscribe(SingleEmitter<VotesSnapshot> e) throws Exception {
                Exception error;
                try {
                    Response<VotesSnapshot> res = api.getLiveSetTracks(liveSetId, tokenProvider.getToken().getValue()).execute();
                    if (res.isSuccessful()) {
                        VotesSnapshot votes = res.body();
                        if (!e.isDisposed()) {
                            e.onSuccess(votes);
                            return;
                        }
                        return;
                    } else if (res.code() == 404) {
                        // No tracks yet: emit an empty snapshot
                        if (!e.isDisposed()) {
                            e.onSuccess(new VotesSnapshot());
                            return;
                        }
                        return;
                    } else if (res.code() >= 500) {
                        throw new LiveSetException(1);
                    } else {
                        Logger.logDebug(ApiTrackLoader.TAG, "Ошибка получения списка треков. Код ответа - " + res.code());
                        throw new LiveSetException(-1);
                    }
                } catch (Exception exception) {
                    error = exception;
                }
                // Errors go only to a subscriber that has not disposed; in RxJava 2 an error sent
                // after disposal goes to the global RxJavaPlugins error handler instead.
                if (!e.isDisposed()) {
                    e.onError(error);
                }
            }
        });
    }

    @Override
    public Single<Track> loadTrack(final long trackId) {
        return Single.create(new SingleOnSubscribe<Track>() {
            @Override
            public void subscribe(SingleEmitter<Track> e) throws Exception {
                try {
                    Response<ResponseBody> res = api.getTrack(trackId, tokenProvider.getToken().getValue()).execute();
                    if (res.isSuccessful()) {
                        // The body is read as text and only its "track" object is handed to
                        // TrackParser; a non-2xx code, an unreadable body or a missing key all end
                        // in onError.
                        e.onSuccess(TrackParser.parseTrack(new JSONObject(res.body().string()).getJSONObject("track")));
                        return;
                    }
                    throw new IOException();
                } catch (Exception error) {
                    // Errors reach the emitter only when e.isDisposed() is false.
                    if (!e.isDisposed()) {
                        e.onError(error);
                    }
                }
            }
        });
    }
}
