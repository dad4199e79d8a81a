package com.app.adapters.genres;

import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.adapters.TrackListAdapter2;
import com.app.api.client.ServiceFactory;
import com.app.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.rumuz.app.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit2.Response;
import okhttp3.ResponseBody;

import static com.app.search.SearchTest.row;
import static com.app.search.SearchTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class GenresTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void everyListedGenreHasTracksOnTheServer() throws Exception {
        List<Genre> genres = new GenreProvider(App.instance.getResources()).loadGenres();
        assertEquals(6, genres.size());
        for (Genre genre : genres) {
            Response<ResponseBody> response = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger())
                    .getGenre(genre.getId(), "1", App.instance.getApiToken()).execute();
            assertTrue(genre.getName(), response.isSuccessful());
            JSONObject page = new JSONObject(response.body().string());
            assertEquals(genre.getName(), page.getString("genre"));
            assertTrue(page.getJSONArray("tracks").length() > 0);
        }
    }

    /** Opens the Genres tab and taps the genre at the position; returns the genre page's list. */
    private static RecyclerView openGenre(MainActivity main, int position) throws Exception {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        StartTest.waitForSync();
        RecyclerView genres = main.findViewById(R.id.genres_list);
        genres.findViewHolderForAdapterPosition(position).itemView.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.genres_container).getView().findViewById(R.id.list);
    }

    @Test
    public void aTappedGenreLoadsItsTracksWhichPlay() throws Exception {
        MainActivity main = StartTest.startApp();
        final RecyclerView list = openGenre(main, 0);
        waitFor(() -> row(list, 1001) != null && row(list, 1002) != null);
        assertTrue(rule.server().requests().toString(), rule.server().requests().stream().anyMatch(r -> r.startsWith("GET /genre")));
        assertEquals(2, ((TrackListAdapter2) list.getAdapter()).getDataCount());

        row(list, 1002).itemView.performClick();
        // Waits for it to play: a track URL answer left in flight would reach the next test's main looper.
        waitFor(() -> App.instance.getMainService().getCurrentTrack() != null
                && App.instance.getMainService().getCurrentTrack().getMediaId() == 1002
                && App.instance.getMainService().isPlaying());
    }

    @Test
    public void aGenrePageThatCameEmptyLoadsAgainOnRetry() throws Exception {
        MainActivity main = StartTest.startApp();
        rule.useBaseUrl("http://127.0.0.1:1/");
        final RecyclerView list = openGenre(main, 2);
        waitFor(() -> list.findViewById(R.id.btnTryAgain) != null && list.findViewById(R.id.btnTryAgain).isShown());
        assertEquals(0, ((TrackListAdapter2) list.getAdapter()).getDataCount());

        rule.useBaseUrl(rule.server().baseUrl());
        list.findViewById(R.id.btnTryAgain).performClick();
        waitFor(() -> row(list, 1005) != null && row(list, 1006) != null);
    }
}
