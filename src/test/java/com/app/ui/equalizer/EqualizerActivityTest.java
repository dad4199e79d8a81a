package com.app.ui.equalizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;

import com.rumuz.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {
    @Test
    public void switchIsSaved() {
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("Z_EQ_SHAREDPREFERENCES", Context.MODE_PRIVATE);
        CheckBox enabled = activity.findViewById(R.id.equalizer_enabled);
        assertFalse(enabled.isChecked());
        enabled.performClick();
        // Turning it on first asks through the equalizer warning.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(enabled.isChecked(), prefs.getBoolean("Z_EQ_PERMISSION", false));
        EqualizerActivity again = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        assertEquals(enabled.isChecked(), ((CheckBox) again.findViewById(R.id.equalizer_enabled)).isChecked());
    }
}
