package com.app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.Track;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackParserTest {

    private static JSONObject trackJson(long id) throws Exception {
        return new JSONObject("{"
                + "\"id\": " + id + ", \"artistId\": 77, \"artistName\": \" Nina Vale \", \"track\": \" Night Train \","
                + "\"bitrate\": \"320\", \"size\": 7.6, \"duration\": \"3:41\", \"rights\": 0,"
                + "\"artistImageUrlSquare100\": \"http://img/100.jpg\","
                + "\"lyrics\": {\"lyricsList\": [{\"id\": 5, \"lyricType\": 1}, {\"id\": 6, \"lyricType\": 2}]},"
                + "\"explicit\": {\"trackContentTags\": [{\"name\": \"explicit_lyrics\"}]}"
                + "}");
    }

    @Test
    public void parsesATrackOfAListAnswer() throws Exception {
        Track track = TrackParser.parseTrack(trackJson(5001));

        assertEquals(5001, track.getMediaId());
        assertEquals("Night Train", track.getTitle());
        assertEquals("Nina Vale", track.getArtist().getName());
        assertEquals(77L, (long) track.getArtist().getId());
        assertEquals("320", track.getBitrate());
        assertEquals("8", track.getRating());
        assertEquals("3:41", track.getDurationText());
        assertEquals("http://img/100.jpg", track.getArtist().getImageUrlSquare100());
        assertEquals(2, track.getLyrics().size());
        assertEquals(6, track.getLyrics().get(1).lyricId);
        assertEquals(1, track.getWarnings().size());
        assertEquals("explicit_lyrics", track.getWarnings().get(0));
        assertTrue(track.getConstraintRules().isUnrestricted());
    }

    @Test
    public void aTrackSeenAgainIsTheCachedOneUpdated() throws Exception {
        Track first = TrackParser.parseTrack(trackJson(1002));
        JSONObject again = trackJson(1002).put("bitrate", "128");
        again.remove("lyrics");

        Track second = TrackParser.parseTrack(again);

        assertSame(first, second);
        assertEquals("128", second.getBitrate());
        assertEquals(0, second.getLyrics().size());
    }

    @Test
    public void aTrackWithoutLyricsOrTagsHasEmptyLists() throws Exception {
        JSONObject json = trackJson(1003);
        json.remove("lyrics");
        json.remove("explicit");

        Track track = TrackParser.parseTrack(json);

        assertEquals(0, track.getLyrics().size());
        assertEquals(0, track.getWarnings().size());
    }
}
