package com.app.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.Track;
import com.app.adapters.TrackListAdapter2;
import com.app.api.Artist;
import com.app.model.BaseViewHolder;
import com.app.model.musicset.MusicSetBean;
import com.app.paging.PagedTracks;
import com.app.services.MainService;
import com.app.tools.PermissionChecker;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.scheduling.DefaultSchedulerProvider;
import com.app.ui.activity.MainActivity;
import com.rumuz.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public ServerRule rule = new ServerRule();

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition reached", done.call());
    }

    /** The row of a track list that shows the track, once it is laid out. */
    public static BaseViewHolder row(RecyclerView list, long mediaId) {
        TrackListAdapter2 adapter = (TrackListAdapter2) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getDataCount(); i++) {
            if (adapter.getTrack(i) != null && adapter.getTrack(i).getMediaId() == mediaId) {
                return (BaseViewHolder) list.findViewHolderForAdapterPosition(i + adapter.getPositionOffset(i));
            }
        }
        return null;
    }

    /** Records what the presenter shows. */
    static class View implements SearchContract.SearchView {
        final List<String> calls = new ArrayList<>();
        PagedTracks<Track> tracks;
        Artist artist;
        List<String> history;
        List<MusicSetBean> sets;

        public void clearResults() { calls.add("clear"); }
        public void showTracks(PagedTracks<Track> albums) { tracks = albums; calls.add("tracks"); }
        public void showArtist(Artist artist) { this.artist = artist; }
        public void showQuery(String query) { calls.add("query " + query); }
        public void showEmptyView() { calls.add("empty"); }
        public void hideEmptyView() { }
        public void showLoading() { }
        public void hideLoading() { calls.add("hideLoading"); }
        public void showNetworkError() { calls.add("networkError"); }
        public void hideResults() { }
        public void showHistory(List<String> history) { this.history = history; }
        public void showSuggestions(List<String> suggestions) { }
        public void showMusicSets(List<MusicSetBean> musicSets) { sets = musicSets; }
    }

    private SearchPresenter presenter(boolean connected) {
        return new SearchPresenter(new SearchModel(new SearchApi(), TrackDatabaseHelper.getInstance(App.instance),
                new DefaultSchedulerProvider()), new PermissionChecker() {
            public boolean hasPermission() { return connected; }
        });
    }

    private static List<Track> collect(PagedTracks<Track> tracks) {
        final List<Track> all = new ArrayList<>();
        tracks.getObservable().subscribe(all::addAll);
        return all;
    }

    @Test
    public void searchShowsTheArtistItsTracksAndMusicSets() throws Exception {
        final View view = new View();
        SearchPresenter presenter = presenter(true);
        presenter.attachView(view);
        presenter.search("Neon Harbor");
        waitFor(() -> view.calls.contains("tracks"));

        assertEquals("Neon Harbor", view.artist.name);
        List<Track> tracks = collect(view.tracks);
        assertEquals(2, tracks.size());
        for (Track track : tracks) {
            assertEquals("Neon Harbor", track.getArtistName());
        }
        assertFalse(view.sets.isEmpty());
        assertFalse(view.calls.contains("networkError"));
    }

    @Test
    public void anEmptyQueryShowsTheHistoryInsteadOfSearching() throws Exception {
        final View view = new View();
        SearchPresenter presenter = presenter(true);
        presenter.attachView(view);
        waitFor(() -> view.history != null);
        view.history = null;
        int served = rule.server().requests().size();

        presenter.search("");
        waitFor(() -> view.history != null);

        assertNull(view.tracks);
        assertEquals(served, rule.server().requests().size());
    }

    @Test
    public void pagesAreLoadedOneAfterAnotherUntilTheLastOne() throws Exception {
        // The whole catalogue (13 tracks) comes in pages of 5.
        SearchModel model = new SearchModel(new SearchApi(), TrackDatabaseHelper.getInstance(App.instance),
                new DefaultSchedulerProvider());
        PagedTracks<Track> tracks = model.search("").blockingGet().getTracks();
        List<Track> all = collect(tracks);
        assertEquals(5, all.size());

        assertTrue(tracks.hasNextPage());
        tracks.getNextPageObservable().blockingAwait();
        tracks.getNextPageObservable().blockingAwait();

        assertEquals(13, all.size());
        assertEquals(3, tracks.getPageCount());
        assertFalse(tracks.hasNextPage());
        tracks.getNextPageObservable().blockingAwait();
        assertEquals(13, all.size());
    }

    @Test
    public void aSearchWithoutConnectionShowsTheNetworkError() throws Exception {
        rule.useBaseUrl("http://127.0.0.1:1/");
        final View view = new View();
        SearchPresenter presenter = presenter(false);
        presenter.attachView(view);
        presenter.search("rock");
        waitFor(() -> view.calls.contains("networkError"));
        assertNull(view.tracks);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void foundTracksFollowTheListsRulesForPlayRejectAndDownload() throws Exception {
        MainActivity main = StartTest.startApp();
        main.findViewById(R.id.atvSearch).performClick();
        main.searchFor("Low Tide Trio");
        final RecyclerView list = main.findViewById(R.id.search_tracks);
        waitFor(() -> row(list, 1007) != null && row(list, 1008) != null);
        MainService service = App.instance.getMainService();

        // "Brass and Rain" plays for subscribers only
        row(list, 1008).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("RejectDialogFragment"));
        assertNull(service.getCurrentTrack());

        BaseViewHolder blueHour = row(list, 1007);
        blueHour.itemView.performClick();
        waitFor(() -> service.getCurrentTrack() != null && service.getCurrentTrack().getMediaId() == 1007 && service.isPlaying());
        blueHour.binding.trackRow.downloadButton.performClick();
        assertEquals(Track.DownloadState.QUEUED_FOR_DOWNLOAD, service.getCurrentTrack().getDownloadState());
    }

    @Test
    public void withTheExplicitFilterOnAFoundExplicitTrackIsHeldBack() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("EXPLICIT_PERMISSION", false).commit();
        MainActivity main = StartTest.startApp();
        main.findViewById(R.id.atvSearch).performClick();
        main.searchFor("Corner Store");
        final RecyclerView list = main.findViewById(R.id.search_tracks);
        waitFor(() -> row(list, 1009) != null);

        row(list, 1009).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.explicit_block_notify, main.getString(R.string.explicit_block_notify_playback)),
                ShadowToast.getTextOfLatestToast());
        assertNull(App.instance.getMainService().getCurrentTrack());
    }
}
