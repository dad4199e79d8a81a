package com.app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import r00we.sharelib.ShareActivity;
import r00we.sharelib.ShareManager;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void musicSetIsSharedThroughTheShareScreenOfTheCurrentActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareHelper.shareMusicSet("Summer hits", null);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(ShareActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Summer hits", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Summer hits"));
        assertTrue(text, text.contains("details?id=com.rumuz.app"));
        assertNotNull(ShareManager.getListener());
    }

    @Test
    public void nothingStartsWithoutAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().destroy().get();

        ShareHelper.shareMusicSet("Summer hits", null);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
