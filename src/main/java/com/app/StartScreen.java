/*
 * Splash screen that checks storage access on each resume, running on Android 6.0 and newer.
 * Without access it opens the permission explanation screen; with access, or on older versions, it
 * waits one second, opens the main screen and closes itself.
 */
package com.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.app.tools.PermissionUtils;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.PermissionDescriptionActivity;

public class StartScreen extends Activity implements Runnable {

    protected App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runtime permissions only have to be checked on Android 6.0 and newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasStoragePermission(this)) {
                // and no permissions -> ask
                PermissionDescriptionActivity.start(this);
            } else {
                // and have permissions -> launch application.
                scheduleStart();
            }
        } else {
            // and have permissions -> launch application.
            scheduleStart();
        }
    }

    private void scheduleStart() {
        // The handler is created during onResume, so it uses the main thread's looper; run fires
        // about 1000 ms later.
        new Handler().postDelayed(this, 1000);
    }

    @Override
    public void run() {
        // finish() keeps the splash out of the back stack, so Back from the main screen does not
        // return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
