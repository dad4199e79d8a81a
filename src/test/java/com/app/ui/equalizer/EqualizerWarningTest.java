package com.app.ui.equalizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;

import com.app.ab.warning.dialog.EqualizerWarningDialog;
import com.rumuz.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Turning the equalizer on shows its warning until the warning's "don't show again" is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerWarningTest {

    @Test
    public void warningCancelledLeavesItOffAndCanBeTurnedOff() {
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        CheckBox enabled = activity.findViewById(R.id.equalizer_enabled);

        enabled.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof EqualizerWarningDialog);
        warning.findViewById(R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(enabled.isChecked());

        enabled.performClick();
        warning = ShadowDialog.getLatestDialog();
        ((CheckBox) warning.findViewById(R.id.dont_show_again_checkbox)).setChecked(true);
        warning.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        enabled.performClick();
        enabled.performClick();
        assertSame(warning, ShadowDialog.getLatestDialog());
    }
}
