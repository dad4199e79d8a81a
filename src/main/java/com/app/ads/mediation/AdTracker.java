/*
 * Reports ad lifecycle events per ad network, format and event kind. Each call first looks up a
 * tracking URL in a static table keyed by buildKey and, if one is registered, fires an
 * asynchronous GET through the raw service whose result is ignored. Whether or not a URL matched,
 * it then logs an analytics event through the app's event logger. The table is filled once in a
 * static initializer and only read afterwards, so combinations missing from it are logged but
 * never fetched.
 */
package com.app.ads.mediation;

import com.app.App;
import com.app.analytics2.StringCache;
import com.app.api.client.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdTracker {

    /**
     * Network being reported; name() becomes the suffix of the logged event name and toString()
     * the first part of the lookup key. adSolnoto has no entries in trackingUrls, so its events
     * are only logged.
     */
    public enum AdNetwork {
        adSolnoto,
        adMob,
        yandex,
        appoDeal,
        digitalBox
    }

    /**
     * Ad kind; its toString() is the middle part of the lookup key and is sent as the ad_type
     * parameter. audio is registered only for digitalBox.
     */
    public enum AdFormat {
        banner,
        fullScreenBanner,
        nativeAd,
        audio
    }

    /**
     * Lifecycle step being reported; p25, p50 and p75 are registered only for digitalBox audio,
     * and complete is registered for no network, so complete events only reach the event logger.
     */
    public enum AdEvent {
        request,
        load,
        show,
        complete,
        click,
        p25,
        p50,
        p75
    }

    /** Appodeal urls*/
    private static final String appoDealBannerRequestUrl = "http://stats.example/onsh?dt=".concat("VUS9OZ-ixbmGJCAFb5yCOy0351BvZ_u7W2kj5ALaqo7oy1EJi_hqkiRmxPjyj5tXh_9srwkmn23W1KMhusdndLfQXFy1LL1S_Fj9FqP9UR54ECpk3wGJ6Y3m0WRBigUMfNlhfQ");
    private static final String appoDealBannerLoadUrl = "http://stats.example/onsh?dt=".concat("4kTNMOwu4K1-JyPZpHDogIBcdwWf1DUU380ZcjwbsfqXzRSh__PdsYTltc2jOCHGw2rrB-ST1V74TtPqMp4BooJsEu2OLXtUSpoD2yxTw6U5vSgZKIgLGPLKmQkVVm_ufOuCLw");
    private static final String appoDealBannerShowUrl = "http://stats.example/onsh?dt=".concat("gtRLdGAYZwKE6nGZAaMh5OGKqvvPvdSYa91TSwBNuGidbbm-Ir_2eHHZIf6oAk67qAFpdkDfokljxnd9nRdos8hHDwPDUKu9MHUX2a6tL3qjbwgmFWKeE8eOxNMfLKxyI0vxXw");
    private static final String appoDealBannerClickUrl = "http://stats.example/onsh?dt=".concat("7DH1TlaLEoeJwgJQkwD1tmjNa_r4YcyBAhhK7dtuoVvEKMW_GUyTojePkic7o8UjZYHJCjV_NSghoV16WGxKkI0RQFruOG8t8PXNKVvua2Py2EqVato5KXvKYK82TI47uLk8Qw");

    private static final String appoDealFullScreenRequestUrl = "http://stats.example/onsh?dt=".concat("Rgaop2NgPqq5SduggcBZ1ipS22187T5Hj3GM879I43ArlYqzvsgIatrj6JO8alh7KNJKSeU9d5SeMI7oqiKaB3Ih-esl4h6FOqyyaziTucPiPjal_eb6NSzx54f3bdYw9RyKiw");
    private static final String appoDealFullScreenLoadUrl = "http://stats.example/onsh?dt=".concat("1lai-mHqN_emP3W54iv-z1VrbqsYJPW1KUSPFfnxqyqq5XzvrEa89VZUVZT63VZKAWIy84JZF2Pz7dSrPEdRICCUy0qxM3K83gCsPrJMTX-iK2FnPDvJc-meSRlhLiDBzx6eqw");
    private static final String appoDealFullScreenShowUrl = "http://stats.example/onsh?dt=".concat("LVkGa36TC6Hnvf7Fll29ZCMGSXEuNrQZkg97VV9ES6ZhLlgCODsWeklpC39KUk1QXeQltEvH2Gr6jdkrAL4XlxSBYECEQ13M1LuqgsXG38XMTPhlnu4fDLSTBxIchoXlHmaVQg");
    private static final String appoDealFullScreenClickUrl = "http://stats.example/onsh?dt=".concat("3yBe4PC9JWEsaCiK1U_rvb1fElQzF9IrLfNXDI8XUfBv1gB9QX0FWYQZCDqDwrdU8Lm8L95O44Rhp_4HpNp11BzpCRnfa9ae5_qEHKQFWn8Lj52tltYlQ_Lj8kZKkwzrkEvvtg");

    private static final String appoDealNativeRequestUrl = "http://stats.example/onsh?dt=".concat("TZIQ3pzHxTENmTzYZwxFElTbXa6gd_JKiJ1Odlq-wXxo0mIGtaYwNT7614JacRgxpM85O_o4AVgNqtSFJpzI7UZJfV3rWrWO7dfiN8_C8bHli9Zg0Y1dnb792CYaEbo35HcPWA");
    private static final String appoDealNativeLoadUrl = "http://stats.example/onsh?dt=".concat("_2okEEoO1yLNd9DmvZFMB-PKJso50FuLaYt8IxJLN_z-TbDS1OHzwboYQJ7Fn2-MuO5SGP_R9VV55TVl6Y2qkRoKLiJH7dcdiVaUyD30wZNwXLsCe3HAdDs_HAoTFm0U6oDCzQ");
    private static final String appoDealNativeShowUrl = "http://stats.example/onsh?dt=".concat("gNeAWSk7ttSbv-fjhkU1FTB1iO8h_TjPchssOrclVLJYpPw2BFvqLQtuatOWtz5Lbyb_RiIaCDQEK6jUdQWtu9nqkXFAa3FRa_pxLVyx4UV19nPVRX2fOmlTmvyygKjb2V5zbQ");
    private static final String appoDealNativeClickUrl = "http://stats.example/onsh?dt=".concat("mftwaQ8dqZ2BXp9_a4BAIl_oeB-hD3BalNRZqdnIsmZ8Tw-0hD6EelC1_xnJsGb_zhRMIuqOeD_7GLHCBjegywiAHYhxyiD1ESzqaOrBjjT-WB0hT0HsifXzQTCewx4itYU-pQ");

    /**
     * Yandex urls
     */
    private static final String yandexBannerRequestUrl = "http://stats.example/onsh?dt=".concat("eHaW3crLuAh2rkSg-N3UN9bq1V3o_zUXRyeGS_uSUEC9FNEaMUIwke7_0T7Ec6lE4FfgKXb3H6z6_BPy-UXJXeb9JG41lWp9wZE5ppmG2Ry2eLEXth4Rxls72O7jOmVZnB5pWA");
    private static final String yandexBannerLoadUrl = "http://stats.example/onsh?dt=".concat("yAJDYjcYqvtHq0Sz5ivBOI97T4ii0rapcZgc3gvsZ7Rny6NqpCEdE5B6JC2eCQViTQ5OIksl5tNBy4wVpd3ddHyEYl3Qzqk0aAFPriSCkiAkat2f6xVhbfx-uRE8VrzyJteY7A");
    private static final String yandexBannerShowUrl = "http://stats.example/onsh?dt=".concat("v-0wa_hb53nOvQMHgxyVTrDrYT0OB9xg0vQBl560QMD1WeOKTd75Q8rFMkQyhUCS7I85DDgMSZ6bY0kI7hh2CxxkkWIfpZuwu3sjRoZvqlDJNKm93BWyTQGJfqJQZo3I8H06ew");
    private static final String yandexBannerClickUrl = "http://stats.example/onsh?dt=".concat("r8vS8GzSxMk6HwnwiLNWXVr2-4Vh3xRcL79p-tQSTDrUyargcN9pvISbKLlM43yUTRdAzS8Q4TkQj8fSJT27R_PB59wrQAF1DoXnwbL6Vi9MmwGaMgbKt-e0cxN3iEjwM8FHhQ");

    private static final String yandexFullScreenRequestUrl = "http://stats.example/onsh?dt=".concat("v-8mylixEk6hbq_y2LDLWVOR1DbveLQAoSM1xJihqKBBj0UXOo4kfwnl1AIGW2HQVm966Q5VAd3dPPnQg1a8Cqt1j1BZQpCfuggAsFPn3GLzDYLRnJnIC442Zbf-tCd-C9bYrA");
    /**
     * Yandex full-screen has request, show and click URLs but no load URL, so a load event for it
     * is only logged.
     */
    private static final String yandexFullScreenShowUrl = "http://stats.example/onsh?dt=".concat("LM0qKk-y4uTdDY6ph51M-PQzB8E4tBTcrk8YeG71k3Xiz-bUBRnTveDN7NQ297V7U5ryOi3_a9AYOqcUqUPTONpy47gUn6Y9g2I8BDeNNjzC4HlIpXXvOLBYB2mhcTOpp4dAtQ");
    private static final String yandexFullScreenClickUrl = "http://stats.example/onsh?dt=".concat("lfNUmCEacFbomBXkB7PXS2sVJRy2KYdC6AkirMTFLT3EhItDrH0PlQ6P7ZfGpti4M_ELkK4nB7EN_5AZhlaSWexCT64KTDjzjKfuF5BDR4Dr9CQy_PJTh7hM1x7EGf2j9f9Jjw");

    private static final String yandexNativeRequestUrl = "http://stats.example/onsh?dt=".concat("53KsrprQHEcRyTzAgSK3gEkQPfeVxoVsJwWEVfsr6rZvKjOXkGgHerTevLiHXp_b7af7g8fa0Gl4zW5X-oj3pBexE4w1-ahVFmpQCShCubCwvry8DvQ5QY9kbEOHkQkt5DYVKQ");
    private static final String yandexNativeLoadUrl = "http://stats.example/onsh?dt=".concat("1oReUVoyXayXn-jAVIBzJSIrcKYCm3aBjCGo1oVcxTkXa_h7f1bG5TNkw259nEFdKToPXbEn3vmWM0tSWuHubDCwoGH28Onh07oSHwU2ld1dXM717sotA52PVkoC3oMqoqlX5w");
    /**
     * Yandex native has no show URL, so a show event for it is only logged.
     */
    private static final String yandexNativeClickUrl = "http://stats.example/onsh?dt=".concat("nG6-T49WRYosK_YL7qBviBAKgSpc526bgAxQW6dVoN1yf6a0WiZ40uepbPOXV-Hqv16vm6-TmJgbBoFx-KVbd77AjR1VDT85jhjO0f-6GvQ6PDzmeERh9I-7PsYLJfmH00fu2g");

    /**
     * AdMob urls
     */
    private static final String adMobBannerRequestUrl = "http://stats.example/onsh?dt=".concat("nSIgrSYDhpCq0X8aUkA18qSwdnJ6ryjOesTEXR664IGgQvqnmS-y6xLs4KXASnE0Clt2BVA5iu9S_t3tbFk2tspuJcc5JUO2sKINxBx_dwdY3Tp8dHvRsNMZhMuttuRyLvpfwQ");
    private static final String adMobBannerLoadUrl = "http://stats.example/onsh?dt=".concat("eli2Le6MJyDD_lco2my55hs76IJ47uZLGUEHUHB6jVx8sJfOP-PozsppH8vzvsw5T6HHlCoT8ecujePARajPUIEWw6mYzgg7UehtYwqxXJbrv1Y1f_VXv7ILnd8pHKyBdJtHFg");
    private static final String adMobBannerShowUrl = "http://stats.example/onsh?dt=".concat("QpN-MJL5Q4Bgd7lxDJF9B4LdIc14C9Xh0w3CdyQUHNQ1ZxB9PBoFtvuOSPQY_O7qz4EM7QxG9SK25UHGHgwyzUx-bKHnN8lCkPkNV0SR3_u5fz_AmpzfyVAtNkQ0DyeZwt02zQ");
    private static final String adMobBannerClickUrl = "http://stats.example/onsh?dt=".concat("2tDup01zY0XigHZAAIuBJ1tFObO1lDkubg1LTyZRc3QYhRynWef215n2mMbs5odA0oWrSe6v5XgsEcZpzUbJNbLwlSJHR1lt97Zv58zDXvn_1CTbUnPPy_1ilkUndBSPD-0Ucw");

    private static final String adMobFullScreenRequestUrl = "http://stats.example/onsh?dt=".concat("FrKFwon26E5ENM3LY5-6_Fj6UNG7kseL0gE-eRF47bSNtEq4qO8p9XC3zcnhI0avI1hDlCq3-UIrdrthL8DStRtrAqtC6dmvVN7YtJIr1rBt1RHuxmrR7EHvwu3Yezt6E1-guA");
    /**
     * AdMob full-screen has no load URL, so a load event for it is only logged.
     */
    private static final String adMobFullScreenShowUrl = "http://stats.example/onsh?dt=".concat("lsMzxFK1sGfabnZjAg7W4EXtJvkwdi6emep-dGGPXrJqvwlS9_uQLuOPecLswPuPspgc20yJyZVyNcpLbYOQ18-42sKnJYDCRUvnQeTwpakawjU6d8N2Y9dcRFKkfg0no86c-g");
    private static final String adMobFullScreenClickUrl = "http://stats.example/onsh?dt=".concat("IeHXLltO9VpqX6DkaH3H7Pl2XYWTU2MVWOuO7nCfe8e1kos5AW6Iq76VxXJMJkXUDUGKMjykepF1UwU-KQkWupnYE8p3PowGrx0e4z6kHyl2gxaLrcCpK50lakU65xEJaQTdmQ");

    /**
     * Digital box urls
     */
    private static final String digitalBoxAudioRequestUrl = "http://stats.example/onsh?dt=".concat("9XrS-_bSL7-P6sVKcFtDYooo-4O6SBHspsZdg1NzQbNOcqr0mLGhEv-6NGZHZdxsYx_SLYCP5WJD_XV7U9jOW1RjnTla1kuIDSk7nweKRBUwX6ypOyZOheuNhxUJsMHTmfoD6g");
    /**
     * Digital box audio has no load or complete URL but adds the quartile events p25, p50 and p75
     * beside request, show and click.
     */
    private static final String digitalBoxAudioShowUrl = "http://stats.example/onsh?dt=".concat("s7H12FJI38R3GGZSKcfjUwiibcvU54v-GFBMfpRdpLjjw1jN86Jr_d3WmlTpiZQE_AbS5ze32_Rbc1ZqN-V0pWKav0R73D8Zev_y46RNkJLQR7sY6aroqEbDDX-CQs5W5vfmtA");
    private static final String digitalBoxAudioP25Url = "http://stats.example/onsh?dt=".concat("yZXHKpOpnCmdR1KfSQPh3zGAxugst9CVFCeLl9n0a_SLauGliO-eU3t4ak9oggvmztv6B7cT1ZsPyL-PifTPgde53AP-uwAPOlGp32kGObiuNociUNV6Kncw2YrbAh_ZeDjJgQ");
    private static final String digitalBoxAudioP50Url = "http://stats.example/onsh?dt=".concat("FBeg-vJ9nztlK-ekcM_rXYmBPhFNq2PNpv2zpa1EInKZRr5S2p7EtF1P3bo8h5C8k5PUoYm2fwy-s4fRrUyLpt410erksw1agDxAmE43N0l6yVEL8ltXoe9wQXIHCUcLGwcISg");
    private static final String digitalBoxAudioP75Url = "http://stats.example/onsh?dt=".concat("acfprSoEX-EJGSBsThwNJWPgeQgVc9m1jxDVKkVnvTzD_eTOpIjG03efQLrSQJvlchoTZnqetkJFgcNUrmlG39qMaEoCsNRvRMrLJOvuyNyL7VXSOPs7Kd_mJPuyYBHnSbpVAQ");
    private static final String digitalBoxAudioClickUrl = "http://stats.example/onsh?dt=".concat("k0K5c_Ta-jceWIcCV7OCWUqZZp0uNRR-u4U4oWceFvPcGq7yp6_L2oPAUveMT3mCRZH-0U1kK6S2NY28G8Bl1eWi-gLJAAcxIEGHjCmLTm7PDWPDC75DjxdFzgHI2ONbLOpSgg");

    /**
     * Maps buildKey(network, format, event) to the URL fetched for that combination; filled with
     * 35 entries in the static block below. Each URL constant is registered under exactly one key.
     */
    private static Map<String, String> trackingUrls = new HashMap<>();

    static {
        //Appodeal banner
        trackingUrls.put(buildKey(AdNetwork.appoDeal, AdFormat.banner, AdEvent.request), appoDealBannerRequestUrl);
        // Keys must come from buildKey so they match the lookup in track; putting the same key
        // twice would silently replace the earlier URL in the HashMap.
        trackingUrls.put(buildKey(AdNetwork.appoDeal, AdFormat.banner, AdEvent.load), appoDealBannerLoadUrl);
        trackingUrls.put(buildKey(AdNetwork.appoDeal, AdFormat.banner, AdEvent.show), appoDealBannerShowUrl);
        trackingUrls.put(buildKey(AdNetwork.appoDeal, AdFormat.banner, AdEvent.click), appoDealBannerClickUrl);

        //Appodeal full screen banner
        trackingUrls.put(buildKey(AdNetwork.appoDeal, AdFormat.fullScreenBanner, AdEvent.request), appoDealFullScreenRequestUrl);
        trackingUrls.put(buildKey(AdNetwork.appoDeal, AdFormat.fullScreenBanner, AdEvent.load), appoDealFullScreenLoadUrl);
        trackingUrls.put(buildKey(AdNetwork.appoDeal, AdFormat.fullScreenBanner, AdEvent.show), appoDealFullScreenShowUrl);
        trackingUrls.put(buildKey(AdNetwork.appoDeal, AdFormat.fullScreenBanner, AdEvent.click), appoDealFullScreenClickUrl);

        //Appodeal native ad
        trackingUrls.put(buildKey(AdNetwork.appoDeal, AdFormat.nativeAd, AdEvent.request), appoDealNativeRequestUrl);
        trackingUrls.put(buildKey(AdNetwork.appoDeal, AdFormat.nativeAd, AdEvent.load), appoDealNativeLoadUrl);
        trackingUrls.put(buildKey(AdNetwork.appoDeal, AdFormat.nativeAd, AdEvent.show), appoDealNativeShowUrl);
        trackingUrls.put(buildKey(AdNetwork.appoDeal, AdFormat.nativeAd, AdEvent.click), appoDealNativeClickUrl);

        //Yandex banner
        trackingUrls.put(buildKey(AdNetwork.yandex, AdFormat.banner, AdEvent.request), yandexBannerRequestUrl);
        trackingUrls.put(buildKey(AdNetwork.yandex, AdFormat.banner, AdEvent.load), yandexBannerLoadUrl);
        trackingUrls.put(buildKey(AdNetwork.yandex, AdFormat.banner, AdEvent.show), yandexBannerShowUrl);
        trackingUrls.put(buildKey(AdNetwork.yandex, AdFormat.banner, AdEvent.click), yandexBannerClickUrl);

        //Yandex full screen banner
        trackingUrls.put(buildKey(AdNetwork.yandex, AdFormat.fullScreenBanner, AdEvent.request), yandexFullScreenRequestUrl);
        trackingUrls.put(buildKey(AdNetwork.yandex, AdFormat.fullScreenBanner, AdEvent.show), yandexFullScreenShowUrl);
        trackingUrls.put(buildKey(AdNetwork.yandex, AdFormat.fullScreenBanner, AdEvent.click), yandexFullScreenClickUrl);

        //Yandex native ad
        trackingUrls.put(buildKey(AdNetwork.yandex, AdFormat.nativeAd, AdEvent.request), yandexNativeRequestUrl);
        trackingUrls.put(buildKey(AdNetwork.yandex, AdFormat.nativeAd, AdEvent.load), yandexNativeLoadUrl);
        trackingUrls.put(buildKey(AdNetwork.yandex, AdFormat.nativeAd, AdEvent.click), yandexNativeClickUrl);

        //AdMob banner
        trackingUrls.put(buildKey(AdNetwork.adMob, AdFormat.banner, AdEvent.request), adMobBannerRequestUrl);
        trackingUrls.put(buildKey(AdNetwork.adMob, AdFormat.banner, AdEvent.load), adMobBannerLoadUrl);
        trackingUrls.put(buildKey(AdNetwork.adMob, AdFormat.banner, AdEvent.show), adMobBannerShowUrl);
        trackingUrls.put(buildKey(AdNetwork.adMob, AdFormat.banner, AdEvent.click), adMobBannerClickUrl);

        //AdMob full screen banner
        trackingUrls.put(buildKey(AdNetwork.adMob, AdFormat.fullScreenBanner, AdEvent.request), adMobFullScreenRequestUrl);
        trackingUrls.put(buildKey(AdNetwork.adMob, AdFormat.fullScreenBanner, AdEvent.show), adMobFullScreenShowUrl);
        trackingUrls.put(buildKey(AdNetwork.adMob, AdFormat.fullScreenBanner, AdEvent.click), adMobFullScreenClickUrl);

        //Digital box audio
        trackingUrls.put(buildKey(AdNetwork.digitalBox, AdFormat.audio, AdEvent.request), digitalBoxAudioRequestUrl);
        trackingUrls.put(buildKey(AdNetwork.digitalBox, AdFormat.audio, AdEvent.show), digitalBoxAudioShowUrl);
        trackingUrls.put(buildKey(AdNetwork.digitalBox, AdFormat.audio, AdEvent.p25), digitalBoxAudioP25Url);
        trackingUrls.put(buildKey(AdNetwork.digitalBox, AdFormat.audio, AdEvent.p50), digitalBoxAudioP50Url);
        trackingUrls.put(buildKey(AdNetwork.digitalBox, AdFormat.audio, AdEvent.p75), digitalBoxAudioP75Url);
        trackingUrls.put(buildKey(AdNetwork.digitalBox, AdFormat.audio, AdEvent.click), digitalBoxAudioClickUrl);
    }

    /**
     * Joins the three enum strings with no separator, e.g. appoDeal, banner, request gives
     * "appoDealbannerrequest". The static block and track both use it, so registration and lookup
     * always agree on the format.
     */
    private static String buildKey(AdNetwork adNetwork, AdFormat adFormat, AdEvent adEvent) {
        return adNetwork.toString().concat(adFormat.toString()).concat(adEvent.toString());
    }

    /**
     * Reports one event in two independent ways: a fire-and-forget request to the registered URL,
     * if any, and an analytics event for every non-null combination.
     */
    public static void track(AdNetwork adNetwork, AdFormat adFormat, AdEvent adEvent) {
        // Any null argument returns before both the request and the analytics log, since buildKey
        // and toString would throw on null.
        if (adNetwork == null || adFormat == null || adEvent == null)
            return;

        String key = buildKey(adNetwork, adFormat, adEvent);

        // Unregistered combinations, such as yandex fullScreenBanner load, skip the request and
        // fall through to logging.
        if (trackingUrls.containsKey(key)) {
            String url = trackingUrls.get(key);
            // The URL goes through ServiceFactory.adUrl before the raw service fetches it; enqueue
            // runs the call asynchronously, so track returns at once.
            ServiceFactory.createRawService().fetchUrl(ServiceFactory.adUrl(url)).enqueue(new Callback<ResponseBody>() {
                // Both callbacks are empty, so the response and any failure are ignored and
                // nothing is retried.
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {}

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {}
            });
        }

        // Runs whether or not a URL matched; the parameters carry the enum strings, e.g.
        // ad_type=banner and ad_event=show.
        StringCache params = new StringCache();
        params.put("ad_type", adFormat.toString());
        params.put("ad_event", adEvent.toString());
        // Uses name(), e.g. "advertising_helper_yandex" for AdNetwork.yandex; renaming an enum
        // constant changes both this event name and the lookup key.
        final String eventName = "advertising_helper_".concat(adNetwork.name());
        App.instance.getEventLogger().logEvent(eventName, params);
    }
}
