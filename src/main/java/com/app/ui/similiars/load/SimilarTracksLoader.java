package com.app.ui.similiars.load;

import b.a.i_2;
import b.a.j_2;
import b.a.l_2;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.Tools;
import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.ui.similiars.response.TracksResponse;
import com.google.b.d.d_2;
import com.google.b.u;

import d.l;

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

    /**
     * A 204 yields neither a list nor an error. An empty or missing list, or a missing body,
     * yields code 3.
     */
    public i_2<List<Track>> loadSimilarTracks(final long trackId) {

        return i_2.a((l_2<List<Track>>) e -> fetchSimilarTracks(trackId, e));
    }

    private void fetchSimilarTracks(long trackId, j_2<List<Track>> e) throws Exception {
        try {
            // This call blocks. Any exception from it, including one from the token, goes through
            // buildError.
            l response = api.getSimilarPlaylists(trackId, tokenStore.getToken().a()).a();

            if (response.d()) {

                if (response.a() != 204) {

                    TracksResponse body = (TracksResponse) response.e();

                    if (body != null) {
                        List<Track> result = body.getTracks();

                        if (result != null && result.size() > 0) {
                            e.a(result);
                        } else { // SUCCESS EXCEPTION
                            if (!e.b()) {
                                Logger.logExceptionForTag(TAG, new Exception("similiar tracks result list:" + result));
                                e.a(new SimilarTracksException(3));
                            }
                        }
                    } else {
                        if (!e.b()) {
                            Logger.logExceptionForTag(TAG, new Exception("similiar tracks body is null"));
                            e.a(new SimilarTracksException(3));
                        }
                    }
                } else { // BODY AND ERROR IS NULL
                    // A 204 carries no body to read, so it completes without a list.
                    e.aQ_();
                }
            } else {
                final int errorCode = response.a();
                Logger.logDebug(TAG, response.b());

                if (!e.b()) {
                    // Codes 500 and above map to 1. Every other unsuccessful code maps to 3.
                    e.a(new SimilarTracksException(errorCode >= 500 ? 1 : 3));
                }
            }

        } catch (Exception error) { // EXCEPTIONS
            if (!e.b()) {
                Logger.logException(this, error);

                error = buildError(error);
                // This is checked again because logging and buildError run after the first check.
                if (!e.b()) {
                    e.a(error);
                }
            }
        }
    }

    /**
     * The u and d_2 types give 3 before connectivity is checked, so they are never reported as
     * code 2. After that, offline gives 2, IOException gives 1, and anything else gives 3.
     */
    private SimilarTracksException buildError(Exception error) {
        if (error instanceof u || error instanceof d_2) {
            return new SimilarTracksException(3);
        }

        if (!Tools.isNetworkAvailable(App.getAppContext())) {
            return new SimilarTracksException(2);
        }
        return new SimilarTracksException(error instanceof IOException ? 1 : 3);
    }
}
