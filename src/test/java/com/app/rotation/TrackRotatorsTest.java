package com.app.rotation;

import static org.junit.Assert.*;

import com.app.App;
import com.app.FolderItem;
import com.app.Track;
import com.app.api.PageInfo;
import com.app.paging.DynamicPagedTracks;
import com.app.paging.Page;
import com.app.tools.AppPreferences;
import com.app.tools.scheduling.SchedulerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackRotatorsTest {

    private static Track track(long id) {
        return new Track(3, id, id);
    }

    @Test
    public void aFolderPlaysItsTracksInOrderAndWrapsOnReplay() {
        Track first = track(1);
        Track second = track(2);
        List<FolderItem> items = Arrays.asList(new FolderItem(new File("/music/..")),
                new FolderItem(first), new FolderItem(second));
        assertTrue(items.get(0).isUpLink());
        ListTrackRotator rotator = new ListTrackRotator(items);

        assertSame(second, rotator.getNext(first));
        assertSame(first, rotator.getPrevious(second));
        AppPreferences.setReplay(App.getAppContext(), false);
        assertNull(rotator.getNext(second));
        AppPreferences.setReplay(App.getAppContext(), true);
        assertSame(first, rotator.getNext(second));
    }

    @Test
    public void shuffleAfterSteppingThroughTheWholeFolderStillPicksATrack() throws Exception {
        Track first = track(1);
        Track second = track(2);
        ListTrackRotator rotator = new ListTrackRotator(Arrays.asList(new FolderItem(first), new FolderItem(second)));
        rotator.getNext(first);
        rotator.getPrevious(second);

        Track[] picked = new Track[1];
        Thread pick = new Thread(() -> picked[0] = rotator.getRandomTrack());
        pick.setDaemon(true);
        pick.start();
        pick.join(5000);
        assertFalse("the pick ends", pick.isAlive());
        assertTrue(picked[0] == first || picked[0] == second);
    }

    @Test
    public void aPagedListLoadsTheNextPageNearItsEnd() {
        List<Track> firstPage = Arrays.asList(track(1), track(2), track(3), track(4));
        List<Track> secondPage = Arrays.asList(track(5), track(6));
        int[] asked = new int[1];
        SchedulerProvider now = new SchedulerProvider() {
            @Override
            public Scheduler io() {
                return Schedulers.trampoline();
            }

            @Override
            public Scheduler ui() {
                return Schedulers.trampoline();
            }
        };
        DynamicPagedTracks<Track> pages = new DynamicPagedTracks<>(page -> {
            asked[0] = page;
            return Maybe.just(new Page<>(secondPage, new PageInfo(2, 2)));
        }, now, new PageInfo(1, 2), firstPage);
        LoadingTrackRotator rotator = new LoadingTrackRotator(pages);

        assertSame(firstPage.get(1), rotator.getNext(firstPage.get(0)));
        assertEquals(0, asked[0]);
        assertSame(firstPage.get(2), rotator.getNext(firstPage.get(1)));
        assertEquals(2, asked[0]);
        assertSame(secondPage.get(0), rotator.getNext(firstPage.get(3)));
        assertNull(rotator.getPrevious(track(9)));
    }
}
