// Stand-in for Yandex mobile ads SDK: the template view for a native ad; shows nothing.
package com.yandex.mobile.ads.nativeads.template;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.nativeads.NativeGenericAd;
import com.yandex.mobile.ads.nativeads.template.appearance.NativeTemplateAppearance;

public class NativeBannerView extends FrameLayout {

    public NativeBannerView(Context context) {
        super(context);
    }

    public void setAd(NativeGenericAd ad) {
    }

    public void applyAppearance(NativeTemplateAppearance appearance) {
    }
}
