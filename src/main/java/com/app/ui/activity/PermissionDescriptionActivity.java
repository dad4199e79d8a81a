package com.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.app.tools.AppPreferences;
import com.app.tools.PermissionUtils;
import com.rumuz.app.R;

/**
 * Says why the app needs the storage permission and asks for it. Once it is granted the screen
 * closes and the screen below (StartScreen or MainActivity) goes on. When the user refused it for
 * good, the button opens the app's system settings instead.
 */
public class PermissionDescriptionActivity extends AppCompatActivity {

    private static final int REQUEST_CODE = 1;

    private TextView description;
    private Button allow;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PermissionDescriptionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_description);
        description = findViewById(R.id.permission_description);
        allow = findViewById(R.id.permission_allow);
        allow.setOnClickListener(v -> {
            if (AppPreferences.isPermissionDisabled(this)) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null)));
            } else {
                PermissionUtils.requestStoragePermission(this);
            }
        });
        AppPreferences.markPermissionShowed(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Granted meanwhile (here or in the system settings): nothing more to ask.
        if (PermissionUtils.hasStoragePermission(this)) {
            finish();
            return;
        }
        showState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppPreferences.setPermissionDisabled(this, false);
            finish();
        } else {
            // Refused with "don't ask again": only the system settings can grant it now.
            if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                AppPreferences.markPermissionDisabled(this);
            }
            showState();
        }
    }

    /** Without the permission the app can't work: Back leaves it. */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    private void showState() {
        boolean disabled = AppPreferences.isPermissionDisabled(this);
        description.setText(disabled ? R.string.permission_description_disabled : R.string.permission_description);
        allow.setText(disabled ? R.string.permission_open_settings : R.string.permission_allow);
    }
}
