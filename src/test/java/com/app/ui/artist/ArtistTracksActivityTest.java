package com.app.ui.artist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.adapters.ArtistViewHolder;
import com.app.custom.ConnectionProblemView;
import com.app.services.MainService;
import com.app.ui.activity.MainActivity;
import com.app.ui.artist.activity.ArtistTracksActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.rumuz.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.app.search.SearchTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ArtistTracksActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private static ArtistTracksActivity open(long artistId) {
        Intent intent = new Intent(App.instance, ArtistTracksActivity.class)
                .putExtra(ArtistTracksActivity.EXTRA_ARTIST_ID, artistId);
        return Robolectric.buildActivity(ArtistTracksActivity.class, intent).setup().get();
    }

    @Test
    public void anArtistShowsItsAboutTextAndTracks() throws Exception {
        final ArtistTracksActivity activity = open(103);
        final RecyclerView list = activity.findViewById(R.id.container_tracks);
        final TextView about = activity.findViewById(R.id.artist_about);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && about.getVisibility() == View.VISIBLE);

        assertTrue(about.getText().toString().startsWith("Singer and songwriter"));
        ArtistTrackAdapter adapter = (ArtistTrackAdapter) list.getAdapter();
        assertEquals("Maria Solano", adapter.getTrack(0).getArtistName());
        assertFalse(activity.getPagedTracks().hasNextPage());
    }

    @Test
    public void aServerThatIsDownShowsTheProblemViewAndRetryLoadsTheTracks() throws Exception {
        rule.useBaseUrl("http://127.0.0.1:1/");
        final ArtistTracksActivity activity = open(101);
        final ConnectionProblemView problem = activity.findViewById(R.id.connection_problem_wrapper);
        waitFor(problem::isRetryShown);

        rule.useBaseUrl(rule.server().baseUrl());
        clickRetry(problem);
        final RecyclerView list = activity.findViewById(R.id.container_tracks);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, problem.getVisibility());
    }

    private static void clickRetry(ConnectionProblemView problem) {
        for (int i = 0; i < problem.getChildCount(); i++) {
            if (problem.getChildAt(i) instanceof android.widget.Button) {
                problem.getChildAt(i).performClick();
            }
        }
    }

    /** The artist row of the My music search results. */
    private static ArtistViewHolder artistRow(MainActivity main) {
        RecyclerView list = main.getFragment().getView().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof ArtistViewHolder) {
                return (ArtistViewHolder) list.getChildViewHolder(list.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void aTappedTrackPlaysWithTheArtistsTracksAsItsQueue() throws Exception {
        final MainActivity main = StartTest.startApp();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_my_music, 0);
        StartTest.waitForSync();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(5).select();
        main.findViewById(R.id.atvSearch).performClick();
        main.searchInput.setText("The Quiet Hours");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor(() -> artistRow(main) != null);
        artistRow(main).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArtistTracksActivity.class.getName(), intent.getComponent().getClassName());

        ArtistTracksActivity screen = Robolectric.buildActivity(ArtistTracksActivity.class, intent).setup().get();
        final RecyclerView list = screen.findViewById(R.id.container_tracks);
        waitFor(() -> list.getChildCount() == 2);
        ArtistTrackAdapter adapter = (ArtistTrackAdapter) list.getAdapter();
        list.getChildAt(0).performClick();
        final MainService service = App.instance.getMainService();
        waitFor(() -> service.isCurrentTrack(adapter.getTrack(0)));
        service.playNext();
        waitFor(() -> service.isCurrentTrack(adapter.getTrack(1)));
    }
}
