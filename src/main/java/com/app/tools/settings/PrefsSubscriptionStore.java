package com.app.tools.settings;

import android.content.SharedPreferences;

import com.app.model.PurchaseSubscribe;
import com.app.tools.billing.BooleanHolder;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Keeps the store subscription of this device in preferences; billing saves it once bought.
 */
public class PrefsSubscriptionStore implements DeviceSubscriptionDataSource {

    private static final String KEY = "device_subscription";
    private static final String ACTIVE_KEY = "subscription_active";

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

    /**
     * Whether the subscription is active: the "subscription_active" flag the server check stores
     * (the status the app's requests report), now and on every change.
     */
    public Observable<BooleanHolder> observeSubscriptionStatus() {
        return Observable.create(new ObservableOnSubscribe<BooleanHolder>() {
            @Override
            public void subscribe(final ObservableEmitter<BooleanHolder> emitter) {
                final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                        if (ACTIVE_KEY.equals(key)) {
                            emitter.onNext(new BooleanHolder(prefs.getBoolean(ACTIVE_KEY, false)));
                        }
                    }
                };
                preferences.registerOnSharedPreferenceChangeListener(listener);
                emitter.setCancellable(() -> preferences.unregisterOnSharedPreferenceChangeListener(listener));
                emitter.onNext(new BooleanHolder(preferences.getBoolean(ACTIVE_KEY, false)));
            }
        });
    }
}
