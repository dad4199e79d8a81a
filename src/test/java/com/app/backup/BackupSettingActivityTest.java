package com.app.backup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.App;
import com.app.ServerRule;
import com.app.backup.drive.GoogleDriveApi;
import com.app.backup.presentation.view.BackupSettingActivity;
import com.app.backup.presenter.BackupPresenter;
import com.app.tools.TrackDatabaseHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.rumuz.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The backup screen, opened as the settings open it, with Google Drive served by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackupSettingActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private final String token = java.util.UUID.randomUUID().toString();
    private ActivityController<BackupSettingActivity> controller;
    private BackupSettingActivity activity;

    @Before
    public void signInCredential() {
        // The host has no Play services to issue tokens: Drive requests carry this one instead.
        // Each test has a Drive of its own on the shared server.
        GoogleDriveApi.credentialOverride = request -> request.getHeaders().setAuthorization("Bearer " + token);
    }

    @After
    public void close() throws Exception {
        GoogleDriveApi.credentialOverride = null;
        if (controller != null) controller.pause().stop().destroy();
        App.instance.getLocalStorage().close();
        Field instance = TrackDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void open() {
        controller = Robolectric.buildActivity(BackupSettingActivity.class,
                new Intent(App.instance, BackupSettingActivity.class)).setup();
        activity = controller.get();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.backup_title_message)).getText().toString();
    }

    private String message() {
        return ((TextView) activity.findViewById(R.id.backup_description_message)).getText().toString();
    }

    private Button button() {
        return activity.findViewById(R.id.create_backup);
    }

    private static String text(int id) {
        return App.instance.getString(id);
    }

    /** Runs the main looper (animations, results posted by background work) until done, for 30 s at most. */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** Waits for the Google sign-in screen and answers it as the user's choice of account would. */
    private void signInWith(GoogleSignInAccount account) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(105, signIn.requestCode);
        if (account == null) {
            shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        } else {
            Intent result = new Intent();
            result.putExtra("googleSignInAccount", account);
            result.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
            shadow.receiveResult(signIn.intent, Activity.RESULT_OK, result);
        }
    }

    private static void addLocalData() {
        SQLiteDatabase db = App.instance.getLocalStorage().getWritableDatabase();
        ContentValues track = new ContentValues();
        track.put("track_id", 7001);
        track.put("owner_id", 0);
        track.put("where_from", 1);
        track.put("artist_id", 7);
        track.put("title", "First Song");
        track.put("artist", "Some Band");
        track.put("for_search", "some band first song");
        track.put("size", "4000000");
        track.put("bitrate", "320");
        track.put("duration", "03:05");
        track.put("download_status", 0);
        long trackRow = db.insert("tracks", null, track);
        ContentValues playlist = new ContentValues();
        playlist.put("shared_id", "road-trip");
        playlist.put("name", "Road trip");
        playlist.put("position", 4);
        playlist.put("type", 1);
        playlist.put("visible_for_user", 1);
        long playlistRow = db.insert("playlist", null, playlist);
        ContentValues link = new ContentValues();
        link.put("track_id", trackRow);
        link.put("playlist_id", playlistRow);
        link.put("position", 1);
        db.insert("track_playlist", null, link);
        ContentValues hidden = new ContentValues(playlist);
        hidden.put("shared_id", "hidden-one");
        hidden.put("visible_for_user", 0);
        db.insert("playlist", null, hidden);
        ContentValues search = new ContentValues();
        search.put("search_query", "some band");
        db.insert("search_history", null, search);
    }

    private static boolean backupEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(App.instance)
                .getBoolean("GOOGLE_DRIVE_BACKUP_PERMISSION", false);
    }

    @Test
    public void backUpNowWritesPlaylistsAndSettingsToDrive() throws Exception {
        addLocalData();
        open();
        assertEquals(text(R.string.backup_not_active_sync_title), title());
        assertEquals(text(R.string.backup_sync_button), button().getText().toString());

        button().performClick();
        signInWith(GoogleSignInAccount.createDefault());
        await(() -> text(R.string.backup_success).equals(title()));

        assertEquals(text(R.string.backup_active_sync_description), message());
        assertTrue(backupEnabled());
        String folder = BackupPresenter.deviceName;
        assertTrue(server.server().driveFiles(token).toString(), server.server().driveFiles(token).containsAll(java.util.Arrays.asList(
                folder, folder + "/road-trip.ser", folder + "/search.ser", folder + "/history.ser",
                folder + "/local_tracks_" + folder + ".ser")));
        assertFalse(server.server().driveFiles(token).contains(folder + "/hidden-one.ser"));
    }

    @Test
    public void noAccountShowsTheSignInError() throws Exception {
        open();
        button().performClick();
        signInWith(null);
        await(() -> message().contains(text(R.string.auth_error)));

        assertEquals(text(R.string.backup_error), title());
        assertFalse(backupEnabled());
    }

    @Test
    public void aSignInThatCoversTheScreenStillFinishesTheBackup() throws Exception {
        open();
        button().performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        controller.pause().stop();
        signInWith(GoogleSignInAccount.createDefault());
        controller.restart().resume();
        await(() -> text(R.string.backup_success).equals(title()));
        assertTrue(backupEnabled());
    }

    @Test
    public void aSignInCancelledWhileTheScreenWasStoppedShowsTheErrorAndFreesBack() throws Exception {
        open();
        button().performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        controller.pause().stop().restart();
        signInWith(null);
        controller.resume();
        await(() -> message().contains(text(R.string.auth_error)));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsTheNetworkError() throws Exception {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                App.instance.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        button().performClick();
        await(() -> message().contains(text(R.string.backup_network_error)));

        assertEquals(text(R.string.backup_error), title());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private static int count(String table, String where, String... args) {
        Cursor cursor = App.instance.getLocalStorage().getReadableDatabase()
                .query(table, null, where, args, null, null, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void restoreBringsBackWhatIsMissingAndKeepsTheRest() throws Exception {
        addLocalData();
        open();
        button().performClick();
        signInWith(GoogleSignInAccount.createDefault());
        await(() -> text(R.string.backup_success).equals(title()));
        controller.pause().stop().destroy();

        SQLiteDatabase db = App.instance.getLocalStorage().getWritableDatabase();
        db.delete("track_playlist", null, null);
        db.delete("playlist", "shared_id = ?", new String[]{"road-trip"});
        ContentValues search = new ContentValues();
        search.put("search_query", "kept here");
        db.insert("search_history", null, search);

        // Backup is on now: the button turns it off, then starts it again.
        open();
        assertEquals(text(R.string.backup_active_sync_title), title());
        button().performClick();
        await(() -> text(R.string.backup_not_active_sync_title).equals(title()));
        assertFalse(backupEnabled());
        button().performClick();
        await(() -> text(R.string.backup_success).equals(title()));

        assertEquals(text(R.string.backup_success_description) + "\n\n"
                + text(R.string.backup_active_sync_description), message());
        assertTrue(backupEnabled());
        assertEquals(1, count("playlist", "shared_id = ?", "road-trip"));
        assertEquals(1, count("track_playlist", "track_id IN (SELECT _id FROM tracks WHERE track_id = 7001)"
                + " AND playlist_id IN (SELECT _id FROM playlist WHERE shared_id = ?)", "road-trip"));
        assertEquals(1, count("tracks", "track_id = 7001"));
        assertEquals(1, count("search_history", "search_query = ?", "some band"));
        assertEquals(1, count("search_history", "search_query = ?", "kept here"));
    }
}
