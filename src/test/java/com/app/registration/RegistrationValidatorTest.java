package com.app.registration;

import static org.junit.Assert.*;

import com.app.registration.model.RegistrationResult;
import com.app.registration.repository.RegistrationRepository;
import com.app.registration.validation.RegistrationValidator;
import com.app.tools.validation.EmailValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The sign-up form's rules: the result codes each check gives.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationValidatorTest {

    private int registrations;
    // Counts the requests made: the server is asked on subscription.
    private final RegistrationRepository server = request -> Observable.defer(() -> {
        registrations++;
        return Observable.<RegistrationResult>empty();
    });
    private final RegistrationValidator validator = new RegistrationValidator(new EmailValidator(), server);

    private static List<Integer> codes(Observable<RegistrationResult> results) {
        List<Integer> codes = new ArrayList<>();
        for (RegistrationResult result : results.toList().blockingGet()) {
            codes.add(result.getCode());
        }
        return codes;
    }

    @Test
    public void passwordNeedsSixToThirtyTwoAllowedCharacters() {
        assertEquals(List.of(0), codes(validator.validatePassword("")));
        assertEquals(List.of(5), codes(validator.validatePassword("12345")));
        assertEquals(List.of(), codes(validator.validatePassword("123456")));
        assertEquals(List.of(), codes(validator.validatePassword("a".repeat(32))));
        assertEquals(List.of(4), codes(validator.validatePassword("a".repeat(33))));
        assertEquals(List.of(6), codes(validator.validatePassword("has space")));
    }

    @Test
    public void nameIsTrimmedAndNeedsTwoToSixtyAllowedCharacters() {
        assertEquals(List.of(2), codes(validator.validateName("")));
        assertEquals(List.of(9), codes(validator.validateName("  a  ")));
        assertEquals(List.of(), codes(validator.validateName("Анна Lee")));
        assertEquals(List.of(8), codes(validator.validateName("a".repeat(61))));
        assertEquals(List.of(10), codes(validator.validateName("<b>")));
    }

    @Test
    public void loginMustBeAnEmail() {
        assertEquals(List.of(1), codes(validator.validateLogin("")));
        assertEquals(List.of(7), codes(validator.validateLogin("not-an-email")));
        assertEquals(List.of(), codes(validator.validateLogin("user@example.com")));
    }

    @Test
    public void registrationIsSentOnlyOnceTheTermsAreAccepted() {
        assertEquals(List.of(3), codes(validator.register(false, "user@example.com", "User", "secret1")));
        assertEquals(0, registrations);
        assertEquals(List.of(), codes(validator.register(true, "user@example.com", "User", "secret1")));
        assertEquals(1, registrations);
    }
}
