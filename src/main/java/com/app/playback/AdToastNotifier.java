/*
 * Shows the ad-wait string resource as a long toast, using the context given at construction, each
 * time showAdMessage is called.
 */
package com.app.playback;

import android.content.Context;
import android.widget.Toast;

import com.rumuz.app.R;

public class AdToastNotifier implements AdNotifier {

    private Context context;

    public AdToastNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void showAdMessage() {
        Toast.makeText(context, R.string.wait_audio_ad, Toast.LENGTH_LONG).show();
    }
}
