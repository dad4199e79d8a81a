package com.app.tools.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailValidatorTest {

    private final EmailValidator validator = new EmailValidator();

    @Test
    public void acceptsAddressesWithALetterTopLevelDomain() {
        assertTrue(validator.isValid("nina.vale@mail.com"));
        assertTrue(validator.isValid("user+music@sub.domain.ru"));
        assertTrue(validator.isValid("\u0438\u0432\u0430\u043d@\u043f\u043e\u0447\u0442\u0430.\u0440\u0444"));
    }

    @Test
    public void rejectsEmptyAndMalformedAddresses() {
        assertFalse(validator.isValid(""));
        assertFalse(validator.isValid(null));
        assertFalse(validator.isValid("no-at-sign.example"));
        assertFalse(validator.isValid("user@localhost"));
        assertFalse(validator.isValid("user@domain.c"));
        assertFalse(validator.isValid("user@domain.toolongtld"));
    }
}
