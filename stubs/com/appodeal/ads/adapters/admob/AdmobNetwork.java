// Stand-in for Appodeal SDK (AdMob adapter): request parameters and error mapping for the AdMob adapters.
package com.appodeal.ads.adapters.admob;

import com.appodeal.ads.LoadingError;
import com.google.android.gms.ads.AdRequest;

public class AdmobNetwork {

    public static LoadingError mapError(int errorCode) {
        return errorCode == AdRequest.ERROR_CODE_NO_FILL ? LoadingError.NoFill : LoadingError.InternalError;
    }

    public static final class RequestParams {
        public final String key;
        public final AdRequest request;

        public RequestParams(String key, AdRequest request) {
            this.key = key;
            this.request = request;
        }
    }
}
