// Stand-in for Appodeal SDK: base of a network adapter that loads banners.
package com.appodeal.ads.unified;

import android.app.Activity;

public abstract class UnifiedBanner<NetworkRequestParams> {

    public abstract void load(Activity activity, UnifiedBannerParams params, NetworkRequestParams requestParams, UnifiedBannerCallback callback);

    public abstract void onDestroy();

    public void setRefreshOnRotate(boolean refreshOnRotate) {
    }
}
