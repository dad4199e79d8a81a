package com.app.model;

import static com.app.search.SearchTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.stubserver.StubServer;
import com.app.tools.AppFlags;
import com.app.ui.activity.MainActivity;
import com.rumuz.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void readsTheCaptchaOfAnErrorBody() {
        Captcha captcha = Captcha.newInstance("{\"error\": 14, \"message\": \"captcha required\", \"code\": 14,"
                + " \"captchaId\": \"4821\", \"captchaUrl\": \"http://127.0.0.1/captcha/4821.png\","
                + " \"checkUrl\": \"http://127.0.0.1/captcha/check\", \"originalQuery\": \"/audio/7.mp3?t=x\"}");

        assertEquals("4821", captcha.captchaId);
        assertEquals("http://127.0.0.1/captcha/4821.png", captcha.captchaUrl);
        assertEquals("http://127.0.0.1/captcha/check", captcha.checkUrl);
        assertEquals("/audio/7.mp3?t=x", captcha.originalQuery);
    }

    @Test
    public void otherErrorsAndNonJsonAreNoCaptcha() {
        assertNull(Captcha.newInstance("{\"error\": 401, \"message\": \"expired\"}"));
        assertNull(Captcha.newInstance("Too Many Requests"));
        assertNull(Captcha.newInstance(null));
    }

    private static AlertDialog captchaDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() && dialog.findViewById(R.id.captchaAnswer) != null
                ? (AlertDialog) dialog : null;
    }

    private static void answer(AlertDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.captchaAnswer)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** The server's options turn the captcha check on: a wrong answer is refused with a new captcha, a right one plays. */
    @Test
    public void whileTheServerAsksForACaptchaPlayingShowsItsDialogAndTheRightAnswerPlays() throws Exception {
        StubServer.requireCaptcha(true);
        try {
            MainActivity main = StartTest.startApp();
            main.searchFor("Glass City");
            RecyclerView list = main.findViewById(R.id.pager).findViewById(R.id.list);
            waitFor(() -> StartTest.visibleTexts(list).contains("Glass City"));
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (StartTest.visibleTexts(row).contains("Glass City")) row.performClick();
            }
            waitFor(() -> captchaDialog() != null);
            AlertDialog first = captchaDialog();

            answer(first, "0");
            waitFor(() -> captchaDialog() != null && captchaDialog() != first);
            assertFalse(App.instance.getMainService().isPlaying());

            answer(captchaDialog(), StubServer.captchaAnswer());
            waitFor(() -> App.instance.getMainService().isPlaying());
            assertEquals("Glass City", App.instance.getMainService().getCurrentTrack().getTitle());
        } finally {
            StubServer.requireCaptcha(false);
            AppFlags.captchaEnabled = false;
        }
    }
}
