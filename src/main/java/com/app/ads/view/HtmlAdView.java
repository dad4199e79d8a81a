/*
 * Loads a single HTML ad for one placement and either renders it inline or hands it to a
 * full-screen activity. start schedules a timer task that moves to the main thread. That task
 * posts stored, unexpired cookies plus the user agent to the ad endpoint, and Gson parses the
 * reply into ZNAd. The reply's cookies are saved under a placement key, the listener hears
 * onAdLoaded, and showAd then renders the code in a WebView when the type is 0 and reports the
 * show URL. setListener must come before start, and destroy must come after start because it
 * cancels the timer.
 */
package com.app.ads.view;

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
import com.app.ads.interstitial.impl.Interstitial;
import com.app.api.client.RawService;
import com.app.api.client.ServiceFactory;
import com.app.model.ZNAd;
import com.app.tools.AppPreferences;
import com.app.ui.activity.ZInterstitialActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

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

public class HtmlAdView extends RelativeLayout implements Interstitial {

  GsonBuilder gsonBuilder;
  private WebView webView;
  private AdListener2 listener;
  /**
   * The constructor overwrites this default. Only 0 renders inline in showAd; any other value
   * skips the WebView but still reports a show.
   */
  private int adType = 1;
  private String placement = "default";
  Gson gson = (gsonBuilder = new GsonBuilder()).create();
  private Timer timer;
  private RawService api;

  /**
   * Null until the first parsed response and replaced by every later one. showAd, show, reportShow
   * and reportClick all read it.
   */
  private ZNAd ad;

  public interface AdListener2 {
    void onAdLoaded();
    void onAdFailed();
  }

  public HtmlAdView(Context context, int type, String placement) {
    super(context);
    this.adType = type;
    this.placement = placement;
    api = ServiceFactory.createRawService();
  }

  /**
   * The listener is required up front because several failure paths in the load callback call it
   * without a null check.
   */
  public void start() {
    if(listener == null) {
      throw new NullPointerException("Listener not found");
    }
    timer = new Timer();
    // A delay of 0 runs the task once, at once, on the timer's own thread; the task itself only
    // hops to the main thread.
    timer.schedule(new LoadTask(), 0);
  }

  /**
   * When there is no ad or no code, any existing view is cleared and failure is reported, and no
   * show URL is fetched.
   */
  private void showAd() {
    try {
      if (ad == null || ad.code == null) {
        clearWebView();
        if(listener != null) {
          listener.onAdFailed();
        }
        return;
      }
      if (adType == 0) {
        createWebView();
        // loadData takes URL-encoded content, so '+' from the encoder is turned back into spaces
        webView.loadData(URLEncoder.encode(ad.code, "utf-8").replaceAll("\\+", " "), "text/html", "en_US");
      }
      // This is reached for every adType once code exists, so an interstitial-type view also
      // reports its show at load time.
      reportShow();
    } catch (Exception e) {
      Logger.logException(this, e);
    }
  }


  /**
   * Idempotent: an existing WebView is reused, so repeated loads swap content instead of stacking
   * views.
   */
  private void createWebView() {
    if (webView == null) {
      webView = new WebView(getContext());
      LayoutParams log = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      webView.setBackgroundColor(Color.TRANSPARENT);
      webView.setLayoutParams(log);
      // JavaScript is enabled so that scripts inside the ad code can run.
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
          getContext().startActivity(i);
          reportClick();
          return true;
        }
      });
      addView(webView);
    }
  }



  /**
   * Fire-and-forget request to ad.onShow; both success and failure are ignored, so a failed report
   * never affects display.
   */
  private void reportShow() {
    api.fetchUrl(ad.onShow).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {

      }
    });
  }



  /**
   * Same fire-and-forget pattern as reportShow, but for ad.onClick.
   */
  private void reportClick() {
    api.fetchUrl(ad.onClick).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {

      }
    });
  }

  /**
   * Drops the child views without requesting a layout and destroys the WebView. Nulling the field
   * makes createWebView build a fresh one next time.
   */
  private void clearWebView() {
    removeAllViewsInLayout();
    if (webView != null) {
      webView.destroy();
      webView = null;
    }
  }

  /**
   * The key is "-" plus the placement, e.g. "-main". It stores the raw cookie JSON with the
   * current time so getCookies can work out expiry; a null cookies value throws here.
   */
  private void storeCookies(JsonElement cookies) {
    String key = String.format(Locale.getDefault(), "-%s", placement);
    AppPreferences.setZnCookie(getContext(), key, cookies.toString());
    AppPreferences.setZnCookieSetTime(getContext(), key, System.currentTimeMillis());
  }

  // Returns the stored cookies whose lifetime has not expired yet
  private JSONObject getCookies() {
    // One set time covers every cookie, and lifetime is in seconds. For example, set at 1,000,000
    // ms with lifetime 60 gives 1,060,000 ms, so the cookie is sent only before then. A parse
    // error stops the loop and returns what was gathered so far.
    String key = String.format(Locale.getDefault(), "-%s", placement);
    JSONObject result = new JSONObject();
    String cookiesData = AppPreferences.getZnCookie(getContext(), key);
    if (cookiesData != null) {
      try {
        JSONObject cookies = new JSONObject(cookiesData);
        for (int i = 0; i < cookies.names().length(); i++) {
          String name = (String) cookies.names().get(i);
          JSONObject cookie = cookies.getJSONObject(name);
          long lifetime = cookie.getLong("lifetime") * 1000;
          if (AppPreferences.getZnCookieSetTime(getContext(), key)  + lifetime > System.currentTimeMillis()) {
            result.put(name, cookie.getString("value"));
          }
        }
      } catch (Exception e) {
        Logger.logException(this, e);
      }
    }
    return result;
  }

  /**
   * Must follow a successful load, since ad.code is read directly. The code is encoded the same
   * way as in showAd, and the activity receives the data, mime type and encoding as extras.
   */
  @Override
  public void show(@Nonnull Activity activity) throws Exception {
    Intent intent = new Intent(activity, ZInterstitialActivity.class);
    intent.putExtra("ZINTERSTITIAL_DATA", URLEncoder.encode(ad.code, "utf-8").replaceAll("\\+", " "));
    intent.putExtra("ZINTERSTITIAL_MIME", "text/html");
    intent.putExtra("ZINTERSTITIAL_ENCODING", "en_US");
    activity.startActivity(intent);
  }

  public void setListener(AdListener2 listener) {
    this.listener = listener;
  }

  /**
   * Requires that start has run, because timer is dereferenced without a check.
   */
  public void destroy() {
    removeAllViews();
    timer.cancel();
    if (webView != null) {
      webView.destroy();
      webView = null;
    }
  }

  /**
   * Runs on the Timer thread and posts all of its work to the main looper, so cookie reading,
   * request setup and showAd all start on the main thread.
   */
  class  LoadTask extends TimerTask {

    @Override
    public void run() {
      // Guard that exits quietly when no main looper is available.
      if(Looper.getMainLooper() == null) {
        return;
      }
      Handler mHandler = new Handler(Looper.getMainLooper());
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          JSONObject data = new JSONObject();
          try {
            // The request body is {"cookies":{name:value,...},"userAgent":...}. A JSON error is
            // only logged, and the partial body is still sent.
            data.put("cookies", getCookies());
            data.put("userAgent", System.getProperty("http.agent"));
          } catch (JSONException e) {
            Logger.logException(this, e);
          }
          Logger.log(Log.VERBOSE, "ADV", "HouseAd - Load");
          // The placement is appended to the query string, and the full URL passes through
          // ServiceFactory.adUrl before use.
          String url = ServiceFactory.adUrl("https://rttr2.example/mobad01/single?t=mobileApp-" + placement + "&v=474");
          RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data.toString());
          api.postUrl(url, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
              try {
                // An empty body returns silently, so the listener hears neither success nor
                // failure.
                if (response.body() == null) {
                  return;
                }
                String json = response.body().string();
                Logger.log(Log.VERBOSE, "ADV", "HouseAd - " + json);
                // Overwrites any previous ad, even when the parse yields null.
                ad = gson.fromJson(json, ZNAd.class);
                if (ad != null) {
                  Logger.log(Log.VERBOSE, "ADV", "HouseAd - onAdLoad");
                  // Cookies are stored before notifying so that the next load sends them. A reply
                  // without cookies throws here, and the catch then reports failure.
                  storeCookies(ad.cookies);
                  if(listener != null) {
                    listener.onAdLoaded();
                  }
                  // showAd runs after onAdLoaded, so an ad without code makes the listener hear
                  // onAdLoaded followed by onAdFailed.
                  showAd();
                } else {
                  Logger.log(Log.VERBOSE, "ADV", "HouseAd - onAdNotFound");
                  listener.onAdFailed();
                }
              } catch (Exception e) {
                Logger.logException(this, e);
                listener.onAdFailed();
                e.printStackTrace();
              }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
              Logger.logException(this, t);
              listener.onAdFailed();
              t.printStackTrace();
            }
          });
        }
      });
    }
  }

}
