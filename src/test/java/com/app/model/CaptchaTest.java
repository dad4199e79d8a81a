package com.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {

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
}
