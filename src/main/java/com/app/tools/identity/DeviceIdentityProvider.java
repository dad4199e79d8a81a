/*
 * Identifies the device by a hash of its ANDROID_ID, together with a label of manufacturer and
 * model joined by a space.
 */
package com.app.tools.identity;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import com.app.api.ClientIdHasher;
import com.app.authorization.model.ConfirmRequest;

public class DeviceIdentityProvider implements IdentityProvider {
    private ContentResolver contentResolver;

    public DeviceIdentityProvider(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * Get confirm parameters for identify authorized user
     *
     * @return confirm parameters
     */
    @Override
    public ConfirmRequest getIdentity() {
        String id = android.provider.Settings.Secure.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID);
        // The concatenation turns a null ID into the text "null" before hashing, so the hash input
        // is never null.
        return new ConfirmRequest(ClientIdHasher.hash(id + ""), Build.MANUFACTURER + " " + Build.MODEL);
    }
}
