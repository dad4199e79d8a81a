package com.app;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @After
    public void reset() {
        Logger.enabled = false;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void withLoggingOffLinesGoToTheLogWriter() {
        Logger.enabled = false;
        Logger.logInfo("Player", "started");
        Logger.logException(this, new IllegalStateException("broken"));
        assertTrue(logged("App", "Player: started"));
        assertTrue(logged("App", "IllegalStateException: broken"));
        assertFalse(logged("fix", "Logger"));
    }

    @Test
    public void withLoggingOnOnlyTheHookSeesThem() {
        Logger.enabled = true;
        Logger.logDebug("Player", "paused");
        assertFalse(logged("App", "paused"));
        assertTrue(logged("fix", "com.app.Logger.writeLog"));
    }
}
