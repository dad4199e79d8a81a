// Stand-in for Crashlytics: keeps the custom keys in memory and reports nothing.
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {

    private static final Map<String, String> keys = new HashMap<>();

    public static void setString(String key, String value) {
        synchronized (keys) {
            keys.put(key, value);
        }
    }
}
