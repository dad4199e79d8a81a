package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    @Test
    public void parcelKeepsTrackAndArtist() {
        Track track = new Track(1);
        track.setKey("555_7");
        track.setTitle(" Song ");
        track.getArtist().setName("Band");
        track.getArtist().setId(42L);
        track.getArtist().setImageUrlSquare250("http://127.0.0.1/a250.jpg");
        track.getArtist().setCoverPath("/cache/cover.jpg");
        track.setDownloadState(Track.DownloadState.READY);

        Parcel parcel = Parcel.obtain();
        track.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Track copy = Track.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(555, copy.getMediaId());
        assertEquals(7, copy.getLocalId());
        assertEquals(2, copy.getQuality());
        assertEquals("Song", copy.getTitle());
        assertEquals("Band - Song", copy.getDisplayName());
        assertEquals(Long.valueOf(42), copy.getArtist().getId());
        assertEquals("http://127.0.0.1/a250.jpg", copy.getArtist().getImageUrl());
        assertEquals("/cache/cover.jpg", copy.getArtist().getImageLocal());
        assertEquals(Track.DownloadState.READY, copy.getDownloadState());
    }

    @Test
    public void fileNameGivesArtistAndTitle() {
        Track track = new Track(3);
        track.parseFileName("Some_Band - Song.mp3");
        assertEquals("Some Band", track.getArtist().getName());
        assertEquals("Song", track.getTitle());
        assertEquals(Track.DownloadState.READY, track.getDownloadState());
        assertEquals(100, track.progress.get());
    }

    @Test
    public void keysOutsideTheDigitFormAreKeptWithoutIds() {
        Track track = new Track(1);
        long mediaId = track.getMediaId();
        track.setKey("abc");
        assertEquals("abc", track.getKey());
        assertEquals(mediaId, track.getMediaId());
        assertNull(track.getArtistName());
    }

    @Test
    public void warningsClearedCountAsNone() {
        Track track = new Track(1);
        track.setWarnings(new java.util.ArrayList<>(java.util.Collections.singletonList("cleared")));
        assertFalse(track.hasWarnings());
        track.setWarnings(new java.util.ArrayList<>(java.util.Collections.singletonList("explicit")));
        assertTrue(track.hasWarnings());
    }
}
