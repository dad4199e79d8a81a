package com.app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lastLocalSectionIsStoredMapped() {
        assertEquals(0, AppPreferences.getLastLocalSection(context));

        AppPreferences.setLastLocalSection(context, 0);
        assertEquals(4, AppPreferences.getLastLocalSection(context));
        AppPreferences.setLastLocalSection(context, 4);
        assertEquals(2, AppPreferences.getLastLocalSection(context));
        AppPreferences.setLastLocalSection(context, 5);
        assertEquals(1, AppPreferences.getLastLocalSection(context));
        AppPreferences.setLastLocalSection(context, 3);
        assertEquals(5, AppPreferences.getLastLocalSection(context));
    }

    @Test
    public void sectionsOneAndTwoKeepTheStoredSectionAndUnmappedOnesStoreFive() {
        AppPreferences.setLastLocalSection(context, 0);
        AppPreferences.setLastLocalSection(context, 2);
        AppPreferences.setLastLocalSection(context, 1);
        assertEquals(4, AppPreferences.getLastLocalSection(context));

        AppPreferences.setLastLocalSection(context, 7);
        assertEquals(5, AppPreferences.getLastLocalSection(context));
    }

    @Test
    public void oneShotFlagsFlipAfterTheirFirstRead() {
        assertFalse(AppPreferences.takeCheckReplayStatus(context));
        assertTrue(AppPreferences.takeCheckReplayStatus(context));
        assertTrue(AppPreferences.takeCheckReplayStatus(context));

        assertTrue(AppPreferences.consumeHasScannedZnf(context));
        assertFalse(AppPreferences.consumeHasScannedZnf(context));
    }

    @Test
    public void chipKeyIsCreatedOnceAndKept() {
        String key = AppPreferences.getChipKey(context);

        assertFalse(key.isEmpty());
        assertTrue(key.length() <= 16);
        assertTrue(key.matches("[0-9a-v]+"));
        assertEquals(key, AppPreferences.getChipKey(context));
    }

    @Test
    public void cookiesAreKeptPerName() {
        AppPreferences.setZnCookie(context, "abc", "1");
        AppPreferences.setZnCookie(context, "xyz", "2");

        assertEquals("1", AppPreferences.getZnCookie(context, "abc"));
        assertEquals("2", AppPreferences.getZnCookie(context, "xyz"));
        assertEquals(null, AppPreferences.getZnCookie(context, "other"));
    }
}
