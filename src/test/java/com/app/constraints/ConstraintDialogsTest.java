package com.app.constraints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.Track;
import com.app.billing.BillingActivity;
import com.app.playback.AdNotifier;
import com.app.playback.PlaybackController;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A play refused by the rules shows the reject dialog (rules from the stand-in server, the way to
 * subscribe), and the foreground mode dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstraintDialogsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private AppCompatActivity activity;
    private FragmentManager fragments;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragments = activity.getSupportFragmentManager();
        StartTest.runPlaybackService();
    }

    private static Track track(long id, int rights, String path) {
        Track track = new Track(0, id);
        track.setConstraintRules(new ConstraintRules.Builder().addFlag(rights).build());
        track.setPath(path);
        return track;
    }

    private void play(Track track) {
        new PlaybackController(activity, App.instance.getConstraints(), new RejectDialogPresenter(fragments),
                new AdNotifier() {
                    @Override
                    public void showAdMessage() {
                    }
                }).play(track, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View shownView(String tag, int id) throws InterruptedException {
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag(tag);
        assertNotNull(tag + " shown", dialog);
        View progress = dialog.getDialog().findViewById(R.id.progress_container);
        for (int i = 0; i < 200 && progress != null && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog.getDialog().findViewById(id);
    }

    private String text(String tag, int id) throws InterruptedException {
        return ((TextView) shownView(tag, id)).getText().toString();
    }

    @Test
    public void refusedPlayShowsTheTracksRightsAndTheWayToSubscribe() throws Exception {
        play(track(1008, 8 | 16, null));

        assertEquals(activity.getString(R.string.reject_notifier_freemium_all_disible),
                text("RejectDialogFragment", R.id.freemium_description));
        assertEquals(activity.getString(R.string.reject_notifier_premium_cache_playback_enable),
                text("RejectDialogFragment", R.id.premium_description));

        shownView("RejectDialogFragment", R.id.why_so).performClick();
        for (int i = 0; i < 200 && !shownView("RejectDialogFragment", R.id.description_message_text).isShown(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text("RejectDialogFragment", R.id.description_message_text)
                .startsWith(activity.getString(R.string.reject_notifier_description_has_constraint)));

        shownView("RejectDialogFragment", R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent billing = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        assertFalse(billing.hasExtra("tryOpenBillingFlow"));
        assertNull(fragments.findFragmentByTag("RejectDialogFragment"));
    }

    @Test
    public void savedTrackRefusedOfflineOffersTheBillingFlow() throws Exception {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        play(track(1008, 8 | 16, "/music/Brass and Rain.zaes"));

        assertEquals(activity.getString(R.string.cached_playback_reject_title),
                text("RejectDialogFragment", R.id.freemium_description));
        assertEquals(View.GONE, shownView("RejectDialogFragment", R.id.premium_container).getVisibility());

        shownView("RejectDialogFragment", R.id.confirm_button).performClick();
        Intent billing = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        assertTrue(billing.getBooleanExtra("tryOpenBillingFlow", false));
    }

    @Test
    public void regionallyRestrictedTrackShowsOnlyTheRestriction() throws Exception {
        new RejectDialogPresenter(fragments).onRejected(track(999999, 0, null));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.reject_notifier_description_fully_constraint),
                text("RejectDialogFragment", R.id.fully_constraint_description));
        assertEquals(View.GONE, shownView("RejectDialogFragment", R.id.freemium_container).getVisibility());
        assertEquals(View.GONE, shownView("RejectDialogFragment", R.id.confirm_button).getVisibility());
    }

    @Test
    public void foregroundModeDialogStoresDontShowAgainAndOffersTheSubscription() throws Exception {
        Track foregroundOnly = track(1001, 0x30, null);
        assertTrue(App.instance.getConstraints().isEligible(foregroundOnly));

        new RejectDialogPresenter(fragments).onDismissed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.reject_notifier_description_has_constraint) + "\n"
                        + activity.getString(R.string.reject_notifier_description_premium_constraint),
                text("ForegroundModeDialogFragment", R.id.info_text));
        ((CheckBox) shownView("ForegroundModeDialogFragment", R.id.dont_show_again_checkbox)).setChecked(true);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("foreground_streaming_notification_permission", true));
        assertFalse(App.instance.getConstraints().isEligible(foregroundOnly));

        shownView("ForegroundModeDialogFragment", R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BillingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(fragments.findFragmentByTag("ForegroundModeDialogFragment"));
    }
}
