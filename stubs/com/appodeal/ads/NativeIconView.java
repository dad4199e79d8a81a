// Stand-in for Appodeal SDK: the icon slot of a native ad layout; shows nothing.
package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeIconView extends FrameLayout {

    public NativeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
