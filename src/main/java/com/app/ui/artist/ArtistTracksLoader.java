package com.app.ui.artist;

import com.app.App;
import com.app.Track;
import com.app.api.ApiError;
import com.app.api.PageInfo;
import com.app.api.client.ServiceFactory;
import com.app.paging.Page;
import com.app.paging.PageLoader;
import com.app.tools.TrackParser;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Response;

/**
 * Pages of one artist's tracks from the music API. A 404 completes empty.
 */
public class ArtistTracksLoader implements PageLoader<Track> {
    private final long artistId;

    public ArtistTracksLoader(long artistId) {
        this.artistId = artistId;
    }

    @Override
    public Maybe<Page<Track>> loadPage(final int page) {
        return Maybe.fromCallable(new Callable<Page<Track>>() {
            @Override
            public Page<Track> call() throws Exception {
                Response<ResponseBody> response = ServiceFactory
                        .createMainApi(App.instance.getAnalyticsLogger())
                        .getArtistTracks(artistId, App.instance.getApiToken(), page)
                        .execute();
                if (response.code() == 404) {
                    return null;
                }
                if (!response.isSuccessful() || response.body() == null) {
                    throw new ApiError(response.code());
                }
                JSONObject json = new JSONObject(response.body().string());
                List<Track> tracks = new ArrayList<>();
                JSONArray array = json.optJSONArray("tracks");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Track track = TrackParser.parseTrack(array.getJSONObject(i));
                        if (track != null) {
                            tracks.add(track);
                        }
                    }
                }
                PageInfo info = new PageInfo(json.optInt("page", page), json.optInt("pagesCount", page));
                return new Page<>(tracks, info);
            }
        });
    }
}
