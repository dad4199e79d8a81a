package com.app.deeplinks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.deeplinks.ui.ConductorActivity;
import com.app.ui.activity.MainActivity;
import com.app.ui.artist.activity.ArtistTracksActivity;
import com.rumuz.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.app.search.SearchTest.waitFor;

/**
 * A link to the music site opened from outside the app: the system hands it to ConductorActivity,
 * which opens the screen the link names and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Opens the link as the system does and returns the screen it started. */
    private static Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        ConductorActivity conductor = Robolectric.buildActivity(ConductorActivity.class, view).setup().get();
        assertTrue(conductor.isFinishing());
        return shadowOf(conductor).getNextStartedActivity();
    }

    @Test
    public void anArtistLinkOpensTheArtistScreen() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://music-host.example/artist/103"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = App.instance.getPackageManager().resolveActivity(view, 0);
        assertNotNull("no activity takes the site's links", handler);
        assertEquals(ConductorActivity.class.getName(), handler.activityInfo.name);

        Intent artist = open("https://music-host.example/artist/103");
        assertEquals(ArtistTracksActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(103, artist.getLongExtra(ArtistTracksActivity.EXTRA_ARTIST_ID, -1));

        // the screen's list binds the app's playback service
        StartTest.runPlaybackService();
        ArtistTracksActivity screen = Robolectric.buildActivity(ArtistTracksActivity.class, artist).setup().get();
        RecyclerView list = screen.findViewById(R.id.container_tracks);
        TextView about = screen.findViewById(R.id.artist_about);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && about.getVisibility() == View.VISIBLE);
    }

    @Test
    public void artistPathsAreReadWithAnySubdomainAndTrailingSlash() {
        assertEquals(7, open("http://www.music-host.example/artist/7/").getLongExtra(ArtistTracksActivity.EXTRA_ARTIST_ID, -1));
        assertEquals(8, open("music-host.example/artist/8").getLongExtra(ArtistTracksActivity.EXTRA_ARTIST_ID, -1));
    }

    @Test
    public void anyOtherLinkOpensTheMainScreen() {
        for (String link : new String[]{null, "https://music-host.example/track/1001",
                "https://music-host.example/artist/7/tracks", "https://music-host.example.other.example/artist/7",
                "https://music-host.example/artist/99999999999999999999", "https://other.example/artist/7"}) {
            Intent main = open(link);
            assertEquals(link, MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
        }
    }
}
