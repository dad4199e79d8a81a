// Stand-in for Appodeal SDK: the user data a network may see.
package com.appodeal.ads;

import android.content.Context;

public interface RestrictedData {

    boolean isLimitAdTrackingEnabled();

    String getIfa();

    String getHttpAgent(Context context);
}
