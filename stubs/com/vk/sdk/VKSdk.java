// Stand-in for the VK SDK: no VK account here; a session exists only after a token is saved in this process.
package com.vk.sdk;

import android.content.Context;

public class VKSdk {

    private static VKAccessToken currentToken;

    public static synchronized boolean isLoggedIn() {
        return currentToken != null;
    }

    /** Restores the saved session; returns whether there is one. */
    public static boolean wakeUpSession(Context context) {
        return isLoggedIn();
    }

    static synchronized void setCurrentToken(VKAccessToken token) {
        currentToken = token;
    }
}
