/*
 * Keeps the support email in SharedPreferences under a single key.
 */
package com.app.technicalsupport.storage;

import android.content.SharedPreferences;

public class SharedPreferencesEmailStore implements EmailStore {
    private final SharedPreferences preferences;

    public SharedPreferencesEmailStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void saveEmail(String userEmail) {
        // apply() writes asynchronously, so the call returns before the value reaches disk.
        preferences.edit()
                .putString("user_email", userEmail)
                .apply();
    }

    @Override
    public String getEmail() {
        // Returns an empty string when nothing has been saved.
        return preferences.getString("user_email", "");
    }
}
