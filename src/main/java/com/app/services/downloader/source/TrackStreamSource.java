/*
 * Requests download rights for a track from MainApi, sending the media id, the stored token and
 * the device key.
 */
package com.app.services.downloader.source;

import io.reactivex.Single;

import com.app.Track;
import com.app.api.ResponseChecker;
import com.app.api.client.MainApi;
import com.app.api.model.ContentRightsResponse;
import com.app.api.token.TokenStore;
import com.app.tools.crypto.CipherHelper;

import retrofit2.Call;
import retrofit2.Response;

import java.util.concurrent.Callable;

public class TrackStreamSource implements StreamSource<Track> {

    private final MainApi api;
    private final TokenStore tokenService;

    public TrackStreamSource(MainApi api, TokenStore tokenService) {
        this.api = api;
        this.tokenService = tokenService;
    }

    @Override
    public Single<ContentRightsResponse> fetch(Track t) throws IllegalArgumentException {
        // Only quality 1 is accepted; others throw here, before any request or Single exists.
        if (t.getQuality() != 1) {
            throw new IllegalArgumentException();
        }
        // The token and device key are read now, when fetch is called, not when the Single is
        // subscribed.
        Call<ContentRightsResponse> downloadCall = api.getTrackDownload(t.getMediaId(), tokenService.getToken().getValue(), CipherHelper.getInstance().getDeviceKey());
        return Single.fromCallable(new Callable<ContentRightsResponse>() {
            @Override
            public ContentRightsResponse call() throws Exception {
                // The request runs synchronously on the subscribing thread; a Retrofit Call runs
                // at most once, so a second subscription needs a new fetch.
                Response<ContentRightsResponse> trackData = downloadCall.execute();
                ResponseChecker.check(trackData);
                return trackData.body();
            }
        });
    }
}
