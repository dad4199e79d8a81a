// Stand-in for Appodeal SDK: a native ad (none is ever served here).
package com.appodeal.ads;

import android.content.Context;
import android.view.View;

public interface NativeAd {

    View getProviderView(Context context);

    String getTitle();

    String getDescription();

    float getRating();

    String getCallToAction();
}
