package com.app.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.CheckBox;

import com.app.App;
import com.app.ab.warning.dialog.CellularWarningDialog;
import com.app.ab.warning.dialog.WarningDialogFactory;
import com.app.rate.dialog.RateDialogProvider;
import com.app.technicalsupport.presentation.TechSupportActivity;
import com.app.tools.AppPreferences;
import com.rumuz.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

/**
 * The rate prompt and the cellular warning that the main screen offers when it is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDialogsTest {

    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void rateDialogComesTwoWeeksAfterFirstLaunchAndOpensSupport() {
        network(ConnectivityManager.TYPE_WIFI);
        RateDialogProvider provider = new RateDialogProvider();
        long first = 100 * DAY;
        assertNull(provider.createDialog(activity, first));
        assertNull(provider.createDialog(activity, first + 13 * DAY));

        Dialog dialog = provider.createDialog(activity, first + 15 * DAY);
        assertNotNull(dialog);
        dialog.show();
        dialog.findViewById(R.id.have_problem_button).performClick();

        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(TechSupportActivity.class.getName(), support.getComponent().getClassName());
        assertTrue(support.getBooleanExtra("openFromRate", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateDialogRefusedForGoodAndWithoutNetwork() {
        network(ConnectivityManager.TYPE_WIFI);
        RateDialogProvider provider = new RateDialogProvider();
        AppPreferences.setFirstLaunchTimeStamp(activity, 1);
        Dialog dialog = provider.createDialog(activity, 30 * DAY);
        dialog.show();
        dialog.findViewById(R.id.do_not_show_button).performClick();
        assertNull(provider.createDialog(activity, 60 * DAY));

        AppPreferences.setFirstLaunchTimeStamp(activity, 1);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(provider.createDialog(activity, 60 * DAY));
    }

    @Test
    public void cellularWarningOnMobileNetworkUntilTurnedOff() {
        WarningDialogFactory factory = new WarningDialogFactory(App.instance.getMusicListFactory());
        network(ConnectivityManager.TYPE_WIFI);
        assertNull(factory.createDialog(activity, SystemClock.elapsedRealtime() + 2 * DAY));

        network(ConnectivityManager.TYPE_MOBILE);
        Dialog dialog = factory.createDialog(activity, SystemClock.elapsedRealtime() + 2 * DAY);
        assertTrue(dialog instanceof CellularWarningDialog);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Shown just now: not again within the hour.
        assertNull(factory.createDialog(activity, SystemClock.elapsedRealtime() + 1000));

        ((CheckBox) dialog.findViewById(R.id.dont_show_again_checkbox)).setChecked(true);
        dialog.findViewById(R.id.confirm_button).performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
        assertNull(factory.createDialog(activity, SystemClock.elapsedRealtime() + 2 * DAY));
    }
}
