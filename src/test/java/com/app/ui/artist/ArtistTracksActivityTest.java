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
import com.app.Track;
import com.app.adapters.ArtistViewHolder;
import com.app.adapters.TrackListAdapter2;
import com.app.custom.ConnectionProblemView;
import com.app.services.MainService;
import com.app.ui.activity.MainActivity;
import com.app.ui.artist.activity.ArtistTracksActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.app.search.SearchTest.row;
import static com.app.search.SearchTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ArtistTracksActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The list binds the app's playback service. */
    @Before
    public void provideTheService() {
        StartTest.runPlaybackService();
    }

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
        assertEquals("Maria Solano", ((TrackListAdapter2) list.getAdapter()).getTrack(0).getArtistName());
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

    /** From the start: the artist's rows go through the track rules and the row's download control. */
    @Test
    public void theArtistsRowsPlayRefuseAndDownloadByTheRules() throws Exception {
        final MainActivity main = StartTest.startApp();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_my_music, 0);
        StartTest.waitForSync();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(5).select();
        main.findViewById(R.id.atvSearch).performClick();
        main.searchInput.setText("Low Tide Trio");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor(() -> artistRow(main) != null);
        artistRow(main).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArtistTracksActivity.class.getName(), intent.getComponent().getClassName());

        ArtistTracksActivity screen = Robolectric.buildActivity(ArtistTracksActivity.class, intent).setup().get();
        final RecyclerView list = screen.findViewById(R.id.container_tracks);
        waitFor(() -> row(list, 1007) != null && row(list, 1008) != null);
        final Track blueHour = ((TrackListAdapter2) list.getAdapter()).getTrack(0);
        row(list, 1007).itemView.performClick();
        final MainService service = App.instance.getMainService();
        waitFor(() -> service.isCurrentTrack(blueHour));
        // Premium only: refused with its dialog, and nothing else starts
        row(list, 1008).itemView.performClick();
        StartTest.waitForSync();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("RejectDialogFragment"));
        assertTrue(service.isCurrentTrack(blueHour));

        assertEquals(View.VISIBLE, row(list, 1007).binding.trackRow.downloadButton.getVisibility());
        row(list, 1007).binding.trackRow.downloadButton.performClick();
        assertEquals(Track.DownloadState.QUEUED_FOR_DOWNLOAD, blueHour.getDownloadState());
    }
}
