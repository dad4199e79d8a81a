package com.app.technicalsupport;

import static com.app.search.SearchTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.app.ServerRule;
import com.app.technicalsupport.presentation.TechSupportActivity;
import com.rumuz.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The technical support screen as a user fills it in, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TechSupportTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private static TechSupportActivity fill(String email, String message) {
        TechSupportActivity activity = Robolectric.buildActivity(TechSupportActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_message)).setText(message);
        activity.findViewById(R.id.sendButton).performClick();
        return activity;
    }

    @Test
    public void messageIsSentToTheServerAndTheEmailKept() throws Exception {
        final TechSupportActivity activity = fill("user@example.com", "Playback stops after a minute");
        waitFor(() -> activity.findViewById(R.id.resultScreen).getVisibility() == View.VISIBLE);

        String sent = rule.server().feedback().get(rule.server().feedback().size() - 1);
        assertTrue(sent, sent.startsWith("user@example.com: "));
        assertTrue(sent, sent.contains("Playback stops after a minute"));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_message)).getText().toString());

        TechSupportActivity again = Robolectric.buildActivity(TechSupportActivity.class).setup().get();
        assertEquals("user@example.com", ((EditText) again.findViewById(R.id.et_email)).getText().toString());
    }

    @Test
    public void emptyMessageAndBadEmailAreRefused() {
        int before = rule.server().feedback().size();
        TechSupportActivity activity = fill("not an email", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.support_problem_to_small),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout)
                        activity.findViewById(R.id.et_message_container)).getHint()));
        assertEquals(activity.getString(R.string.support_enter_correct_email),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout)
                        activity.findViewById(R.id.et_email_container)).getHint()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sendButton).getVisibility());
        assertEquals(before, rule.server().feedback().size());
    }

    @Test
    public void failedSendOffersAnEmailApp() throws Exception {
        rule.useBaseUrl("http://127.0.0.1:1/");
        final TechSupportActivity activity = fill("user@example.com", "No sound");
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK_ACTIVITY, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("No sound\n ----- \n OS API Level"));
    }
}
