/*
 * Validates the support form, submits it through the interactor, and falls back to the view's
 * email-app path when the API send fails. The activity attaches the view, clicks on the send
 * button reach onClick, and onStart restores the form after the email app returns. The disposables
 * set marks a send in flight: submit fills it and it is cleared when the chain finishes. While it
 * is non-empty, attach shows progress instead of reloading the email.
 */
package com.app.technicalsupport.presentation;

import android.util.Patterns;
import android.view.View;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import com.app.Logger;
import com.app.Tools;
import com.app.technicalsupport.data.SupportInteractor;
import com.app.technicalsupport.di.SupportComponent;

public class SupportPresenter implements SupportContract.Presenter {
    private SupportContract.View2 view;
    private SupportInteractor interactor;
    private SupportComponent router;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final CompositeDisposable sendDisposables = new CompositeDisposable();

    public SupportPresenter(SupportInteractor interactor, SupportComponent router) {
        this.interactor = interactor;
        this.router = router;
    }

    @Override
    public void attach(SupportContract.View2 view) {
        this.view = view;
        // Non-empty means an earlier submit has not finished yet, so the progress state is shown
        // again.
        if (disposables.size() == 0) {
            loadSavedEmail();
        } else {
            this.view.showProgress();
        }
    }

    private void loadSavedEmail() {
        String savedEmail = interactor.getEmail();
        if (!Tools.isEmptyText(savedEmail)) {
            view.setEmail(savedEmail);
        }
    }

    @Override
    public void detach() {
        sendDisposables.clear();
    }

    private boolean isEmailValid(CharSequence target) {
        return !Tools.isEmptyText(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isProblemValid(CharSequence message) {
        return !Tools.isEmptyText(message);
    }

    @Override
    public void onClick(View v) {
        String email = view.getEmailText();
        String problem = view.getProblemText();

        boolean isEmailValid = isEmailValid(email);
        boolean isProblemValid = isProblemValid(problem);

        if (!isEmailValid) {
            view.showEmailError();
        } else {
            view.showEmailNormal();
        }

        if (!isProblemValid) {
            view.showProblemError();
        } else {
            view.showProblemNormal();
        }

        if (isEmailValid && isProblemValid) {
            submit(email, problem, view.getSource());
        }
    }

    private void submit(final String email, final String message, final String source) {
        view.showProgress();
        disposables.add(interactor.sendMessage(email, message, source).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                if (view != null) {
                    view.showResult();
                }
            }
        }).onErrorResumeNext(new Function<Throwable, CompletableSource>() {
            @Override
            public CompletableSource apply(Throwable o) throws Exception {
                // On failure, let the view send the request through an e-mail app instead
                if (view != null) {
                    // buildSupportInfo runs again here, on the main thread, so the report is
                    // rebuilt for the email body.
                    return view.sendRequest(interactor.buildSupportInfo(source));
                }
                return Completable.complete();
            }
        }).subscribe(new Action() {
            @Override
            public void run() throws Exception {
                // Runs after success and after the fallback alike, ending the in-flight state that
                // attach checks.
                disposables.clear();
                router.inject();
            }
        }));
        Logger.logDebug("SendMessageInSupport", message);
    }

    @Override
    public void onStart() {
        view.hideProgress();
        loadSavedEmail();
    }
}
