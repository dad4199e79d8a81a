package com.app.ui.similiars;

import static org.junit.Assert.*;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.Track;
import com.app.dialog.TrackGoneDialog;
import com.app.ui.activity.MainActivity;
import com.app.ui.artist.activity.ArtistTracksActivity;
import com.app.ui.similiars.di.SimiliarTracksModule;
import com.app.ui.similiars.presenter.SimiliarTracksPresenter;
import com.google.android.material.tabs.TabLayout;
import com.rumuz.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.app.search.SearchTest.row;
import static com.app.search.SearchTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimiliarTracksTest {

    @Rule
    public ServerRule rule = new ServerRule();

    static class View implements SimiliarTracksContract.View2 {
        List<Track> tracks;
        final List<Integer> states = new ArrayList<>();

        public void showTracks(List<Track> tracks) { this.tracks = tracks; }
        public void showState(int state) { states.add(state); }
    }

    /** The presenter as the screen's module builds it. */
    private View load(long id) throws Exception {
        SimiliarTracksModule module = new SimiliarTracksModule();
        SimiliarTracksContract.Presenter presenter = module.providePresenter(
                module.provideInteractor(module.provideRepository(App.instance)), App.instance.getEventLogger());
        final View view = new View();
        presenter.attachView(view);
        presenter.loadTracks(id);
        waitFor(() -> view.tracks != null || !view.states.isEmpty());
        return view;
    }

    @Test
    public void similarTracksOfATrackAreTheOtherTracksOfItsGenre() throws Exception {
        View view = load(1003);
        assertEquals(1, view.tracks.size());
        assertEquals(1004, view.tracks.get(0).getMediaId());
    }

    @Test
    public void anUnknownTrackShowsTheErrorState() throws Exception {
        View view = load(9999);
        assertNull(view.tracks);
        assertEquals(Integer.valueOf(SimiliarTracksPresenter.STATE_ERROR), view.states.get(0));
    }

    @Test
    public void anUnreachableServerShowsAConnectionState() throws Exception {
        rule.useBaseUrl("http://127.0.0.1:1/");
        View view = load(1003);
        assertNull(view.tracks);
        int state = view.states.get(0);
        assertTrue(state == SimiliarTracksPresenter.STATE_INTERNET_ERROR || state == SimiliarTracksPresenter.STATE_ERROR);
    }

    /** From the start: a track taken off the service (its rights' offline bit) offers its artist's similar tracks. */
    @Test
    public void aTrackThatIsGoneOffersItsArtistsSimilarTracks() throws Exception {
        MainActivity main = StartTest.startApp();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        StartTest.waitForSync();
        RecyclerView list = main.getFragment().getView().findViewById(R.id.list);
        android.view.View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartTest.visibleTexts(list.getChildAt(i)).contains("Lost Nocturne")) row = list.getChildAt(i);
        }
        row.performClick();
        StartTest.waitForSync();
        assertNull(App.instance.getMainService().getCurrentTrack());
        TrackGoneDialog gone = (TrackGoneDialog) main.getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG");
        assertTrue(StartTest.visibleTexts(gone.getDialog().getWindow().getDecorView())
                .contains("It is no longer available. Listen to similar tracks instead."));
        gone.getDialog().findViewById(R.id.action_button).performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SimiliarTracksActivity.class.getName(), opened.getComponent().getClassName());
        SimiliarTracksActivity similar = Robolectric.buildActivity(SimiliarTracksActivity.class, opened).setup().get();
        RecyclerView tracks = similar.findViewById(R.id.container_tracks);
        waitFor(() -> tracks.getAdapter().getItemCount() > 0);
        List<String> titles = StartTest.visibleTexts(tracks);
        assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList("Winter Sonata", "Morning Etude")));
    }

    /** The track-gone dialog comes back when its screen is made anew (as on rotation) and still opens the artist's similar tracks. */
    @Test
    public void aTrackGoneDialogSurvivesARecreatedScreen() throws Exception {
        StartTest.runPlaybackService();
        ActivityController<ArtistTracksActivity> controller = Robolectric.buildActivity(ArtistTracksActivity.class,
                new Intent(App.instance, ArtistTracksActivity.class).putExtra(ArtistTracksActivity.EXTRA_ARTIST_ID, 106L)).setup();
        RecyclerView list = controller.get().findViewById(R.id.container_tracks);
        waitFor(() -> row(list, 1013) != null);
        row(list, 1013).itemView.performClick();
        StartTest.waitForSync();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG"));

        ArtistTracksActivity screen = controller.recreate().get();
        StartTest.waitForSync();
        TrackGoneDialog gone = (TrackGoneDialog) screen.getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG");
        gone.getDialog().findViewById(R.id.action_button).performClick();
        assertEquals(106, shadowOf(screen).getNextStartedActivity().getLongExtra("similiar_tracks_artist_id_extra", 0));
    }
}
