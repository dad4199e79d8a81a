/*
 * Fetches one ad for a placement from the ad server and shows it either inline in a WebView inside
 * this layout or, through showInActivity, in a full-screen activity. start schedules LoadTask on a
 * Timer, and LoadTask moves to the main thread and posts the stored cookies that have not expired,
 * plus the user agent. The reply is parsed into ZNAd, its cookies are saved under a placement key,
 * the listener is notified and loadAd renders the ad and tracks it. The listener must be set
 * before start, and release tears down the timer and the WebView.
 */
package com.app.ad.ZNAd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.app.Logger;
import com.app.ad.core.display.base.AdDisplay;
import com.app.api.client.ServiceFactory;
import com.app.api.client.RawService;
import com.app.model.ZNAd;
import com.app.tools.AppPreferences;
import com.app.ui.activity.ZInterstitialActivity;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ZNAdView extends RelativeLayout implements AdDisplay {

    /**
     * 0 renders the ad in an embedded WebView; any other value skips inline rendering, so the ad
     * is seen only through showInActivity.
     */
    private int mode = 1;
    /**
     * Used in the request URL and in the preferences key for cookies, so views with the same
     * placement share stored cookies.
     */
    private String placement = "default";

    private Timer timer;

    private WebView webView;
    private RawService apiService;
    /**
     * Set by the load response; showInActivity and both tracking calls read it, so they need a
     * completed load first.
     */
    private ZNAd ad;
    GsonBuilder gsonBuilder = new GsonBuilder();
    Gson gson = gsonBuilder.create();

    private AdListener listener;

    public ZNAdView(Context context, int mode, String placement) {
        super(context);
        this.mode = mode;
        this.placement = placement;
        this.apiService = ServiceFactory.createRawService();
    }

    /**
     * Throws if no listener is set, because every load result is reported through it. Each call
     * creates a new Timer, and the task runs at once (delay 0) on that timer's thread.
     */
    public void start() {
        if (this.listener == null) {
            throw new NullPointerException("Listener not found");
        }
        timer = new Timer();
        timer.schedule(new LoadTask(), 0);
    }

    class LoadTask extends TimerTask {

        @Override
        public void run() {
            Looper looper = Looper.getMainLooper();
            // With no main looper the task returns quietly and the listener hears nothing.
            if (looper == null) return;
            Handler handler = new Handler(looper);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The body is a JSON object holding a cookies object of name-value pairs and
                    // the user agent, sent as text/plain; a JSON error only leaves fields out.
                    JSONObject contentAdv = new JSONObject();
                    try {
                        contentAdv.put("cookies", getCookies());
                        contentAdv.put("userAgent", System.getProperty("http.agent"));
                    } catch (JSONException e) {
                        Logger.logException(this, e);
                    }
                    Logger.log(Log.VERBOSE, "ADV", "HouseAd - Load");
                    String url = ServiceFactory.adUrl("https://ads.example/mobad01/single?t=mobileApp-" + placement + "&v=425");
                    RequestBody rbody = RequestBody.create(MediaType.parse("text/plain"), contentAdv.toString());
                    apiService
                            .postUrl(url, rbody)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        // An empty body counts as no ad.
                                        if (response.body() == null) {
                                            Logger.log(Log.VERBOSE, "ADV", "HouseAd - onAdNotFound");
                                            if (listener != null) listener.onAdFailed();
                                            return;
                                        }
                                        String result = response.body().string();
                                        Logger.log(Log.VERBOSE, "ADV", "HouseAd - " + result);
                                        // A parse error or a missing cookies field throws here and
                                        // ends in the catch below, which reports failure.
                                        ad = gson.fromJson(result, ZNAd.class);
                                        if (ad != null) {
                                            Logger.log(Log.VERBOSE, "ADV", "HouseAd - onAdLoad");
                                            saveCookies(ad.cookies.getAsJsonObject());
                                            // onAdLoaded fires before rendering, so an ad without
                                            // code sends onAdFailed right after onAdLoaded.
                                            if (listener != null) listener.onAdLoaded();
                                            loadAd();
                                        } else {
                                            Logger.log(Log.VERBOSE, "ADV", "HouseAd - onAdNotFound");
                                            listener.onAdFailed();
                                        }
                                    } catch (Exception e) {
                                        Crashlytics.setString("SolnotoAdResult", response.toString());
                                        Logger.logException(this, e);
                                        listener.onAdFailed();
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    Crashlytics.setString("SolnotoAdResult", t.getMessage());
                                    listener.onAdFailed();
                                    t.printStackTrace();
                                }
                            });
                }
            });
        }
    }

    private void loadAd() {
        try {
            // A parsed ad without code clears any earlier WebView and reports failure, and no show
            // is tracked.
            if (ad == null || ad.code == null) {
                clearAd();
                if (this.listener != null) this.listener.onAdFailed();
                return;
            }

            if (mode == 0) {
                createWebView();
                // The markup is URL-encoded because loadData expects percent-encoded data; the
                // encoder's pluses, which stand for spaces, become spaces again, while real plus
                // signs stay as %2B.
                webView.loadData(URLEncoder.encode(ad.code, "utf-8").replaceAll("\\+", " "), "text/html", "en_US");
            }

            trackShow();
        } catch (Exception e) {
            // Encoding errors are only logged, and the listener is not told.
            Logger.logException(this, e);
        }
    }

    /**
     * Builds the WebView only once; later ads reuse it until clearAd or release destroys it.
     */
    private void createWebView() {
        if (webView == null) {
            webView = new WebView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayoutParams(params);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    getContext().startActivity(i);
                    trackClick();
                    return true;
                }
            });
            addView(webView);
        }
    }

    /**
     * Fire-and-forget request to the show URL; the empty callbacks ignore success and failure, and
     * the body is never read.
     */
    private void trackShow() {
        apiService
                .fetchUrl(ad.onShow)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * Same pattern for the click URL, sent once for each intercepted navigation.
     */
    private void trackClick() {
        apiService
                .fetchUrl(ad.onClick)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    private void clearAd() {
        // Drops child views without asking for a layout pass; the WebView is then destroyed and
        // nulled, so createWebView builds a new one next time.
        this.removeAllViewsInLayout();

        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
    }

    private void saveCookies(JsonObject cookies) {
        // A dash plus the placement, e.g. placement "feed" gives "-feed"; the same key stores both
        // the cookie JSON and its save time.
        String key = String.format(Locale.getDefault(), "-%s", this.placement);
        AppPreferences.setZnCookie(getContext(), key, cookies.toString());
        // One timestamp covers the whole cookie set, so every cookie's lifetime counts from the
        // latest save.
        AppPreferences.setZnCookieSetTime(getContext(), key, System.currentTimeMillis());
    }

    /**
     * Returns name-to-value pairs for stored cookies still inside their lifetime. Each entry holds
     * a lifetime in seconds and a value; saved at T ms with lifetime 3600, it is sent until T +
     * 3,600,000 ms. A parse error, or an empty stored object whose names() is null, ends the loop
     * and returns what was collected so far.
     */
    private JSONObject getCookies() {
        String key = String.format(Locale.getDefault(), "-%s", this.placement);
        JSONObject result = new JSONObject();
        String ck = AppPreferences.getZnCookie(getContext(), key);
        if (ck != null) {
            try {
                JSONObject json = new JSONObject(ck);
                for (int i = 0; i < json.names().length(); i++) {
                    String propName = (String) json.names().get(i);
                    JSONObject scookie = json.getJSONObject(propName);
                    long lifetime = scookie.getLong("lifetime") * 1000;
                    if (AppPreferences.getZnCookieSetTime(getContext(), key) + lifetime > System.currentTimeMillis()) {
                        result.put(propName, scookie.getString("value"));
                    }
                }
            } catch (Exception e) {
                Logger.logException(this, e);
            }
        }
        return result;
    }

    @Override
    public void showInActivity(@Nonnull Activity activity) throws Exception {
        Intent intent = new Intent(activity, ZInterstitialActivity.class);
        intent.putExtra("ZINTERSTITIAL_DATA", URLEncoder.encode(ad.code, "utf-8").replaceAll("\\+", " "));
        intent.putExtra("ZINTERSTITIAL_MIME", "text/html");
        intent.putExtra("ZINTERSTITIAL_ENCODING", "en_US");
        activity.startActivity(intent);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Needs start to have run, since timer is set there. Cancelling drops a task that has not run
     * yet, but a request already sent still completes and calls the listener.
     */
    public void release() {
        this.removeAllViews();
        timer.cancel();

        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
    }

    /**
     * onAdLoaded is called after a successful parse, and onAdFailed for an empty body, a null ad,
     * missing code or any error.
     */
    public interface AdListener {
        void onAdLoaded();
        void onAdFailed();
    }
}
