package com.app.tools.settings;

import android.content.SharedPreferences;

import com.app.model.PurchaseSubscribe;
import com.google.gson.Gson;

/**
 * Keeps the store subscription of this device in preferences; billing saves it once bought.
 */
public class PrefsSubscriptionStore implements DeviceSubscriptionDataSource {

    private static final String KEY = "device_subscription";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public PrefsSubscriptionStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public PurchaseSubscribe getSubscription() {
        String json = preferences.getString(KEY, null);
        return json == null ? null : gson.fromJson(json, PurchaseSubscribe.class);
    }

    public void setSubscription(PurchaseSubscribe subscription) {
        preferences.edit().putString(KEY, subscription == null ? null : gson.toJson(subscription)).apply();
    }
}
