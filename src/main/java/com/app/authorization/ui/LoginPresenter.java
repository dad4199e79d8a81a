/*
 * Drives the login screen: it validates input, runs the login request off the main thread, and
 * turns the outcome into view calls and analytics events. On a session-limit error the same chain
 * shows the sessions, waits for the user's pick through onSessionsSelected, terminates those
 * sessions and logs in again. An account-verification error arms a one-shot resend flow that fires
 * when resendVerificationMail is called. All subscriptions share one CompositeDisposable, which
 * detachView and resetLogin clear, and view falls back to a no-op view so calls made while
 * detached do nothing.
 */
package com.app.authorization.ui;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import com.app.Logger;
import com.app.Tools;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.authorization.repository.AuthRepository;
import com.app.authorization.model.DeviceSession;
import com.app.authorization.errors.ApiException;
import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.tools.settings.DeviceSubscriptionDataSource;
import com.app.tools.settings.PeriodicSubscriptionChecker;

import java.util.List;

public class LoginPresenter implements LoginContract.AuthorizationPresenter {

    private AuthRepository authService;
    private EventLogger analytics;
    private PeriodicSubscriptionChecker sessionStorage;

    /**
     * Empty marker emitted on resendSubject; it only signals that the user asked for another
     * verification mail.
     */
    private static class ResendRequest {
    }

    private final DeviceSubscriptionDataSource accountStore;

    // Sessions the user picked for termination when the session limit is reached
    private PublishSubject<List<DeviceSession>> devicesSubject = PublishSubject.create();
    /**
     * Gets one ResendRequest per resendVerificationMail call; as a PublishSubject, it drops a
     * request made while no resend flow is subscribed.
     */
    private PublishSubject<ResendRequest> resendSubject = PublishSubject.create();

    /**
     * The current resend subscription, kept so that a new verification error or cancelResend can
     * remove it from disposables, which also disposes it.
     */
    private Disposable resendDisposable;

    private static final String TAG = LoginPresenter.class.getSimpleName();

    /**
     * Starts as the no-op view, so view calls made before attachView do nothing.
     */
    private LoginContract.LoginViewApi view = NO_OP_VIEW;
    private final SubscriptionPurchaser billingManager;

    // Used while no view is attached
    private static final LoginContract.LoginViewApi NO_OP_VIEW = new LoginContract.LoginViewApi() {

        @Override
        public void showVerificationRequired(String email) {

        }

        @Override
        public void showEmptyLoginError() {

        }

        @Override
        public void showEmptyPasswordError() {

        }

        @Override
        public void showInvalidCredentialsError() {

        }

        @Override
        public void showLoginForm() {

        }

        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void showSubscriptionRequired() {

        }

        @Override
        public void onLoginSuccess() {

        }

        @Override
        public void showUnknownError() {

        }

        @Override
        public void showServiceUnavailableError() {

        }

        @Override
        public void showSessionLimit(List<DeviceSession> list) {

        }

        @Override
        public void showLoginRejected() {

        }

        @Override
        public void showAccountBlockedError() {

        }

        @Override
        public void onVerificationMailSent() {

        }

        @Override
        public void showResendError() {

        }

        @Override
        public void showResendRejected() {

        }

    };

    /**
     * Only ever cleared, never disposed, so it keeps accepting new subscriptions after detachView
     * or resetLogin.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public LoginPresenter(EventLogger analytics,
                          AuthRepository authService,
                          PeriodicSubscriptionChecker sessionStorage,
                          DeviceSubscriptionDataSource accountStore,
                          SubscriptionPurchaser billingManager) {

        this.authService = authService;
        this.analytics = analytics;
        this.sessionStorage = sessionStorage;
        this.accountStore = accountStore;
        this.billingManager = billingManager;
    }

    @Override
    public void attachView(LoginContract.LoginViewApi loginViewApi) {
        this.view = loginViewApi;
        // Every attach starts the screen from the login form.
        this.view.showLoginForm();
    }

    @Override
    public void detachView() {
        // Clearing first disposes the running login chain, whose doFinally then calls hideProgress
        // on the view being detached, before that view is swapped for the no-op one.
        disposables.clear();
        view = NO_OP_VIEW;
    }

    @Override
    public void login(final String login, final String password) {
        // The login is checked before the password, so only one of the two errors shows; no
        // request is sent in either case.
        if (Tools.isEmptyText(login)) {
            this.view.showEmptyLoginError();
        } else if (Tools.isEmptyText(password)) {
            this.view.showEmptyPasswordError();
        } else {
            this.view.showProgress();
            // The request runs on the io scheduler; observing on the main thread before
            // onErrorResumeNext makes the session-limit handling, including showSessionLimit, run
            // on the main thread.
            this.disposables.add(authService.login(login, password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new Function<Throwable, CompletableSource>() {
                        @Override
                        public CompletableSource apply(Throwable o) throws Exception {
                            return resumeAfterError(o);
                        }

                        public CompletableSource resumeAfterError(Throwable e) throws Exception {
                            // Only ValidationException starts the session-limit flow; every other
                            // error goes unchanged to the error consumer below.
                            if (e instanceof ApiException.ValidationException) {
                                final ApiException.ValidationException limitError = (ApiException.ValidationException) e;
                                view.showSessionLimit(limitError.getErrors());
                                // Wait for the user's selection, terminate those sessions and log in again
                                return devicesSource().flatMapCompletable(new Function<List<DeviceSession>, CompletableSource>() {
                                    @Override
                                    public CompletableSource apply(List<DeviceSession> o) throws Exception {
                                        return terminateSessions(o);
                                    }

                                    public CompletableSource terminateSessions(List<DeviceSession> devices) throws Exception {
                                        // Terminates the picked sessions with the detail string
                                        // from the same error, on the io scheduler; the list it
                                        // returns decides whether to retry.
                                        return authService.terminateSessions(devices, limitError.getDetail())
                                                .subscribeOn(Schedulers.io())
                                                .flatMapCompletable(new Function<List<DeviceSession>, CompletableSource>() {
                                                    @Override
                                                    public CompletableSource apply(List<DeviceSession> o) throws Exception {
                                                        return retryLogin(o);
                                                    }

                                                    public CompletableSource retryLogin(List<DeviceSession> deletedSessions) throws Exception {
                                                        // An empty result ends the chain with ApiException
                                                        // code -1, which the error consumer treats as an
                                                        // unknown code: it shows the unknown error and logs
                                                        // "unknown error code: -1". A non-empty list starts
                                                        // a fresh login with the same credentials, and that
                                                        // login's own error goes straight to the consumer,
                                                        // not back through this handler.
                                                        if (deletedSessions.isEmpty()) {
                                                            return Completable.error(new ApiException(-1));
                                                        } else {
                                                            return authService.login(login, password);
                                                        }
                                                    }
                                                });
                                    }
                                });
                            } else {
                                return Completable.error(e);
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.hideProgress();
                        }
                    })
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            // The periodic checker starts before the subscription check, so it
                            // runs whether the user lands on success or on the subscription
                            // screen.
                            sessionStorage.start();
                            // A stored subscription that billingManager reports as not sent leads
                            // to the subscription screen and logs no success event; with no stored
                            // subscription the login counts as a success.
                            if (accountStore.getSubscription() != null
                                    && !billingManager.isSent(accountStore.getSubscription())) {
                                view.showSubscriptionRequired();
                            } else {
                                StringCache params = new StringCache();
                                params.put("result", "success");
                                analytics.logEvent("login_auth_result", params);
                                view.onLoginSuccess();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable o) throws Exception {
                            handleLoginError(o);
                        }

                        public void handleLoginError(Throwable error) throws Exception {
                            // Passes the error's reason as the address shown on the verification
                            // screen and its details as the token used for resending.
                            if (error instanceof ApiException.AccountException) {
                                ApiException.AccountException accountError = (ApiException.AccountException) error;
                                resendVerification(accountError.getReason(), accountError.getDetails());
                                StringCache params = new StringCache();
                                params.put("result", "account not verified yet");
                                analytics.logEvent("login_auth_result", params);
                            } else if (error instanceof ApiException) {
                                int code = ((ApiException) error).getCode();
                                StringCache params = new StringCache();
                                // Code 1 maps to service unavailable. Codes 3 and 4 both show
                                // invalid credentials but log "login not found" and "invalid
                                // password" respectively. Code 9 means blocked, and any other code
                                // shows the unknown error with the code appended to the result.
                                switch (code) {
                                    case 1:
                                        view.showServiceUnavailableError();
                                        params.put("result", "service unavailable");
                                        break;
                                    case 3:
                                    case 4:
                                        view.showInvalidCredentialsError();
                                        String text = "invalid password";
                                        if (code == 3) {
                                            text = "login not found";
                                        }
                                        params.put("result", text);
                                        break;
                                    case 7:
                                        view.showLoginRejected();
                                        // Code 7 returns before the analytics call, so a rejected
                                        // login logs no result event.
                                        return;
                                    case 9:
                                        view.showAccountBlockedError();
                                        params.put("result", "person blocked");
                                        break;
                                    default:
                                        view.showUnknownError();
                                        params.put("result", "unknown error code: ".concat(String.valueOf(code)));
                                        break;
                                }
                                analytics.logEvent("login_auth_result", params);
                            } else {
                                // Errors outside ApiException are logged under TAG but produce no
                                // analytics event.
                                Logger.logException(TAG, error);
                                view.showUnknownError();
                            }
                        }
                    }));
        }
    }

    /**
     * Shows the verification screen, then arms a one-shot resend. firstOrError takes only the next
     * ResendRequest, so once one mail is sent or fails, further resend taps do nothing until
     * another verification error arms it again.
     */
    private void resendVerification(String email, final String token) {
        view.showVerificationRequired(email);
        // Removing it from the composite also disposes the previous resend flow, so only one flow
        // waits on resendSubject after this call.
        if (resendDisposable != null) {
            disposables.remove(resendDisposable);
        }
        Disposable disposable = resendDisposable = resendSubject.firstOrError().flatMapCompletable(new Function<ResendRequest, CompletableSource>() {
            @Override
            public CompletableSource apply(ResendRequest o) throws Exception {
                return requestResend(o);
            }

            public CompletableSource requestResend(ResendRequest request) throws Exception {
                return authService.resendVerificationMail(token).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.onVerificationMailSent();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable o) throws Exception {
                        handleResendError(o);
                    }

                    public void handleResendError(Throwable error) throws Exception {
                        // Code 10 gets its own rejected message; every other failure, including
                        // non-API errors, shows the generic resend error.
                        if (error instanceof ApiException && ((ApiException) error).getCode() == 10) {
                            view.showResendRejected();
                        } else {
                            view.showResendError();
                        }
                    }
                }
        );
        disposables.add(disposable);
    }

    @Override
    public void onSessionsSelected(List<DeviceSession> list) {
        // Feeds the pending session-limit wait; with no login chain waiting, the list is dropped
        // because devicesSubject keeps no past values.
        devicesSubject.onNext(list);
    }

    @Override
    public void resetLogin() {
        // Disposes the login chain, any session-limit wait and the resend flow together, then
        // shows the form again.
        disposables.clear();
        view.showLoginForm();
    }

    @Override
    public void resendVerificationMail() {
        analytics.logEvent("login_auth_resend_verified_mail");
        resendSubject.onNext(new ResendRequest());
    }

    @Override
    public void cancelResend() {
        // Removing it from the composite disposes it, so a later resendVerificationMail reaches no
        // subscriber.
        Disposable disposable = resendDisposable;
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }

    /**
     * Completes with the first list passed to onSessionsSelected after subscription; each
     * session-limit error subscribes anew.
     */
    private Single<List<DeviceSession>> devicesSource() {
        return devicesSubject.firstOrError();
    }

}
