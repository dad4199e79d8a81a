package com.app.constraints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.app.App;
import com.app.Track;
import com.app.constraints.explicit.ad.ExplicitAdDialogProvider;
import com.app.constraints.rules.TrackPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The app's own rules (App.getConstraints) for an unpaid user, and the explicit filter's ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConstraintsTest {

    private static Track track(int rights) {
        Track track = new Track(0, 7001);
        track.setConstraintRules(new ConstraintRules.Builder().addFlag(rights).build());
        return track;
    }

    @Test
    public void unpaidUserMayPlayFreeTracksButNotPremiumOnes() {
        TrackPolicy policy = App.instance.getConstraints();
        assertSame(policy, App.instance.getConstraints());
        assertFalse(policy.isActive());
        assertEquals(1, policy.score(track(4 | 8 | 16)));
        assertEquals(2, policy.score(track(8 | 16)) & 2);
        assertEquals(0, policy.rank(track(2 | 4)) & 2);
        assertEquals(2, policy.rank(track(4 | 8 | 16)) & 2);
    }

    @Test
    public void explicitFilterHoldsBackTracksWithWarnings() {
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("EXPLICIT_PERMISSION", false).commit();
        Track explicit = track(1 | 4);
        explicit.setWarnings(Collections.singletonList("explicit lyrics"));

        TrackPolicy policy = App.instance.getConstraints();

        assertEquals(4, policy.score(explicit) & 4);
        assertEquals(0, policy.score(track(4)) & 4);
    }

    @Test
    public void foregroundOnlyTracksPlayWhileAnActivityIsInFront() {
        TrackPolicy policy = App.instance.getConstraints();
        Track foregroundOnly = track(0x30);
        assertEquals(2, policy.score(foregroundOnly) & 2);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, policy.score(foregroundOnly));

        controller.pause().stop();
        assertEquals(2, policy.score(foregroundOnly) & 2);
    }

    @Test
    public void explicitFilterAdShowsOnceAfterItsWait() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        App app = App.instance;
        long installed = app.getPrefs().getInstallTimestamp();
        assertTrue(installed > 0);
        long wait = installed + TimeUnit.DAYS.toMillis(48);
        assertNull(new ExplicitAdDialogProvider(app.getPrefs(), app.getConstraintsCheck()).createDialog(activity, wait));

        Dialog dialog = new ExplicitAdDialogProvider(app.getPrefs(), app.getConstraintsCheck()).createDialog(activity, wait + 1);
        assertNotNull(dialog);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(wait + 1, app.getConstraintsCheck().getLastShownTime());
        dialog.findViewById(com.rumuz.app.R.id.close_button).performClick();
        assertFalse(dialog.isShowing());

        assertNull(new ExplicitAdDialogProvider(app.getPrefs(), app.getConstraintsCheck()).createDialog(activity, wait + TimeUnit.DAYS.toMillis(48)));
    }
}
