// Stand-in for Appodeal SDK: app lifecycle events sent on to a network.
package com.appodeal.ads;

import android.content.Context;

import org.json.JSONObject;

public interface AdNetworkLifecycle {

    void onLaunch(Context context, JSONObject config, RestrictedData data);

    void onActive(Context context, RestrictedData data);

    void onInactive(Context context, RestrictedData data);
}
