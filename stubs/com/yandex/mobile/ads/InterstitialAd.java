// Stand-in for Yandex mobile ads SDK: an interstitial that never fills; show does nothing.
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private InterstitialEventListener listener;

    public InterstitialAd(Context context) {
    }

    public void shouldOpenLinksInApp(boolean openInApp) {
    }

    public void setBlockId(String blockId) {
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onInterstitialFailedToLoad(new AdRequestError("no fill"));
        });
    }

    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
