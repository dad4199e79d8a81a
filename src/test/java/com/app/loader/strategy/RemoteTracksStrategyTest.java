package com.app.loader.strategy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.ServerRule;
import com.app.api.counter.TimedCounter;
import com.app.model.Tracks;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteTracksStrategyTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void loadsTheNewestTracksFromTheServerAndCallsBack() throws Exception {
        List<Tracks> loaded = new ArrayList<>();
        new RemoteTracksStrategy((ok, tracks) -> loaded.add(ok ? tracks : null)).load(new TimedCounter(1));
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, loaded.size());
        assertEquals("Late Bus Home", loaded.get(0).getTracks().get(0).getTitle());
        assertEquals(5, loaded.get(0).getTracks().size());
        assertTrue(rule.server().requests().stream().anyMatch(r -> r.equals("GET /new")));
    }
}
