/*
 * Declares the live-set endpoints, which resolve against the API root rather than the external
 * path. ServiceFactory.createLiveSetApi pairs them with Gson deserializers for the active list and
 * the published page, so both responses arrive already converted.
 */
package com.app.api.client;

import com.app.liveset.feed.model.ChatUrlResponse;
import com.app.livesets.model.ActiveLiveSet;
import com.app.livesets.model.PublishedLiveSet;
import com.app.paging.PublishedLiveSets;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LiveSetApi {

    @GET("liveset/v3/published")
    Call<PublishedLiveSets<PublishedLiveSet>> loadPublished(
            @Query("page") int page, @Query("access_token") String accessToken);

    @GET("liveset/v3/{setId}/join")
    Call<ChatUrlResponse> loadJoinInfo(
            @Path("setId") long setId, @Query("access_token") String accessToken);

    @GET("liveset/v3/active")
    Call<List<ActiveLiveSet>> loadActive(@Query("access_token") String accessToken);

}
