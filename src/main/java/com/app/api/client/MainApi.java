/*
 * Declares the main API's endpoints as Retrofit calls whose relative paths resolve against the
 * base URL ServiceFactory chooses, passing through the interceptors that factory attaches. Most
 * methods carry an access_token query parameter, which TokenRefreshInterceptor reads and may
 * replace before sending. Endpoints typed as ResponseBody hand back the raw payload for the caller
 * to parse. Typed ones are converted by Gson, with custom deserializers for PersonInfoResponse,
 * VotesSnapshot and TracksResponse when the instance comes from createMainApi.
 */
package com.app.api.client;

import com.app.api.model.ContentRightsResponse;
import com.app.api.model.ContentRightsWithRbt;
import com.app.api.model.Options;
import com.app.api.model.Terms;
import com.app.api.model.TokenResponse;
import com.app.api.token.model.TokenPair;
import com.app.authorization.model.DeviceSession;
import com.app.authorization.model.LoginRequest;
import com.app.authorization.model.LoginResponse;
import com.app.authorization.model.SessionsResponse;
import com.app.authorization.personinfo.model.PersonInfoResponse;
import com.app.billing.purchase.PurchaseInfo;
import com.app.liveset.feed.model.VotesSnapshot;
import com.app.lyrics.model.LyricsRequest;
import com.app.lyrics.model.LyricsResponse;
import com.app.model.StatusResponse;
import com.app.model.musicset.MusicSetListing;
import com.app.registration.model.RegistrationRequest;
import com.app.search.MusicSetPage;
import com.app.ui.similiars.response.TracksResponse;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface MainApi {

    /**
     * Sends no access_token parameter, so TokenRefreshInterceptor leaves its URL unchanged.
     */
    @GET("hello")
    Call<TokenResponse> getHello();

    @GET("musicset/list")
    Call<MusicSetListing> getMusicSetList(@Query("page") int page, @Query("access_token") String accessToken);

    @GET("artist/{artistId}")
    Call<ResponseBody> getArtist(@Path("artistId") long artistId, @Query("access_token") String accessToken);

    /**
     * page is a long here and is sent as its decimal string, e.g. 2 becomes page=2.
     */
    @GET("artist/{artistId}/tracks")
    Call<ResponseBody> getArtistTracks(@Path("artistId") long artistId,
                                   @Query("access_token") String accessToken,
                                   @Query("page") long page);

    @GET("track/{trackId}/play")
    Call<ContentRightsWithRbt> getTrackPlay(@Path("trackId") long trackId,
                                           @Query("access_token") String accessToken,
                                           @Query("encoded_identifier") String encodedIdentifier);

    @POST("person/auth/sessions/clear")
    Call<List<DeviceSession>> clearAuthSessions(@Body SessionsResponse sessionsResponse, @Query("access_token") String accessToken);

    @POST("person/auth")
    Call<LoginResponse> authenticatePerson(@Body LoginRequest loginRequest, @Query("access_token") String accessToken);

    @POST("android/token/push")
    Call<ResponseBody> pushToken(@Body PurchaseInfo purchaseInfo, @Query("access_token") String accessToken);

    @POST("lyrics")
    Call<LyricsResponse> postLyrics(@Body LyricsRequest lyricsRequest, @Query("access_token") String accessToken);

    @POST("person/registration")
    Call<ResponseBody> register(@Body RegistrationRequest registrationRequest, @Query("access_token") String accessToken);

    @GET("person/info")
    Call<PersonInfoResponse> getPersonInfo(@Query("access_token") String accessToken);

    @GET("musicset/search")
    Call<MusicSetPage> searchMusicSets(@Query("query") String query, @Query("page") int page, @Query("limit") int limit,
                                      @Query("access_token") String accessToken);

    /**
     * Like getHello, it sends no access_token; the code and hash are the only parameters.
     */
    @GET("auth")
    Call<TokenResponse> getAuth(@Query("code") String code, @Query("hash") String hash);

    /**
     * mode fills the whole first path segment, e.g. "new" requests new?page=..., and Retrofit
     * percent-encodes any slash inside it. page is a String, and Retrofit omits a query parameter
     * whose value is null.
     */
    @GET("{mode}")
    Call<ResponseBody> getMode(@Path("mode") String mode, @Query("page") String page, @Query("access_token") String accessToken);

    /**
     * encoded = true makes Retrofit send email, clientInfo and text exactly as given, so callers
     * must percent-encode them first; only access_token is encoded here.
     */
    @GET("feedback")
    Call<StatusResponse> sendFeedback(@Query(value = "email", encoded = true) String email,
                                     @Query(value = "clientInfo", encoded = true) String clientInfo,
                                     @Query(value = "text", encoded = true) String text,
                                     @Query("access_token") String accessToken);

    /**
     * query is sent as given and must be encoded by the caller, while page, type and sort are
     * encoded by Retrofit.
     */
    @GET("search")
    Call<ResponseBody> search(@Query(value = "query", encoded = true) String query,
                                   @Query("page") String page,
                                   @Query("type") String type,
                                   @Query("sort") String sort,
                                   @Query("access_token") String accessToken);

    @POST
    Call<com.google.gson.JsonObject> postDynamic(@Url String url, @Body Map<String, String> params);

    @GET("artist/{artistId}/similar/playlist")
    Call<TracksResponse> getSimilarPlaylists(@Path("artistId") long artistId,
                                   @Query("access_token") String accessToken);

    /**
     * is_chipped=1 is fixed in the template, and Retrofit appends the annotated parameters after
     * it, giving ?is_chipped=1&access_token=...&encoded_identifier=....
     */
    @GET("track/{trackId}/play?is_chipped=1")
    Call<ResponseBody> getTrackPlayChipped(@Path("trackId") long trackId,
                                   @Query("access_token") String accessToken,
                                   @Query("encoded_identifier") String encodedIdentifier);

    @GET("person/registration/verify")
    Call<ResponseBody> verifyRegistration(@Query("access_token") String accessToken);

    /**
     * Carries both the current access token and the refresh token as query parameters, and the
     * answer is parsed into a TokenPair.
     */
    @GET("person/auth/refresh")
    Call<TokenPair> refreshAuthToken(
            @Query("access_token") String accessToken,
            @Query("refreshToken") String refreshToken
    );

    @GET("genre")
    Call<ResponseBody> getGenre(@Query("genre") String genre, @Query("page") String page, @Query("access_token") String accessToken);

    @GET("track/{trackId}")
    Call<ResponseBody> getTrack(@Path("trackId") long trackId, @Query("access_token") String accessToken);

    @GET("track/{trackId}/download")
    Call<ContentRightsResponse> getTrackDownload(@Path("trackId") long trackId,
                                                @Query("access_token") String accessToken,
                                                @Query("encoded_identifier") String encodedIdentifier);

    @GET("options")
    Call<Options> getOptions(@Query("access_token") String accessToken);

    @GET("person/logout")
    Call<ResponseBody> logout(@Query("refreshToken") String refreshToken, @Query("access_token") String accessToken);

    @GET("track/{trackId}/lyrics")
    Call<LyricsResponse> getTrackLyrics(@Path("trackId") long trackId, @Query("access_token") String accessToken);

    @GET
    @Streaming
    Call<ResponseBody> getRawStream(@Url String url);

    /**
     * id is passed as a String query value, and the detail comes back unparsed.
     */
    @GET("musicset/detail")
    Call<ResponseBody> getMusicSetDetail(
            @Query("id") String id,
            @Query("access_token") String accessToken
    );

    @GET("liveset/v3/{setId}/tracks")
    Call<VotesSnapshot> getLiveSetTracks(
            @Path("setId") long setId,
            @Query("access_token") String accessToken
    );

    /**
     * Issues a HEAD request to the given URL, so no body comes back, and Void is the only type
     * Retrofit accepts for that. TokenRefreshInterceptor returns HEAD responses before reading any
     * body.
     */
    @HEAD
    Call<Void> deleteUrl(@Url String url);

    /**
     * query is sent as given, as in search, so the caller encodes it.
     */
    @GET("autocomplete")
    Call<Terms> autocomplete(@Query(value = "query", encoded = true) String query,
                            @Query("access_token") String accessToken);

    /**
     * Fetches any URL and parses the body as a generic JsonObject; this method adds no
     * access_token of its own.
     */
    @GET
    Call<com.google.gson.JsonObject> getRawUrl(@Url String dynamicUri);

}
