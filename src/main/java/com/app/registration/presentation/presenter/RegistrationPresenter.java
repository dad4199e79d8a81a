/*
 * Drives the registration form from user input to screen feedback. Each action builds one RxJava
 * chain from the validator's streams, moves its results to the Android main thread, and hands
 * every result code to a switch that sets one error flag or message on the attached view. A chain
 * that emits nothing counts as a pass, which shows success after submit or clears a group of flags
 * after a field check. The shared CompositeDisposable acts as a busy flag: while any chain is
 * pending, new submits and validations are dropped, and the submit chain clears it whenever it
 * ends, a validation chain when its result arrives.
 */
package com.app.registration.presentation.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import com.app.Logger;
import com.app.analytics.EventLogger;
import com.app.registration.model.RegistrationResult;
import com.app.registration.presentation.RegistrationContract;
import com.app.registration.validation.RegistrationValidator;

import java.util.List;

public class RegistrationPresenter implements RegistrationContract.Presenter {

    /**
     * Log tag for exceptions that reach the submit chain's error handler.
     */
    private final String tag = RegistrationPresenter.class.getCanonicalName();

    /**
     * Supplies every check, validation and register stream run here; the presenter reads each
     * emitted result as an error code and an empty stream as a pass.
     */
    private final RegistrationValidator registrationRepository;
    // Only one request runs at a time; a new one starts only when this is empty
    private final CompositeDisposable disposables = new CompositeDisposable();
    private EventLogger analytics;

    /**
     * Null before attachView and after detach; every callback checks it before touching the
     * screen.
     */
    private RegistrationContract.View2 view;

    public RegistrationPresenter(EventLogger analytics, RegistrationValidator registrationRepository) {
        this.registrationRepository = registrationRepository;
        this.analytics = analytics;
    }

    @Override
    public void attachView(RegistrationContract.View2 registrationView) {
        this.view = registrationView;
    }

    @Override
    public void submitRegistration(boolean userAgreement, String email, String name, String password) {
        // The click is logged even when the busy check below drops the request.
        analytics.logEvent("registration_click");
        if (disposables.size() != 0) {
            return;
        }

        // concat runs the four checks in turn, and register is subscribed only if none of them
        // emitted, so one failing check skips the network call. The transformer flags each result
        // on the view, and toList gathers them into one list.
        disposables.add(buildValidationChecks(userAgreement, email, name, password)
                .switchIfEmpty(registrationRepository.register(userAgreement, email, name, password))
                .compose(schedulersTransformer)
                .toList()
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (view != null) {
                            view.showLoading();
                        }
                    }
                })
                .doFinally(new Action() {
                    // Runs after success, error or disposal; clearing the composite here releases
                    // the busy guard so the next submit or validation can start.
                    @Override
                    public void run() throws Exception {
                        if (view != null) {
                            view.hideLoading();
                        }

                        disposables.clear();
                    }
                })
                .subscribe((Consumer<List<RegistrationResult>>) new Consumer<List<RegistrationResult>>() {
                    @Override
                    public void accept(List<RegistrationResult> registrationResults) throws Exception {
                        // An empty list means neither the checks nor register emitted, which
                        // counts as success; a non-empty list needs nothing here because
                        // resultConsumer already flagged each code.
                        if (registrationResults.isEmpty()) {
                            analytics.logEvent("registration_success");
                            if (view != null) {
                                view.showRegistrationSuccess();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        // Only errors thrown by the streams arrive here; codes delivered as
                        // results never do.
                        Logger.logException(tag, error);
                        if (view != null) {
                            view.showServerError();
                        }
                    }
                }));
    }

    /**
     * Order is consent, email through the login check, name, then password; concat subscribes each
     * only after the previous one completes, so results come out in that order.
     */
    private Observable<RegistrationResult> buildValidationChecks(boolean userAgreement, String email, String name, String password) {
        return Observable.concat(
                registrationRepository.checkTermsAccepted(userAgreement),
                registrationRepository.checkLoginNotEmpty(email),
                registrationRepository.checkNameNotEmpty(name),
                registrationRepository.checkPasswordNotEmpty(password)
        );
    }

    @Override
    public void validateName(String name) {
        // Same busy guard as submit: a validation asked for while any chain is pending is skipped,
        // not queued.
        if (disposables.size() != 0) {
            return;
        }

        // Runs the validator's validateLogin on the name; when it emits nothing, the email,
        // address, nickname and terms flags are cleared.
        disposables.add(registrationRepository.validateLogin(name)
                .compose(schedulersTransformer)
                .toList()
                .subscribe(new Consumer<List<RegistrationResult>>() {
                    @Override
                    public void accept(List<RegistrationResult> results) throws Exception {
                        // Releases the guard; the list has already arrived, so the chain has
                        // ended.
                        disposables.clear();
                        if (results.isEmpty() && view != null) {
                            hideRegistrationErrors();
                        }
                    }
                })
        );
    }

    @Override
    public void validateBirthday(String birthday) {
        if (disposables.size() != 0) {
            return;
        }

        // Runs the validator's validatePassword on the birthday text; an empty result clears the
        // consent, phone, birthday and country flags.
        disposables.add(registrationRepository.validatePassword(birthday)
                .compose(schedulersTransformer)
                .toList()
                .subscribe(new Consumer<List<RegistrationResult>>() {
                    @Override
                    public void accept(List<RegistrationResult> results) throws Exception {
                        disposables.clear();
                        if (results.isEmpty() && view != null) {
                            hideEmailErrors();
                        }
                    }
                })
        );
    }

    @Override
    public void validatePhone(String phone) {
        if (disposables.size() != 0) {
            return;
        }

        // Runs the validator's validateName on the phone text; an empty result clears the name,
        // city, zip and state flags.
        disposables.add(registrationRepository.validateName(phone)
                .compose(schedulersTransformer)
                .toList()
                .subscribe(new Consumer<List<RegistrationResult>>() {
                    @Override
                    public void accept(List<RegistrationResult> results) throws Exception {
                        disposables.clear();
                        if (results.isEmpty() && view != null) {
                            hideNameErrors();
                        }
                    }
                })
        );
    }

    @Override
    public void onFormReset(String reset) {
        // The reset text is not read; this clears the same four flags on every call.
        hideRegistrationErrors();
    }

    private void hideRegistrationErrors() {
        if (view != null) {
            view.setEmailError(false);
            view.setAddressError(false);
            view.setNicknameError(false);
            view.setTermsError(false);
        }
    }

    @Override
    public void validatePassword(String password) {
        if (disposables.size() != 0) {
            return;
        }

        // switchIfEmpty runs checkNameCharacters only when checkNameNotEmpty emitted nothing, and
        // isEmpty yields true when neither emitted. Results still pass through resultConsumer
        // first, so failing codes are flagged before isEmpty decides.
        disposables.add(
                registrationRepository.checkNameNotEmpty(password)
                        .switchIfEmpty(registrationRepository.checkNameCharacters(password))
                        .compose(schedulersTransformer)
                        .isEmpty()
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean checkResult) throws Exception {
                                disposables.clear();
                                if (checkResult) {
                                    hideNameErrors();
                                }
                            }
                        })
        );
    }

    private void hideNameErrors() {
        if (view != null) {
            view.setNameError(false);
            view.setCityError(false);
            view.setZipError(false);
            view.setStateError(false);
        }
    }

    @Override
    public void validateEmail(String email) {
        if (disposables.size() != 0) {
            return;
        }

        // Same pattern on the email, checkPasswordNotEmpty then checkLoginCharacters; true clears
        // the consent, phone, birthday and country flags.
        disposables.add(registrationRepository.checkPasswordNotEmpty(email)
                .switchIfEmpty(registrationRepository.checkLoginCharacters(email))
                .compose(schedulersTransformer)
                .isEmpty()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean checkResult) throws Exception {
                        disposables.clear();
                        if (checkResult) {
                            hideEmailErrors();
                        }
                    }
                })
        );
    }

    private void hideEmailErrors() {
        if (view != null) {
            view.setUserAgreementError(false);
            view.setPhoneError(false);
            view.setBirthdayError(false);
            view.setCountryError(false);
        }
    }

    @Override
    public void detach() {
        // Disposing the pending chain stops further results and releases the busy guard before the
        // view is dropped.
        disposables.clear();
        this.view = null;
    }

    /**
     * Turns one result code into one view call: 0 to 11 and 15 mark a field, 12 to 14 show a
     * network, unknown or server message, and any other code does nothing. Example: a server error
     * entry with code 1 arrives as result 7 and sets the address error.
     */
    private final Consumer<RegistrationResult> resultConsumer = new Consumer<RegistrationResult>() {
        @Override
        public void accept(RegistrationResult registrationResult) throws Exception {
            if (view != null) {
                switch (registrationResult.getCode()) {
                    case 0:
                        view.setUserAgreementError(true);
                        break;
                    case 1:
                        view.setEmailError(true);
                        break;
                    case 2:
                        view.setNameError(true);
                        break;
                    case 3:
                        view.setPasswordError(true);
                        break;
                    case 4:
                        view.setBirthdayError(true);
                        break;
                    case 5:
                        view.setPhoneError(true);
                        break;
                    case 6:
                        view.setCountryError(true);
                        break;
                    case 8:
                        view.setZipError(true);
                        break;
                    case 9:
                        view.setCityError(true);
                        break;
                    case 10:
                        view.setStateError(true);
                        break;
                    case 11:
                        view.setNicknameError(true);
                        break;
                    case 7:
                        view.setAddressError(true);
                        break;
                    case 12:
                        view.showNetworkError();
                        break;
                    case 13:
                        view.showUnknownError();
                        break;
                    case 14:
                        view.showServerError();
                        break;
                    case 15:
                        view.setTermsError(true);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Applied to every stream the presenter runs: results move to the Android main thread and then
     * each goes to resultConsumer, so all view calls driven by results happen on that thread.
     */
    private final ObservableTransformer<RegistrationResult, RegistrationResult> schedulersTransformer = new ObservableTransformer<RegistrationResult, RegistrationResult>() {
        @Override
        public ObservableSource<RegistrationResult> apply(Observable<RegistrationResult> upstream) {
            return upstream
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(resultConsumer);
        }
    };
}
