/*
 * Runs a track search against the main API and turns the raw JSON reply into an ArtistContent
 * holding the tracks, page info, matched artist and suggestion labels. The reply is parsed by hand
 * with org.json, and each track goes through TrackParser. The result is a Maybe: a parsed reply
 * gives a success, while a 404 or a non-positive page completes empty. Other failures are logged
 * and then become errors.
 */
package com.app.search;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.Tools;
import com.app.api.ApiError;
import com.app.api.Artist;
import com.app.api.client.ServiceFactory;
import com.app.api.model.ArtistContent;
import com.app.api.model.ArtistParser;
import com.app.paging.PageInfo;
import com.app.tools.TrackParser;

import retrofit2.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchApi {
   /**
    * SearchModel asks for page 1 and also hands this object to the SearchPageLoader it builds.
    */
   public Maybe<ArtistContent> searchTracks(final int page, final String query) {
        return Maybe.create(new MaybeOnSubscribe<ArtistContent>() {
            @Override
            public void subscribe(MaybeEmitter<ArtistContent> e) throws Exception {
                try {
                    if (page > 0) {
                        // The query is URL-encoded before it goes into the request, and an empty
                        // query is sent as an empty string. A null query throws inside the try and
                        // ends as onError.
                        String encodedQuery = query.length() > 0
                                ? URLEncoder.encode(query, "UTF-8") : "";
                        Response<ResponseBody> response = ServiceFactory
                                .createMainApi(App.instance.getAnalyticsLogger())
                                .search(encodedQuery, String.valueOf(page), "all",
                                        "popularity", App.instance.getApiToken())
                                .execute();
                        if (response.isSuccessful() && response.body() != null) {
                            String trackListJson = response.body().string();
                            ArtistContent result;
                            if (!Tools.isEmptyText(trackListJson)) {
                                JSONObject trackListJsonObj = new JSONObject(trackListJson);
                                PageInfo pagination;
                                // Both page keys must be present to be used; otherwise the reply
                                // is treated as a single page, PageInfo(1, 1).
                                if (trackListJsonObj.has("page") && trackListJsonObj.has("pagesCount")) {
                                    pagination = new PageInfo(
                                            trackListJsonObj.getInt("page"),
                                            trackListJsonObj.getInt("pagesCount"));
                                } else {
                                    pagination = new PageInfo(1, 1);
                                }
                                List<Track> trackList = new ArrayList<>();
                                if (trackListJsonObj.has("tracks")) {
                                    JSONArray tracksJsonArray = trackListJsonObj
                                            .getJSONArray("tracks");
                                    Logger.logInfo("ZSearchTrackListTask",
                                            "tracks.length() - " + tracksJsonArray.length());
                                    for (int i = 0; i < tracksJsonArray.length(); i++) {
                                        JSONObject trackJson = tracksJsonArray.getJSONObject(i);
                                        Track track = TrackParser.parseTrack(trackJson);
                                        // Entries that TrackParser cannot turn into a Track are
                                        // dropped, so three JSON entries with one that fails to
                                        // parse give two tracks.
                                        if (track != null) {
                                            trackList.add(track);
                                        }
                                    }
                                }
                                List<String> labels = new ArrayList<>();
                                // optJSONArray returns null when suggestList is absent or is not
                                // an array, so only a real array is read, and empty strings in it
                                // are skipped.
                                if (trackListJsonObj.optJSONArray("suggestList") != null) {
                                    JSONArray labelsArray = trackListJsonObj
                                            .getJSONArray("suggestList");
                                    for (int i = 0; i < labelsArray.length(); i++) {
                                        String label = labelsArray.optString(i);
                                        if (!label.isEmpty()) {
                                            labels.add(label);
                                        }
                                    }
                                }
                                Artist artist = null;
                                // artist stays null when the reply has no artist key.
                                if (trackListJsonObj.has("artist")) {
                                    artist = new ArtistParser(
                                            trackListJsonObj.getJSONObject("artist")).getArtist();
                                }
                                result = new ArtistContent(trackList, pagination, artist, labels);
                            } else {
                                // A blank body still counts as success: an empty single-page
                                // result with no artist and no suggestions.
                                PageInfo pagination = new PageInfo(1, 1);
                                result = new ArtistContent(
                                        Collections.<Track>emptyList(),
                                        pagination, (Artist) null, Collections.<String>emptyList());
                            }
                            if (!e.isDisposed()) {
                                e.onSuccess(result);
                            }
                        } else {
                            // A 404 means no results, so the Maybe completes without a value;
                            // SearchPresenter then shows only the query.
                            if (response.code() == 404) {
                                if (!e.isDisposed()) {
                                    e.onComplete();
                                }
                            } else {
                                ApiError error;
                                // Server errors (5xx) come out as IOException. Every other
                                // failure, including a successful code with no body, becomes
                                // ApiError with -1.
                                if (response.code() >= 500) {
                                    throw new IOException();
                                } else {
                                    error = new ApiError(-1);
                                    throw error;
                                }
                            }
                        }
                    } else {
                        // A page of zero or less sends no request and completes empty.
                        if (!e.isDisposed()) {
                            e.onComplete();
                        }
                    }
                } catch (Exception pe) {
                    // Every failure is logged here, including the ones thrown just above, before
                    // it is passed on, unless the subscriber is gone.
                    Logger.logException(this, pe);
                    if (!e.isDisposed()) {
                        e.onError(pe);
                    }
                }
            }
        });
    }
}
