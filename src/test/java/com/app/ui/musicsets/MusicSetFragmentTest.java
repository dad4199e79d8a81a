package com.app.ui.musicsets;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.Track;
import com.app.cache.TrackCache;
import com.app.data.Playlist;
import com.app.dialog.repository.PlaylistLocalDataSource;
import com.app.services.downloader.service.DownloadService;
import com.app.tools.AppPreferences;
import com.app.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.app.adapters.DefaultTrackAdapter;
import com.app.ui.fragments.MusicSetsFragment;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.app.search.SearchTest.waitFor;
import static com.app.services.downloader.DownloadServiceTest.deliverStartedServices;

@RunWith(RobolectricTestRunner.class)
public class MusicSetFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The lists bind the app's playback service. */
    @Before
    public void provideTheService() {
        StartTest.runPlaybackService();
    }

    @Test
    public void tappingAMusicSetOpensItsPageWithItsTracks() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MusicSetsFragment sets = new MusicSetsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sets).commitNow();
        final RecyclerView setList = sets.getView().findViewById(R.id.music_sets_list);
        waitFor(() -> setList.getAdapter().getItemCount() > 0
                && setList.findViewHolderForAdapterPosition(0) != null);

        setList.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.music_sets_container);
        assertTrue(page instanceof MusicSetFragment);
        page.setUserVisibleHint(true);
        final RecyclerView tracks = page.getView().findViewById(R.id.list);
        waitFor(() -> tracks.getAdapter() instanceof DefaultTrackAdapter
                && ((DefaultTrackAdapter) tracks.getAdapter()).getDataCount() > 0);

        DefaultTrackAdapter adapter = (DefaultTrackAdapter) tracks.getAdapter();
        TextView count = adapter.getHeaderView(0).findViewById(R.id.musicSetList_tracksCount);
        assertTrue(count.getText().toString().startsWith(String.valueOf(adapter.getDataCount())));
    }

    /** From the start: the Music sets tab, a set's page, its tracks loaded. */
    private static MusicSetFragment openSet(MainActivity main, String name) throws Exception {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        StartTest.waitForSync();
        RecyclerView sets = main.getFragment().getView().findViewById(R.id.music_sets_list);
        for (int i = 0; i < sets.getChildCount(); i++) {
            if (StartTest.visibleTexts(sets.getChildAt(i)).contains(name)) sets.getChildAt(i).performClick();
        }
        StartTest.waitForSync();
        MusicSetFragment page = (MusicSetFragment) main.getFragment().requireFragmentManager()
                .findFragmentById(R.id.music_sets_container);
        RecyclerView tracks = page.getView().findViewById(R.id.list);
        waitFor(() -> tracks.getAdapter() instanceof DefaultTrackAdapter
                && ((DefaultTrackAdapter) tracks.getAdapter()).getDataCount() > 0);
        return page;
    }

    private static Menu menu(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    /** Starts the app with no download of earlier tests around, opens the set and confirms its download. */
    public static MainActivity downloadSet(String name) throws Exception {
        App app = App.instance;
        // Tracks of earlier tests stay in the process-wide cache with their download state
        for (Track cached : new ArrayList<>(TrackCache.getInstance().getCachedTracks())) {
            TrackCache.getInstance().remove(cached);
        }
        AppPreferences.setCurrentPath(app, new File(app.getCacheDir(), "downloads-" + System.nanoTime()).getPath());
        MainActivity main = StartTest.startApp();
        openSet(main, name);
        shadowOf(main).clickMenuItem(R.id.action_download);
        StartTest.waitForSync();
        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StartTest.visibleTexts(download.getWindow().getDecorView()).contains("Download the set?"));
        download.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartTest.waitForSync();
        assertTrue(menu(main).findItem(R.id.action_cancel).isVisible());
        assertFalse(menu(main).findItem(R.id.action_download).isVisible());
        return main;
    }

    private static boolean hasPlaylist(String name) {
        for (Playlist playlist : new PlaylistLocalDataSource(App.instance.getContentResolver(), App.instance.getResources())
                .getPlaylists().blockingGet()) {
            if (name.equals(playlist.getName())) return true;
        }
        return false;
    }

    @Test
    public void aDownloadedSetOffersItsDownloadAgain() throws Exception {
        MainActivity main = downloadSet("Morning Focus");
        ServiceController<DownloadService> service = null;
        for (int i = 0; i < 1500 && !menu(main).findItem(R.id.action_download).isVisible(); i++) {
            service = deliverStartedServices(service);
            Thread.sleep(20);
        }
        assertTrue(menu(main).findItem(R.id.action_download).isVisible());
        assertFalse(menu(main).findItem(R.id.action_cancel).isVisible());
        assertTrue(hasPlaylist("Morning Focus"));
        // Its two freely downloadable tracks were saved; the other two are refused to a free user
        File folder = new File(AppPreferences.getCurrentPath(App.instance));
        assertTrue(new File(folder, "Aurora_Strings_-_Winter_Sonata.mp3").exists());
        assertTrue(new File(folder, "Low_Tide_Trio_-_Blue_Hour.mp3").exists());
        assertFalse(new File(folder, "Aurora_Strings_-_Morning_Etude.mp3").exists());
    }

    @Test
    public void theCancelDialogsBoxDeletesTheSetsPlaylist() throws Exception {
        MainActivity main = downloadSet("Morning Focus");
        assertTrue(hasPlaylist("Morning Focus"));
        shadowOf(main).clickMenuItem(R.id.action_cancel);
        StartTest.waitForSync();
        AlertDialog cancel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StartTest.visibleTexts(cancel.getWindow().getDecorView()).containsAll(Arrays.asList("Stop downloading?", "Yes", "No")));
        ListView box = cancel.getListView();
        android.view.View item = box.getAdapter().getView(0, null, box);
        assertEquals("Delete its playlist too", ((TextView) item).getText().toString());
        box.performItemClick(item, 0, 0);
        cancel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartTest.waitForSync();
        assertFalse(hasPlaylist("Morning Focus"));
        assertTrue(menu(main).findItem(R.id.action_download).isVisible());
    }
}
