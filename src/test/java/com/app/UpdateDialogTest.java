package com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.app.stubserver.StubServer;
import com.app.tools.AppPreferences;
import com.app.ui.activity.MainActivity;
import com.rumuz.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The update offer the main screen shows once the start-up sync brings the server's options.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private static final int INSTALLED = 735;

    @Rule
    public ServerRule server = new ServerRule();

    /** On Wi-Fi, so that the cellular warning, asked first, stays away. */
    @Before
    public void onWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        StubServer.publishVersion(INSTALLED);
    }

    /** The update dialog the main screen shows, or null. */
    private static AlertDialog updateDialog(MainActivity main) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message != null && main.getString(R.string.update_dialog_message).equals(String.valueOf(message.getText()))
                ? (AlertDialog) dialog : null;
    }

    @Test
    public void aNewerVersionIsOfferedUntilSkipped() {
        StubServer.publishVersion(INSTALLED + 1);
        MainActivity main = StartTest.startApp();
        AlertDialog dialog = updateDialog(main);
        assertNotNull(dialog);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(INSTALLED + 1, AppPreferences.getSkipThisVersion(main));
        assertNull(updateDialog(StartTest.startApp()));
    }

    @Test
    public void theInstalledVersionIsNotOffered() {
        assertNull(updateDialog(StartTest.startApp()));
    }
}
