package com.app.lyrics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.Track;
import com.app.StartTest;
import com.app.api.ApiErrors;
import com.app.api.client.ServiceFactory;
import com.app.tools.TrackParser;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.PlayerActivity;
import com.rumuz.app.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.app.StartTest.visibleTexts;
import static com.app.StartTest.waitForSync;
import static com.app.search.SearchTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    static class View implements LyricsContract.View2 {
        String text;
        final List<Integer> modes = new ArrayList<>();
        final List<Integer> statuses = new ArrayList<>();
        boolean visible;

        public void setPlaceholderVisible(boolean show) { }
        public void setLyricsVisible(boolean show) { visible = show; }
        public void setStatus(int code) { statuses.add(code); }
        public void setActive(boolean active) { }
        public void setLyricText(String lyricText) { text = lyricText; }
        public void setMode(int code) { modes.add(code); }
    }

    private static Track track(long id) throws Exception {
        String json = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger())
                .getTrack(id, App.instance.getApiToken()).execute().body().string();
        return TrackParser.parseTrack(new JSONObject(json).getJSONObject("track"));
    }

    @Test
    public void theLyricsOfTheTrackAreShownWhenOpened() throws Exception {
        final View view = new View();
        LyricsPresenter presenter = new LyricsPresenter(App.instance.getLyricsSource());
        presenter.attachView(view);
        presenter.onTrackChanged(track(1001));
        assertEquals(Integer.valueOf(3), view.modes.get(0));

        presenter.loadLyrics(track(1001), App.instance.getEventLogger());
        waitFor(() -> view.text != null);

        assertTrue(view.text.startsWith("Paper lanterns"));
        assertTrue(view.visible);
    }

    @Test
    public void aTrackWithoutLyricsCanHaveThemRequestedOnce() throws Exception {
        final View view = new View();
        LyricsPresenter presenter = new LyricsPresenter(App.instance.getLyricsSource());
        presenter.attachView(view);
        Track track = track(1002);
        presenter.onTrackChanged(track);
        assertEquals(Integer.valueOf(2), view.modes.get(view.modes.size() - 1));

        assertFalse(App.instance.getLyricsSource().hasStoredLyrics(track));
        App.instance.getLyricsSource().requestLyrics(track, App.instance.getEventLogger());
        assertTrue(App.instance.getLyricsSource().hasStoredLyrics(track));
    }

    /** Searches the title from the main screen's search bar and taps its row in the results. */
    private static void play(MainActivity main, String title) {
        main.findViewById(R.id.atvSearch).performClick();
        main.searchFor(title);
        waitForSync();
        android.view.View row = row(main.findViewById(R.id.pager), title);
        assertNotNull(title + " is not in " + visibleTexts(main.findViewById(R.id.pager)), row);
        row.performClick();
        waitForSync();
    }

    private static android.view.View row(android.view.View view, String title) {
        if (view.getVisibility() != android.view.View.VISIBLE) return null;
        if (view.getParent() instanceof RecyclerView && visibleTexts(view).contains(title)) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            android.view.View found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the player from the mini player. */
    private static PlayerActivity openPlayer(MainActivity main) {
        main.findViewById(R.id.mini_player).performClick();
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static List<String> lyricsShown(PlayerActivity player) {
        return visibleTexts(player.findViewById(R.id.player_lyrics_controls));
    }

    @Test
    public void thePlayerShowsThePlayingTracksLyricsWhenTheUserOpensThem() throws Exception {
        MainActivity main = StartTest.startApp();
        play(main, "Paper Lanterns");
        PlayerActivity player = openPlayer(main);
        String toggle = player.getString(R.string.lyrics_toggle);
        assertEquals(List.of(toggle), lyricsShown(player));
        player.findViewById(R.id.player_lyrics).performClick();
        waitFor(() -> lyricsShown(player).toString().contains("Paper lanterns on the water"));
        // The player's progress ticks leave them open; the user's tap closes them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(lyricsShown(player).toString().contains("Paper lanterns on the water"));
        player.findViewById(R.id.player_lyrics).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(List.of(toggle), lyricsShown(player));
        player.findViewById(R.id.player_lyrics).performClick();

        play(main, "Glass City");
        waitFor(() -> lyricsShown(player).toString().contains("Glass city, glass city"));

        play(main, "Night Train");
        assertEquals(List.of(player.getString(R.string.lyrics_none), player.getString(R.string.lyrics_request)),
                lyricsShown(player));
        player.findViewById(R.id.player_lyrics).performClick();
        waitFor(() -> lyricsShown(player).equals(List.of(player.getString(R.string.lyrics_requested))));
    }

    @Test
    public void withTheServerDownThePlayerShowsTheErrorStatusAndOpeningAgainFetchesAgain() throws Exception {
        MainActivity main = StartTest.startApp();
        play(main, "Summer Letters");
        rule.useBaseUrl("http://127.0.0.1:1/");
        PlayerActivity player = openPlayer(main);
        player.findViewById(R.id.player_lyrics).performClick();
        String toggle = player.getString(R.string.lyrics_toggle);
        waitFor(() -> lyricsShown(player).equals(List.of(ApiErrors.messageFor(1), toggle)));

        rule.useBaseUrl(rule.server().baseUrl());
        player.findViewById(R.id.player_lyrics).performClick();
        player.findViewById(R.id.player_lyrics).performClick();
        waitFor(() -> lyricsShown(player).size() == 2 && lyricsShown(player).get(0).equals(toggle));
    }
}
