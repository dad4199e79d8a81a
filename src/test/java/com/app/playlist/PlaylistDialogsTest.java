package com.app.playlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.Track;
import com.app.data.Playlist;
import com.app.dialog.DeletePlaylistDialog;
import com.app.dialog.repository.PlaylistLocalDataSource;
import com.app.playlist.ui.PlaylistDialog;
import com.app.playlist.ui2.CreatePlaylistDialog;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.playlist_detail.data.SqlitePlaylistRepository;
import com.app.playlist_detail.presentation.view.PlaylistDetailActivity;
import com.app.playlists.ui.PlaylistsFragment;
import com.app.tools.TrackDatabaseHelper;
import com.app.ui.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.rumuz.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * The playlist dialogs as the app shows them (add to playlist, create, delete) and favourites
 * through App.getNetworkStateProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDialogsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        App.instance.getLoginView().attach(activity);
    }

    @After
    public void close() throws Exception {
        App.instance.getLoginView().detach(activity);
        App.instance.getLocalStorage().close();
        Field instance = TrackDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Track track(long mediaId, String title) {
        Track track = new Track(1, mediaId, 0);
        track.getArtist().setName("Artist");
        track.setTitle(title);
        return track;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private DialogFragment show(DialogFragment dialog, String tag) throws InterruptedException {
        App.instance.getLoginView().showDialog(dialog, tag);
        idle();
        return dialog;
    }

    private Playlist playlistNamed(String name) {
        for (Playlist playlist : new PlaylistLocalDataSource(App.instance.getContentResolver(),
                App.instance.getResources()).getPlaylists().blockingGet()) {
            if (name.equals(playlist.getName())) return playlist;
        }
        return null;
    }

    private Set<Long> trackIds(long playlistId) {
        return new SqlitePlaylistRepository(App.instance.getContentResolver(), App.instance.getLocalStorage())
                .getTrackIds(playlistId);
    }

    /** The playlists tab of My music, as the drawer and the tab open it; returns its list. */
    public static RecyclerView openPlaylistsTab(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.drawer_my_music, 0);
        StartTest.waitForSync();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        StartTest.waitForSync();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlaylistsFragment) {
                RecyclerView list = fragment.getView().findViewById(R.id.list);
                list.measure(0, 0);
                list.layout(0, 0, 480, 2000);
                return list;
            }
        }
        throw new AssertionError("no playlists tab");
    }

    /** Opens the named playlist from the playlists tab; returns its screen. */
    public static PlaylistDetailActivity openPlaylist(MainActivity main, String name) {
        RecyclerView playlists = openPlaylistsTab(main);
        for (int i = 0; i < playlists.getChildCount(); i++) {
            if (StartTest.visibleTexts(playlists.getChildAt(i)).contains(name)) playlists.getChildAt(i).performClick();
        }
        return Robolectric.buildActivity(PlaylistDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void newPlaylistInThePlaylistsTabAsksForAName() throws Exception {
        ActivityController<MainActivity> start = StartTest.launch();
        MainActivity main = start.get();
        openPlaylistsTab(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(CreatePlaylistDialog.TAG);
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        EditText name = shown.findViewById(R.id.et_playlist_name);

        shown.findViewById(R.id.bt_create).performClick();
        idle();
        TextInputLayout container = shown.findViewById(R.id.et_playlist_name_container);
        assertEquals(main.getString(R.string.playlist_dialog_playlist_name_error), String.valueOf(container.getError()));

        name.setText("Made in the tab");
        shown.findViewById(R.id.bt_create).performClick();
        idle();
        assertNotNull(playlistNamed("Made in the tab"));
        assertFalse(dialog.isAdded());

        // A screen that is no longer in front shows no dialog.
        start.pause();
        App.instance.getLoginView().showDialog(CreatePlaylistDialog.newInstance(), "behind");
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("behind"));
    }

    @Test
    public void aTrackIsAddedToAPlaylistChosenInTheDialogAndRemovedAgain() throws Exception {
        long id = new PlaylistLocalStore(App.instance.getContentResolver()).insertPlaylist("Evening", false);
        Track track = track(6101, "Song");
        DialogFragment dialog = show(PlaylistDialog.newInstance(track), "add");

        RecyclerView list = dialog.getDialog().findViewById(R.id.list_of_playlists);
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && "Evening".equals(((android.widget.TextView) holder.itemView.findViewById(R.id.text_name)).getText().toString())) {
                row = i;
                holder.itemView.performClick();
            }
        }
        assertTrue("the new playlist is listed", row >= 0);
        idle();

        assertEquals(1, trackIds(id).size());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Evening"));
        assertFalse("closed once added", dialog.isAdded());

        // Removing it from the playlist (the track menu's remove).
        Track stored = new SqlitePlaylistRepository(App.instance.getContentResolver(), App.instance.getLocalStorage())
                .searchTracks("", id).blockingGet().get(0);
        new PlaylistTrackRepository(App.instance.getLocalStorage(), App.instance.getContentResolver())
                .removeFromPlaylist(id, stored);
        assertNull(trackIds(id));
    }

    @Test
    public void createPlaylistRefusesAnEmptyNameThenCreatesItWithTheTrack() throws Exception {
        DialogFragment dialog = show(CreatePlaylistDialog.newInstance(track(6102, "Tune")), CreatePlaylistDialog.TAG);
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        EditText name = shown.findViewById(R.id.et_playlist_name);

        name.setText("  \n ");
        shown.findViewById(R.id.bt_create).performClick();
        idle();
        TextInputLayout container = shown.findViewById(R.id.et_playlist_name_container);
        assertEquals(activity.getString(R.string.playlist_dialog_playlist_name_error), String.valueOf(container.getError()));
        assertTrue(dialog.isAdded());

        name.setText("Morning");
        shown.findViewById(R.id.bt_create).performClick();
        idle();
        Playlist created = playlistNamed("Morning");
        assertNotNull(created);
        assertEquals(1, trackIds(created.getId()).size());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theAddDialogClosesAtOnceWithoutATrack() throws Exception {
        DialogFragment dialog = show(PlaylistDialog.newInstance(null), "add");
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aFavouriteIsMarkedOnceAndUnmarked() {
        Track track = track(6103, "Fav");
        assertTrue(App.instance.getNetworkStateProvider().isFavorite(track, 1L).blockingGet());
        assertFalse("already a favourite", App.instance.getNetworkStateProvider().isFavorite(track, 1L).blockingGet());
        assertEquals(1, trackIds(1L).size());

        Track stored = new SqlitePlaylistRepository(App.instance.getContentResolver(), App.instance.getLocalStorage())
                .searchTracks("", 1L).blockingGet().get(0);
        new PlaylistTrackRepository(App.instance.getLocalStorage(), App.instance.getContentResolver())
                .removeFromPlaylist(1L, stored);
        assertNull(trackIds(1L));
    }

    public static class Target extends Fragment {
        Intent data;
        int result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.result = resultCode;
            this.data = data;
        }
    }

    @Test
    public void theDeleteDialogReportsWhetherTheTracksGoToo() throws Exception {
        Target target = new Target();
        activity.getSupportFragmentManager().beginTransaction().add(target, "target").commitNow();
        DialogFragment dialog = DeletePlaylistDialog.newInstance("Evening");
        dialog.setTargetFragment(target, 7);
        show(dialog, "delete");

        AlertDialog shown = (AlertDialog) dialog.getDialog();
        shown.getListView().performItemClick(shown.getListView().getChildAt(0), 0, 0);
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, target.result);
        assertTrue(target.data.getBooleanExtra("delete_playlist", false));
    }
}
