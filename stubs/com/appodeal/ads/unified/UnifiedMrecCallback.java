// Stand-in for Appodeal SDK: what a medium rectangle adapter reports back.
package com.appodeal.ads.unified;

import android.view.View;

import com.appodeal.ads.LoadingError;

public interface UnifiedMrecCallback {

    void onAdLoaded(View view);

    void onAdLoadFailed(LoadingError error);

    void onAdClicked();

    void printError(String message, Object code);
}
