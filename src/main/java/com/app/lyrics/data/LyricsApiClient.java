package com.app.lyrics.data;

import com.app.App;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.api.client.ServiceFactory;
import com.app.lyrics.LyricItem;
import com.app.lyrics.model.LyricsRequest;
import com.app.lyrics.model.LyricsResponse;
import com.app.tools.settings.ActiveChecker;

import io.reactivex.Maybe;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Asks the music API for lyric texts, by lyric ids or by track. An answer without lyrics
 * completes empty; failures end in LyricsErrors.LoadException and are logged.
 */
public class LyricsApiClient {
    private final ActiveChecker subscriptionStatus;
    private final EventLogger eventLogger;

    public LyricsApiClient(ActiveChecker subscriptionStatus, EventLogger eventLogger) {
        this.subscriptionStatus = subscriptionStatus;
        this.eventLogger = eventLogger;
    }

    public Maybe<List<LyricItem>> fetchByIds(final List<Long> lyricIds) {
        return load(new Callable<Call<LyricsResponse>>() {
            @Override
            public Call<LyricsResponse> call() {
                return ServiceFactory.createMainApi(subscriptionStatus)
                        .postLyrics(new LyricsRequest(lyricIds), App.instance.getApiToken());
            }
        });
    }

    public Maybe<List<LyricItem>> fetchByTrack(final long trackId) {
        return load(new Callable<Call<LyricsResponse>>() {
            @Override
            public Call<LyricsResponse> call() {
                return ServiceFactory.createMainApi(subscriptionStatus)
                        .getTrackLyrics(trackId, App.instance.getApiToken());
            }
        });
    }

    private Maybe<List<LyricItem>> load(final Callable<Call<LyricsResponse>> request) {
        return Maybe.fromCallable(new Callable<List<LyricItem>>() {
            @Override
            public List<LyricItem> call() throws Exception {
                Response<LyricsResponse> response;
                try {
                    response = request.call().execute();
                } catch (IOException e) {
                    throw failure(LyricsErrors.NETWORK);
                }
                if (response.code() == 404 || response.code() == 204) {
                    return null;
                }
                if (!response.isSuccessful()) {
                    throw failure(LyricsErrors.SERVER);
                }
                LyricsResponse body = response.body();
                if (body == null || body.getLyrics() == null || body.getLyrics().isEmpty()) {
                    return null;
                }
                return body.getLyrics();
            }
        });
    }

    private LyricsErrors.LoadException failure(int code) {
        if (eventLogger != null) {
            StringCache params = new StringCache();
            params.put("code", String.valueOf(code));
            eventLogger.logEvent("lyrics_load_error", params);
        }
        return new LyricsErrors.LoadException(code);
    }
}
