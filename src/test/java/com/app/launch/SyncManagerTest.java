package com.app.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.App;
import com.app.ServerRule;
import com.app.api.client.ServiceFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start-up sync: the server's options, then "app ready"; a server that is down still lets the app go on. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private int ready;

    private SyncManager syncAndWait() throws Exception {
        App app = App.instance;
        SyncManager sync = new SyncManager(app, ServiceFactory.createMainApi(app.getAnalyticsLogger()), () -> ready++,
                app.getServerSubscription(), app.getPersonInfoManager());
        sync.sync();
        for (int i = 0; i < 100 && ready == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return sync;
    }

    @Test
    public void syncReadsTheServerOptions() throws Exception {
        SyncManager sync = syncAndWait();
        assertEquals(1, ready);
        assertTrue(sync.enabled);
        assertTrue(sync.lastSyncTime > 0);
        // A free listener: the server asks for ads.
        assertEquals("true", sync.getOptions().get("adsEnabled"));
    }

    @Test
    public void serverDownStillReady() throws Exception {
        rule.useBaseUrl("http://127.0.0.1:1/");
        SyncManager sync = syncAndWait();
        assertEquals(1, ready);
        assertEquals(0, sync.lastSyncTime);
        assertTrue(sync.getOptions().isEmpty());
    }
}
