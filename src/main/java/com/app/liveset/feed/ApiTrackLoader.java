package com.app.liveset.feed;

import b.a.u;
import b.a.v;
import b.a.x;

import com.app.Logger;
import com.app.Track;
import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.liveset.feed.model.VotesSnapshot;
import com.app.liveset.model.LiveSetException;
import com.app.tools.TrackParser;

import d.l;

import java.io.IOException;

import okhttp3.ae;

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
     * A 404 yields an empty snapshot instead of an error. Any status from 500 up gives code 1, and
     * other failures give -1.
     */
    public u<VotesSnapshot> loadVotes(final long liveSetId) {
        return u.a(new x<VotesSnapshot>() {
            @Override
            public void subscribe(v<VotesSnapshot> e) throws Exception {
                Exception error;
                try {
                    l<VotesSnapshot> res = api.getLiveSetTracks(liveSetId, tokenProvider.getToken().getValue()).a();
                    if (res.d()) {
                        VotesSnapshot votes = res.e();
                        if (!e.b()) {
                            e.a(votes);
                            return;
                        }
                        return;
                    } else if (res.a() == 404) {
                        // No tracks yet: emit an empty snapshot
                        if (!e.b()) {
                            e.a(new VotesSnapshot());
                            return;
                        }
                        return;
                    } else if (res.a() >= 500) {
                        throw new LiveSetException(1);
                    } else {
                        // Only the status code is logged; the body of the error response is not
                        // read.
                        Logger.logDebug(ApiTrackLoader.TAG, "Ошибка получения списка треков. Код ответа - " + res.a());
                        throw new LiveSetException(-1);
                    }
                } catch (Exception exception) {
                    error = exception;
                }
                if (!e.b()) {
                    e.a(error);
                }
            }
        });
    }

    @Override
    public u<Track> loadTrack(final long trackId) {
        return u.a(new x<Track>() {
            @Override
            public void subscribe(v<Track> e) throws Exception {
                try {
                    l<ae> res = api.getTrack(trackId, tokenProvider.getToken().getValue()).a();
                    if (res.d()) {
                        // The track sits under a "track" key of the body. If that key is missing
                        // or the JSON is malformed, the JSONException lands in the catch below.
                        e.a(TrackParser.parseTrack(new JSONObject(res.e().f()).getJSONObject("track")));
                        return;
                    }
                    throw new IOException();
                } catch (Exception error) {
                    // Errors reach the emitter only when e.b() is false.
                    if (!e.b()) {
                        e.a(error);
                    }
                }
            }
        });
    }
}
