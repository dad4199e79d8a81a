package com.app.ui.similiars;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.adapters.TrackListAdapter2;
import com.app.custom.SimiliarTracksProblemView;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.app.search.SearchTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class SimiliarTracksActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The screen's player bar binds the app's playback service. */
    @Before
    public void provideTheService() {
        StartTest.runPlaybackService();
    }

    /** Opened as the track-gone dialog opens it: the track's id in the extra. */
    private static SimiliarTracksActivity open(Intent intent) {
        return Robolectric.buildActivity(SimiliarTracksActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSimilarTracksOfATrack() throws Exception {
        SimiliarTracksActivity activity = open(new Intent(App.instance, SimiliarTracksActivity.class)
                .putExtra("similiar_tracks_artist_id_extra", 1003L));
        RecyclerView list = activity.findViewById(R.id.container_tracks);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        TrackListAdapter2 adapter = (TrackListAdapter2) list.getAdapter();
        assertEquals(1, adapter.getDataCount());
        assertEquals(1004, adapter.getTrack(0).getMediaId());
    }

    @Test
    public void withoutATrackTheErrorIsShown() {
        SimiliarTracksActivity activity = open(new Intent(App.instance, SimiliarTracksActivity.class));
        RecyclerView list = activity.findViewById(R.id.container_tracks);
        assertNull(list.getAdapter());
        assertEquals(View.GONE, list.getVisibility());
        SimiliarTracksProblemView problem = activity.findViewById(R.id.errors_view);
        assertEquals(View.VISIBLE, problem.getVisibility());
    }
}
