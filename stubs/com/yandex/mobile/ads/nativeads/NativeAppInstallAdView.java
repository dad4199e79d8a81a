// Stand-in for Yandex mobile ads SDK: layout root of an app install ad; no ad ever binds to it.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeAppInstallAdView extends FrameLayout {

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFeedbackView(Button view) {
    }

    public void setAgeView(TextView view) {
    }

    public void setBodyView(TextView view) {
    }

    public void setIconView(ImageView view) {
    }

    public void setSponsoredView(TextView view) {
    }

    public void setTitleView(TextView view) {
    }

    public void setWarningView(TextView view) {
    }

    public void setCallToActionView(Button view) {
    }
}
