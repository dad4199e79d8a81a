// Stand-in for Yandex mobile ads SDK: an empty banner view; every load answers no fill.
package com.yandex.mobile.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdEventListener adEventListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public void setAutoRefreshEnabled(boolean enabled) {
    }

    public void shouldOpenLinksInApp(boolean openInApp) {
    }

    public void setBlockId(String blockId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The listener is read on delivery, so after destroy nobody hears the answer.
            if (adEventListener != null) adEventListener.onAdFailedToLoad(new AdRequestError("no fill"));
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adEventListener = null;
    }
}
