package com.app.constraints;

import static org.junit.Assert.*;

import android.content.res.Resources;

import com.app.constraints.notifier.text.ResourceMessages;
import com.app.constraints.settings.ResourcesTextProvider;
import com.app.constraints.state.ConstraintState;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifierMessagesTest {
    private Resources res;
    private ResourceMessages messages;

    @Before
    public void setUp() {
        res = RuntimeEnvironment.getApplication().getResources();
        messages = new ResourceMessages(res);
    }

    private static ConstraintState state(int flags, boolean cached) {
        return new ConstraintState(new ConstraintRules.Builder().addFlag(flags).build(), cached);
    }

    @Test
    public void freeTierTextFollowsPlayAndDownloadBits() {
        assertEquals(res.getString(R.string.reject_notifier_freemium_download_playback_enable), messages.getFreemiumMessage(state(6, false)));
        assertEquals(res.getString(R.string.reject_notifier_freemium_playback_enable), messages.getFreemiumMessage(state(4, false)));
        assertEquals(res.getString(R.string.reject_notifier_freemium_playback_enable), messages.getFreemiumMessage(state(0x30, false)));
        assertEquals(res.getString(R.string.reject_notifier_freemium_download_enable), messages.getFreemiumMessage(state(2, false)));
        assertEquals(res.getString(R.string.reject_notifier_freemium_all_disible), messages.getFreemiumMessage(state(16, false)));
    }

    @Test
    public void premiumTextPrefersDownloadOverCache() {
        assertEquals(res.getString(R.string.reject_notifier_premium_download_playback_enable), messages.getPremiumMessage(state(16 | 8 | 2, false)));
        assertEquals(res.getString(R.string.reject_notifier_premium_cache_playback_enable), messages.getPremiumMessage(state(16 | 8, false)));
        assertEquals(res.getString(R.string.reject_notifier_premium_playback_enable), messages.getPremiumMessage(state(16, false)));
        assertEquals(res.getString(R.string.reject_notifier_premium_download_enable), messages.getPremiumMessage(state(2, false)));
        assertEquals(res.getString(R.string.reject_notifier_premium_cache_enable), messages.getPremiumMessage(state(8, false)));
        assertEquals(res.getString(R.string.reject_notifier_premium_all_disible), messages.getPremiumMessage(state(4, false)));
    }

    @Test
    public void descriptionNamesRegionalLimitsOrAddsTheListenOnlineHint() {
        String has = res.getString(R.string.reject_notifier_description_has_constraint);
        assertEquals(has + "\n" + res.getString(R.string.reject_notifier_description_fully_constraint),
                messages.getDescriptionMessage(state(1, true)));
        String premium = has + "\n" + res.getString(R.string.reject_notifier_description_premium_constraint);
        assertEquals(premium, messages.getDescriptionMessage(state(4, false)));
        assertEquals(premium + "\n\n" + res.getString(R.string.reject_notifier_description_listen_online),
                messages.getDescriptionMessage(state(4, true)));
        assertEquals(premium, messages.getDescriptionMessage(state(16, true)));
        assertEquals(premium, new ResourcesTextProvider(res).getText());
    }
}
