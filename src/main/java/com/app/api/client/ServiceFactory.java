/*
 * Builds the Retrofit clients for the app's APIs, each on its own OkHttp client with 30-second
 * timeouts and HTTP/1.1 only. The cached factories fill a static field on the first call and
 * return that instance afterwards, so an ActiveChecker passed in a later call is ignored. Base
 * URLs come from the HTTPS preference or are fixed to HTTPS, then pass through overridden, which
 * redirects them when baseUrlOverride is set. Because a base URL is captured at build time,
 * changing the override later does not move clients already cached; SubscriptionInterceptor reads
 * the same field on every request.
 */
package com.app.api.client;

import com.app.App;
import com.app.authorization.personinfo.model.PersonInfoResponse;
import com.app.authorization.personinfo.model.PersonInfoResponseDeserializer;
import com.app.liveset.feed.model.VotesSnapshot;
import com.app.liveset.feed.model.VotesSnapshotDeserializer;
import com.app.livesets.model.ActiveLiveSet;
import com.app.livesets.model.ActiveLiveSetDeserializer;
import com.app.livesets.model.ActiveLiveSetListDeserializer;
import com.app.livesets.model.PublishedLiveSet;
import com.app.livesets.model.PublishedLiveSetDeserializer;
import com.app.livesets.model.PublishedLiveSetPageDeserializer;
import com.app.paging.PublishedLiveSets;
import com.app.tools.AppPreferences;
import com.app.tools.settings.ActiveChecker;
import com.app.ui.similiars.response.TracksResponse;
import com.app.ui.similiars.response.TracksResponseDeserializer;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    private static final String TAG = ServiceFactory.class.getName();

    /**
     * Lazily filled by the create methods below and only ever assigned there.
     */
    private static MainApi mainApi = null;
    private static RawService rawService = null;
    private static SubscriptionApi subscriptionApi = null;
    private static LiveSetApi liveSetApi = null;

    /**
     * Null by default. When set to a server root such as "http://127.0.0.1:8080/", every base URL
     * below keeps its path but points at that server (the stand-in server for tests and runs).
     */
    public static String baseUrlOverride = null;

    /**
     * Reads the user's HTTPS setting at each call, but the cached createMainApi client keeps
     * whatever it read first.
     */
    private static String apiBaseUrl() {
        return externalUrl(AppPreferences.isUseHttps(App.getAppContext()));
    }

    /**
     * Always HTTPS, whatever the preference.
     */
    private static String externalBaseUrl() {
        return externalUrl(true);
    }

    public static MainApi createMainApi(ActiveChecker subscriptionStatus) {
        if (mainApi == null) {
            Protocol protocols = Protocol.HTTP_1_1;
            // Application interceptors run in the order added. The response logger sees the
            // request before the others change it and the final response after them.
            // UserAgentInterceptor runs last, just before the network.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .protocols(Collections.singletonList(protocols))
                    .addInterceptor(new ResponseLogInterceptor(App.instance.getEventLogger()))
                    .addInterceptor(new SubscriptionInterceptor(subscriptionStatus))
                    .addInterceptor(App.instance.getApiClient())
                    .addInterceptor(new UserAgentInterceptor("Android_v7.3.5"));

            String baseUrl = apiBaseUrl();

            mainApi = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(jsonConverterFactory())
                    .client(clientBuilder.build())
                    // Answers on the main thread, as Retrofit does on a device (the captcha check shows its dialog there).
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .build()
                    .create(MainApi.class);
        }
        return mainApi;
    }

    private static Converter.Factory jsonConverterFactory() {
        // A TokenType of a non-generic class yields the same key as PersonInfoResponse.class.
        Type genericType = new TypeToken<PersonInfoResponse>() {}.getType();
        return GsonConverterFactory.create(new GsonBuilder()
            .registerTypeAdapter(genericType, new PersonInfoResponseDeserializer())
            .registerTypeAdapter(VotesSnapshot.class, new VotesSnapshotDeserializer())
            .registerTypeAdapter(TracksResponse.class, new TracksResponseDeserializer())
            .create());
    }

    /**
     * Builds a new client on every call, with no caching, response logging or shared API-client
     * interceptor. It uses plain Gson, so the custom deserializers are not applied. The
     * ActiveChecker given here always takes effect.
     */
    public static MainApi createMainApiUncached(ActiveChecker subscriptionStatus) {
        Protocol protocols = Protocol.HTTP_1_1;
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(new SubscriptionInterceptor(subscriptionStatus))
                .addInterceptor(new UserAgentInterceptor("Android_v7.3.5"))
                .protocols(Collections.singletonList(protocols)).build();
        String baseUrl = apiBaseUrl();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MainApi.class);
    }

    /**
     * No interceptors at all: requests carry no token, no subscription flag and no custom
     * User-Agent.
     */
    public static RawService createRawService() {
        if (rawService == null) {
            Protocol protocols = Protocol.HTTP_1_1;

            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .protocols(Collections.singletonList(protocols))
                    .build();
            // Every RawService method takes @Url, so an absolute URL replaces this base and only a
            // relative one resolves against it.
            rawService = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(overridden("http://rttr2.musicapp.example"))
                    .client(client)
                    // Answers on the main thread, as Retrofit does on a device (the ad views build their views there).
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .build()
                    .create(RawService.class);
        }
        return rawService;
    }

    /**
     * Uses the API-client interceptor but not SubscriptionInterceptor, so subscription lookups
     * carry no active_subscribe flag.
     */
    public static SubscriptionApi createSubscriptionApi() {
        if (subscriptionApi == null) {
            Protocol protocols = Protocol.HTTP_1_1;

            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .protocols(Collections.singletonList(protocols))
                    .addInterceptor(App.instance.getApiClient())
                    .addInterceptor(new UserAgentInterceptor("Android_v7.3.5"))
                    .build();
            String baseUrl = externalBaseUrl();
            subscriptionApi = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
                    .create(SubscriptionApi.class);
        }
        return subscriptionApi;
    }

    /**
     * Same interceptor chain as createMainApi, but rooted at the host without the external path,
     * so paths such as liveset/v3/active resolve directly under it.
     */
    public static LiveSetApi createLiveSetApi(ActiveChecker subscriptionStatus) {
        if (liveSetApi == null) {
            Protocol protocols = Protocol.HTTP_1_1;
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .protocols(Collections.singletonList(protocols))
                    .addInterceptor(new ResponseLogInterceptor(App.instance.getEventLogger()))
                    .addInterceptor(new SubscriptionInterceptor(subscriptionStatus))
                    .addInterceptor(App.instance.getApiClient())
                    .addInterceptor(new UserAgentInterceptor("Android_v7.3.5"));

            String baseUrl = apiRootUrl();

            liveSetApi = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(liveSetConverterFactory())
                    .client(clientBuilder.build())
                    .build()
                    .create(LiveSetApi.class);
        }
        return liveSetApi;
    }

    /**
     * The element deserializers handle single objects, while the list and page deserializers are
     * keyed by their full generic types, which Gson matches exactly. For example, loadActive's
     * List<ActiveLiveSet> goes to ActiveLiveSetListDeserializer.
     */
    private static Converter.Factory liveSetConverterFactory() {
        Type listActive = new TypeToken<List<ActiveLiveSet>>() {}.getType();
        Type pagePublished = new TypeToken<PublishedLiveSets<PublishedLiveSet>>() {}.getType();
        return GsonConverterFactory.create(new GsonBuilder()
                .registerTypeAdapter(ActiveLiveSet.class, new ActiveLiveSetDeserializer())
                .registerTypeAdapter(PublishedLiveSet.class, new PublishedLiveSetDeserializer())
                .registerTypeAdapter(listActive, new ActiveLiveSetListDeserializer())
                .registerTypeAdapter(pagePublished, new PublishedLiveSetPageDeserializer())
                .create());
    }

    /**
     * Both variants share the external path; only the scheme differs.
     */
    private static String externalUrl(boolean httpsEnabled) {
        String url;
        url = httpsEnabled ? "https://api.musicapp.example/external/" : "http://api.musicapp.example/external/";
        return overridden(url);
    }

    /**
     * Unlike externalUrl, it ends at the host root.
     */
    private static String apiRootUrl() {
        String url;
        url = AppPreferences.isUseHttps(App.getAppContext()) ? "https://api.musicapp.example/" : "http://api.musicapp.example/";
        return overridden(url);
    }

    /** The action log's address, on the stand-in server when baseUrlOverride is set. */
    public static String logUrl(String url) {
        return overridden(url);
    }

    /** An ad or ad-tracking address, on the stand-in server when baseUrlOverride is set. */
    public static String adUrl(String url) {
        return overridden(url);
    }

    private static String overridden(String url) {
        if (baseUrlOverride == null) {
            return url;
        }
        return baseUrlOverride + url.replaceFirst("^https?://[^/]+/?", "");
    }

}
