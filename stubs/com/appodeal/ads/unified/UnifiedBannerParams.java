// Stand-in for Appodeal SDK: the banner settings an adapter is given.
package com.appodeal.ads.unified;

import android.content.Context;

public interface UnifiedBannerParams {

    boolean useSmartBanners(Context context);

    boolean needLeaderBoard(Context context);
}
