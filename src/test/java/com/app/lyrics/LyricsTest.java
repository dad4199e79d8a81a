package com.app.lyrics;

import static org.junit.Assert.*;

import com.app.App;
import com.app.ServerRule;
import com.app.Track;
import com.app.api.client.ServiceFactory;
import com.app.tools.TrackParser;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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
}
