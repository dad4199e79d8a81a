/*
 * Configures and starts the Appodeal SDK from an AppodealConfig, at most once per process after a
 * successful start.
 */
package com.app.ads.mediation;

import android.app.Activity;

import com.app.Logger;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.Native;

public class AppodealInitializer {

    /**
     * Set only after Appodeal.initialize returns without throwing, so a failed attempt lets the
     * next call repeat the whole setup.
     */
    private static boolean initialized = false;

    public static void initialize(Activity activity, AppodealConfig config) {
        if (!initialized) {
            try {
                // Config auto-cache types 1, 3 and 2 map to Appodeal ad types 512, 3 and 4
                Appodeal.setAutoCache(512, config.containsAutoCacheType(1));
                Appodeal.setNativeAdType(Native.NativeAdType.NoVideo);
                Appodeal.setAutoCache(3, config.containsAutoCacheType(3));
                Appodeal.setAutoCache(4, config.containsAutoCacheType(2));
                Appodeal.disableLocationPermissionCheck();
                for (String network : config.getDisabledNetworks()) {
                    Appodeal.disableNetwork(activity, network);
                }
                Appodeal.initialize(activity, config.getUnitId(), 579);
                initialized = true;
            } catch (Exception e) {
                // Exceptions are logged and swallowed; initialized stays false.
                Logger.logExceptionForTag("appodealInit", e);
            }
        }
    }
}
