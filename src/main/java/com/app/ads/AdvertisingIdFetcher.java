package com.app.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdFetcher implements digital.box.a_2 {
    @Override
    public String a(Context context) throws Exception {
        // This is a blocking Play Services call and must run off the main thread. Exceptions
        // propagate to the caller.
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
