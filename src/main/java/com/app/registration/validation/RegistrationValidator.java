/*
 * Validates registration fields as RxJava Observables that emit a RegistrationResult code for each
 * failed rule and complete empty when the input passes. Checks are chained with switchIfEmpty, so
 * a later check runs only when the earlier one emitted nothing, and with concatWith, so both
 * checks run and every error is emitted in order. register puts the terms check in front of the
 * repository call, and each field validator runs its emptiness check first. Each create-based
 * check repeats its test on every subscription.
 */
package com.app.registration.validation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.app.Tools;
import com.app.registration.model.RegistrationRequest;
import com.app.registration.model.RegistrationResult;
import com.app.registration.repository.RegistrationRepository;
import com.app.tools.validation.EmailValidator;

import java.util.regex.Pattern;

public class RegistrationValidator {
    /**
     * Java's \w matches only ASCII letters, digits and underscore here, so the Cyrillic ranges,
     * with ё and Ё, are listed explicitly. The name pattern also allows whitespace and the login
     * pattern below does not, so "Ivan Petrov" passes as a name but fails as a login.
     */
    private static final Pattern namePattern = Pattern.compile("^[\\w\\s\u0430-\u044f\u0410-\u042f\u0451\u0401!@#$%^&*'+/=?`({|})~-]+$");
    private static final Pattern loginPattern = Pattern.compile("^[\\w\u0430-\u044f\u0410-\u042f\u0451\u0401!@#$%^&*'+/=?`({|})~-]+$");
    private final EmailValidator usernameChecker;
    private final RegistrationRepository registrationApi;

    public RegistrationValidator(EmailValidator usernameChecker, RegistrationRepository registrationApi) {
        this.usernameChecker = usernameChecker;
        this.registrationApi = registrationApi;
    }

    public Observable<RegistrationResult> register(boolean checked, String name, String login, String password) {
        // The repository Observable is built as soon as register is called, but it is subscribed
        // only if the terms check completes empty; the login is trimmed before sending, while the
        // name and password are not.
        return checkTermsAccepted(checked)
                .switchIfEmpty(registrationApi.register(new RegistrationRequest(checked, name, login.trim(), password)));
    }

    public Observable<RegistrationResult> checkTermsAccepted(boolean checked) {
        Observable<RegistrationResult> termsAccepted = Observable.empty();
        if (!checked) {
            // Code 3 ends registration early, so with the box unchecked the repository Observable
            // is never subscribed.
            termsAccepted = Observable.just(new RegistrationResult(3));
        }
        return termsAccepted;
    }

    public Observable<RegistrationResult> validateName(String name) {
        // When the name is non-empty, both the length check and the character check run, so a
        // one-letter name with a bad character yields 9 and then 10.
        return checkNameNotEmpty(name)
                .switchIfEmpty(
                        checkNameLength(name)
                                .concatWith(checkNameCharacters(name))
                );
    }

    public Observable<RegistrationResult> validateLogin(String login) {
        return checkLoginNotEmpty(login).switchIfEmpty(checkLoginAvailable(login));
    }

    public Observable<RegistrationResult> validatePassword(String password) {
        // Password characters are checked against the login pattern, which produces code 6 on a
        // mismatch.
        return checkPasswordNotEmpty(password).switchIfEmpty(checkPasswordLength(password).concatWith(checkLoginCharacters(password)));
    }

    public Observable<RegistrationResult> checkPasswordLength(final String password) {
        return Observable.create(new ObservableOnSubscribe<RegistrationResult>() {
            @Override
            public void subscribe(ObservableEmitter<RegistrationResult> emitter) throws Exception {
                // Length is measured without trimming: "abc" gives 5 and a 40-character password
                // gives 4, and at most one of the two can fire.
                if (password.length() < 6) {
                    emitter.onNext(new RegistrationResult(5));
                }
                if (password.length() > 32) {
                    emitter.onNext(new RegistrationResult(4));
                }
                emitter.onComplete();
            }
        });
    }

    public Observable<RegistrationResult> checkNameLength(final String name) {
        return Observable.create(new ObservableOnSubscribe<RegistrationResult>() {
            @Override
            public void subscribe(ObservableEmitter<RegistrationResult> emitter) throws Exception {
                final String trimmedName = name.trim();
                // The bounds apply to the trimmed name: "  A " trims to length 1 and emits 9,
                // while any length from 2 to 60 emits nothing.
                if (trimmedName.length() < 2) {
                    emitter.onNext(new RegistrationResult(9));
                }
                if (trimmedName.length() > 60) {
                    emitter.onNext(new RegistrationResult(8));
                }
                emitter.onComplete();
            }
        });
    }

    public Observable<RegistrationResult> checkLoginCharacters(final String login) {
        return Observable.create(new ObservableOnSubscribe<RegistrationResult>() {
            @Override
            public void subscribe(ObservableEmitter<RegistrationResult> emitter) throws Exception {
                if (!(loginPattern.matcher(login).matches())) {
                    emitter.onNext(new RegistrationResult(6));
                }
                emitter.onComplete();
            }
        });
    }

    public Observable<RegistrationResult> checkNameCharacters(final String name) {
        return Observable.create(new ObservableOnSubscribe<RegistrationResult>() {
            @Override
            public void subscribe(ObservableEmitter<RegistrationResult> emitter) throws Exception {
                final String trimmedName = name.trim();
                if (!(namePattern.matcher(trimmedName).matches())) {
                    emitter.onNext(new RegistrationResult(10));
                }
                emitter.onComplete();
            }
        });
    }

    public Observable<RegistrationResult> checkLoginAvailable(final String login) {
        return Observable.create(new ObservableOnSubscribe<RegistrationResult>() {
            @Override
            public void subscribe(ObservableEmitter<RegistrationResult> emitter) throws Exception {
                // Emits 7 when usernameChecker rejects the login; this check makes no repository
                // call.
                if (!usernameChecker.isValid(login)) {
                    emitter.onNext(new RegistrationResult(7));
                }
                emitter.onComplete();
            }
        });
    }

    public Observable<RegistrationResult> checkPasswordNotEmpty(final String password) {
        return checkNotEmpty(password, new RegistrationResult(0));
    }

    public Observable<RegistrationResult> checkLoginNotEmpty(final String login) {
        return checkNotEmpty(login, new RegistrationResult(1));
    }

    public Observable<RegistrationResult> checkNameNotEmpty(final String name) {
        return checkNotEmpty(name, new RegistrationResult(2));
    }

    private Observable<RegistrationResult> checkNotEmpty(final String value, final RegistrationResult result) {
        return Observable.create(new ObservableOnSubscribe<RegistrationResult>() {
            @Override
            public void subscribe(ObservableEmitter<RegistrationResult> emitter) throws Exception {
                // The caller's result is emitted as given, so the same instance is reused on every
                // subscription.
                if (Tools.isEmptyText((CharSequence) value)) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        });
    }

}
