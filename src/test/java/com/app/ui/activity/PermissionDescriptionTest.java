package com.app.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.app.tools.AppPreferences;
import com.rumuz.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The permission screen: it asks for the storage, closes once granted, and points to the settings once refused for good. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDescriptionTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void grantingClosesTheScreen() {
        ActivityController<PermissionDescriptionActivity> controller = Robolectric.buildActivity(PermissionDescriptionActivity.class).setup();
        PermissionDescriptionActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        Button allow = activity.findViewById(R.id.permission_allow);
        allow.performClick();
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedForGoodOffersTheSettings() {
        PermissionDescriptionActivity activity = Robolectric.buildActivity(PermissionDescriptionActivity.class).setup().get();
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        assertTrue(AppPreferences.isPermissionDisabled(activity));
        Button allow = activity.findViewById(R.id.permission_allow);
        assertEquals(activity.getString(R.string.permission_open_settings), allow.getText().toString());
        allow.performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
