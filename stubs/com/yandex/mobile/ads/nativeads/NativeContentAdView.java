// Stand-in for Yandex mobile ads SDK: layout root of a content ad; no ad ever binds to it.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeContentAdView extends FrameLayout {

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFeedbackView(Button view) {
    }

    public void setAgeView(TextView view) {
    }

    public void setBodyView(TextView view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setSponsoredView(TextView view) {
    }

    public void setTitleView(TextView view) {
    }

    public void setWarningView(TextView view) {
    }
}
