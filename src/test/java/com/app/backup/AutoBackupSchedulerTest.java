package com.app.backup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.app.App;
import com.app.ServerRule;
import com.app.backup.drive.GoogleDriveApi;
import com.app.backup.presenter.BackupPresenter;
import com.app.tools.TrackDatabaseHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The automatic backup: a minute after the user's last change, while backup is on. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupSchedulerTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private final TestScheduler clock = new TestScheduler();
    private final String token = java.util.UUID.randomUUID().toString();

    @Before
    public void signedIn() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        GoogleDriveApi.credentialOverride = request -> request.getHeaders().setAuthorization("Bearer " + token);
        // The account the device is signed in with, kept as Google sign-in keeps it after a sign-in.
        zzp.zzd(App.instance).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.createDefault());
    }

    @After
    public void close() throws Exception {
        RxJavaPlugins.reset();
        // Sign-in keeps its account across tests: sign out.
        zzp.zzd(App.instance).clear();
        GoogleDriveApi.credentialOverride = null;
        App.instance.getLocalStorage().close();
        Field instance = TrackDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void setBackupOn(boolean on) {
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putBoolean("GOOGLE_DRIVE_BACKUP_PERMISSION", on).commit();
    }

    private int driveRequests() {
        int n = 0;
        for (String request : server.server().requests()) if (request.contains("drive/v3")) n++;
        return n;
    }

    private void waitForUpload() throws Exception {
        String search = BackupPresenter.deviceName + "/search.ser";
        for (int i = 0; i < 300 && !server.server().driveFiles(token).contains(search); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void aChangeIsBackedUpAMinuteAfterTheLastOne() throws Exception {
        setBackupOn(true);
        BackupTrigger backup = App.instance.getBackup();
        int before = driveRequests();

        backup.countUserEvent();
        clock.advanceTimeBy(50, TimeUnit.SECONDS);
        backup.countUserEvent();
        clock.advanceTimeBy(50, TimeUnit.SECONDS);
        Thread.sleep(200);
        assertEquals("the second change starts the minute again", before, driveRequests());

        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        waitForUpload();
        assertTrue(server.server().driveFiles(token).contains(BackupPresenter.deviceName + "/search.ser"));
    }

    @Test
    public void nothingIsScheduledWhileBackupIsOff() throws Exception {
        setBackupOn(false);
        int before = driveRequests();

        App.instance.getBackup().countUserEvent();
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, driveRequests());
    }
}
