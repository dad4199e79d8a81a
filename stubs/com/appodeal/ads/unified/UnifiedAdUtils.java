// Stand-in for Appodeal SDK: screen helpers for adapters.
package com.appodeal.ads.unified;

import android.content.Context;
import android.util.DisplayMetrics;

public final class UnifiedAdUtils {

    private UnifiedAdUtils() {
    }

    public static float getScreenHeightInDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
