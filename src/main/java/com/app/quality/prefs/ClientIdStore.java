/*
 * Supplies a persistent client id for monitoring sessions, created on first use as a hashed random
 * UUID and saved in SharedPreferences, along with a fixed protocol version string.
 */
package com.app.quality.prefs;

import android.content.SharedPreferences;

import com.app.api.ClientIdHasher;

import java.util.UUID;

public class ClientIdStore implements ClientIdentity {

    private final SharedPreferences prefs;

    public ClientIdStore(final SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public String getClientId() {
        // An empty stored id is replaced just like a missing one. Because apply updates memory at
        // once, later calls return the new id.
        if (this.prefs.contains("vigo_client_id")) {
            final String clientId = this.prefs.getString("vigo_client_id", "");
            return clientId.isEmpty() ? this.generateClientId() : clientId;
        }
        return this.generateClientId();
    }

    private String generateClientId() {
        final String clientId = this.createHashedUuid();
        this.saveClientId(clientId);
        return clientId;
    }

    private String createHashedUuid() {
        return ClientIdHasher.hash(UUID.randomUUID().toString());
    }

    private void saveClientId(final String clientId) {
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("vigo_client_id", clientId);
        editor.apply();
    }
    @Override
    public String getProtocolVersion() {
        return "201f";
    }
}
