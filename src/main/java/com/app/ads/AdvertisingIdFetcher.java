package com.app.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Gives the audio ad manager the device's advertising id.
 */
public class AdvertisingIdFetcher {
    public String a(Context context) throws Exception {
        // This is a blocking Play Services call and must run off the main thread. Exceptions
        // propagate to the caller.
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
