/*
 * Presenter for the person-info screen. attachView reads stored person data from the manager and
 * either shows it or closes the screen. requestLogout only asks the view for confirmation, and
 * performLogout starts the logout stream on the io scheduler. The view reference is set only in
 * attachView, so requestLogout and the subscribe callback check it for null.
 */
package com.app.authorization.personinfo.ui;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.app.authorization.personinfo.model.PersonInfo;
import com.app.authorization.personinfo.service.PersonInfoManager;
import com.app.authorization.personinfo.service.PersonInfoSource;

public class PersonInfoPresenter implements PersonInfoContract.Presenter {

    private final PersonInfoManager repository;
    private final PersonInfoSource logoutUseCase;
    private Disposable disposable;
    private PersonInfoContract.View view;

    public PersonInfoPresenter(
            PersonInfoManager repository,
            PersonInfoSource logoutUseCase
    ) {
        this.repository = repository;
        this.logoutUseCase = logoutUseCase;
    }

    @Override public void attachView(PersonInfoContract.View view) {
        this.view = view;

        PersonInfo info = repository.getPersonInfo();
        // Compared by identity with the EMPTY marker, so only that exact instance counts as no
        // data.
        if (info != PersonInfo.EMPTY) {
            this.view.showPersonInfo(info);
        } else {
            this.view.closeScreen();
        }
    }

    @Override public void requestLogout() {
        if (view != null) {
            view.showLogoutDialog();
        }
    }

    @Override public void performLogout() {
        // Only start a new logout when none is running
        if (disposable == null || disposable.isDisposed()) {
            disposable = logoutUseCase.observe()
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        // Closes the screen as soon as the subscription starts, without waiting
                        // for logout to complete; subscribe() passes no handlers, so the result is
                        // not observed here.
                        @Override public void accept(Disposable disposable)
                                throws Exception {
                            if (view != null) {
                                view.closeScreen();
                            }
                        }
                    }).subscribe();
        }
    }
}
