/*
 * Sends app lifecycle events (launch, active, inactive) to a remote endpoint as HTTPS GET requests
 * on a background executor. onLaunch must run first, because it stores the sender id and user
 * agent that every send requires. Each event is checked on the calling thread against that
 * configuration and against a throttle deadline, then requested asynchronously. A 200 response can
 * set or clear the throttle, and a 400 response has its error message logged.
 */
package com.appodeal.ads.criteo;

import android.content.Context;
import android.text.TextUtils;

import com.appodeal.ads.AdNetworkLifecycle;
import com.appodeal.ads.IoUtils;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.TaskExecutors;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class CriteoEventSender implements AdNetworkLifecycle {
    private static final String EVENT_BY_LAUNCH = "Launch";
    private static final String EVENT_BY_ACTIVE = "Active";
    private static final String EVENT_BY_INACTIVE = "Inactive";

    /**
     * An epoch-millisecond deadline, where 0 means no throttle. It is volatile because the
     * executor thread writes it and the calling thread reads it in canSend.
     */
    volatile long throttleUntil;
    private String senderId;
    String userAgent;

    private URL buildUrl(Context context, String eventType, RestrictedData data) throws MalformedURLException {
        int isLimitedTrackingEnabled = data.isLimitAdTrackingEnabled() ? 1 : 0;
        // A new URL is built on every send, with the sender id in the path and limited tracking
        // encoded as 1 or 0.
        String result = String.format(Locale.ENGLISH, "https://gum.criteo.com/appevent/v1/%s?gaid=%s&appId=%s&eventType=%s&limitedAdTracking=%d",
                senderId,
                data.getIfa(),
                context.getPackageName(),
                eventType,
                isLimitedTrackingEnabled);
        return new URL(result);
    }

    final JSONObject readJsonResponse(InputStream inputStream) {
        BufferedReader valueReader = null;
        try {
            // available() is only a capacity hint. The loop below reads until end of stream.
            StringBuilder response = new StringBuilder(inputStream.available());
            valueReader = new BufferedReader(new InputStreamReader(inputStream));
            String row;

            while((row = valueReader.readLine()) != null) {
                response.append(row).append('\n');
            }
            // Removes the newline added after the last line, so "a\nb\n" becomes "a\nb". An empty
            // body gives an empty string, which fails to parse, is logged and yields null.
            if(response.length() > 0) {
                response.setLength(response.length() - 1);
            }
            return new JSONObject(response.toString());
        } catch (Exception e) {
            Log.log(e);
        } finally {
            IoUtils.close(valueReader);
        }
        return null;
    }

    // Sending is allowed once configured and after any server-requested throttle period has passed
    private boolean canSend() {
        long timeNow = System.currentTimeMillis();
        // For example, a throttleSec of 60 received at time T sets the deadline to T+60000, and
        // every send is skipped until the clock passes it.
        boolean haveNoThrottleList = throttleUntil == 0 || timeNow > throttleUntil;
        return !TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(userAgent) && haveNoThrottleList;
    }

    private void sendEvent(final Context context, final String eventType, final RestrictedData data) {
        // Sends that are blocked are dropped, not queued for later.
        if(!canSend()) return;

        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                HttpsURLConnection connection = null;
                try {
                    URL appEventUrl = buildUrl(context, eventType, data);
                    // The connection is wrapped for Firebase performance monitoring. The cast
                    // holds because the URL is always https.
                    connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(appEventUrl.openConnection());
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("User-Agent", userAgent);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int responseCode = connection.getResponseCode();
                    // Any response code other than 200 or 400 leaves the throttle as it was.
                    switch (responseCode) {
                        case 200: {
                            JSONObject result;
                            inputStream = connection.getInputStream();
                            long newThrottleUntil = 0;
                            if((result = readJsonResponse(inputStream)) != null && result.has("throttleSec")) {
                                int throttleSec = result.getInt("throttleSec");
                                // Seconds are turned into milliseconds, so a throttleSec of 30
                                // adds 30000 ms.
                                newThrottleUntil = System.currentTimeMillis() + throttleSec * 1000;
                            }
                            // A 200 response with no throttleSec, or an unreadable one, resets the
                            // deadline to 0 and clears any earlier throttle.
                            throttleUntil = newThrottleUntil;
                            break;
                        }
                        case 400: {
                            // A 400 response carries its body on the error stream, not the input
                            // stream.
                            inputStream = connection.getErrorStream();
                            JSONObject result;
                            if((result = readJsonResponse(inputStream)) != null && result.has("error")) {
                                Log.log("Network", "Error", String.format(Locale.ENGLISH, "%s - %s", "Criteo", result.getString("error")));
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.log(e);
                } finally {
                    if(connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            Log.log(e);
                        }
                    }
                    IoUtils.close(inputStream);
                }
            }
        });
    }

    @Override
    public void onActive(Context context, RestrictedData data) {
        sendEvent(context, EVENT_BY_ACTIVE, data);
    }

    @Override
    public void onLaunch(Context context, JSONObject config, RestrictedData data) {
        try {
            // If sender_id is missing, the exception skips the user-agent assignment, and canSend
            // stays false until a later launch succeeds.
            senderId = config.getString("sender_id");
            userAgent = data.getHttpAgent(context);
        } catch (Exception e) {
            Log.log(e);
        }
        // This runs after configuration, so the launch event can pass canSend when both values are
        // set.
        sendEvent(context, EVENT_BY_LAUNCH, data);
    }

    @Override
    public void onInactive(Context context, RestrictedData data) {
        sendEvent(context, EVENT_BY_INACTIVE, data);
    }
}
