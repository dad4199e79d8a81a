package com.app.settings;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Settings in shared preferences. The user info is an id made once per installation.
 */
public class PreferencesSettingsStore implements SettingsStoreApi {

    private static final String USER_ID_KEY = "settings_user_id";

    private final SharedPreferences preferences;

    public PreferencesSettingsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String getUserInfo() {
        String id = preferences.getString(USER_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(USER_ID_KEY, id).apply();
        }
        return id;
    }
}
