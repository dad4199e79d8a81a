// Stand-in for Appodeal SDK: base of a network adapter that loads medium rectangles.
package com.appodeal.ads.unified;

import android.app.Activity;

public abstract class UnifiedMrec<NetworkRequestParams> {

    public abstract void load(Activity activity, UnifiedMrecParams params, NetworkRequestParams requestParams, UnifiedMrecCallback callback);

    public abstract void onDestroy();
}
