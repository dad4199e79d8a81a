package com.app.services;

import android.content.Context;

import com.app.tools.AppPreferences;

import io.reactivex.Single;

/**
 * Registers this device for push messages. No messaging SDK is part of this build, so start finds
 * no token source and registers nothing; getToken answers the stored token or fails while there is
 * none.
 */
public final class DeviceMessagingService {

    private DeviceMessagingService() {
    }

    public static void start(Context context) {
        // The registration token would come from the messaging SDK and be kept through
        // AppPreferences.setMessagingToken; without the SDK there is none to keep.
    }

    public static Single<String> getToken(final Context context) {
        return Single.fromCallable(() -> {
            String token = AppPreferences.getMessagingToken(context);
            if (token == null) {
                throw new IllegalStateException("no push registration");
            }
            return token;
        });
    }
}
