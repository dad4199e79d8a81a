// Stand-in for Appodeal SDK: what a banner adapter reports back.
package com.appodeal.ads.unified;

import android.view.View;

import com.appodeal.ads.LoadingError;

public interface UnifiedBannerCallback {

    void onAdLoaded(View view, int width, int height);

    void onAdLoadFailed(LoadingError error);

    void onAdClicked();

    void printError(String message, Object code);
}
