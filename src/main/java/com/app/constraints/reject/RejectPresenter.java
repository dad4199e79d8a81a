/*
 * Drives the reject dialog from a ConstraintLoader. attachView shows the primary action and
 * subscribes to load(), which shows loading until a state or an error arrives on the main thread.
 * A state that is not regionally restricted fills both plan columns; otherwise the fully
 * constrained message is shown, and errors are sent to a screen by their message text. Toggling
 * details reloads the constraints and expands the description, while button clicks dismiss the
 * dialog or open billing. Every callback checks view for null, and detachView disposes the current
 * subscription and clears view.
 */
package com.app.constraints.reject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.app.Dismissable;
import com.app.Tools;
import com.app.constraints.notifier.NotifierListener;
import com.app.constraints.notifier.text.MessageProvider;
import com.app.constraints.notifier.view.NotifierViewContract;
import com.app.constraints.loader.ConstraintLoader;
import com.app.constraints.state.ConstraintState;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Presenter for the {@link RejectDialog}: loads the track's constraints and tells the
 * view what to show, including loading, error and details states.
 */

public class RejectPresenter implements NotifierListener {
    private final ConstraintLoader repository;
    private final MessageProvider errorMessages;

    /**
     * Null before attachView and after detachView.
     */
    @Nullable private View2 view;
    /**
     * Holds the latest subscription from either observeConstraints or loadConstraints; detachView
     * disposes only this one.
     */
    @Nullable private Disposable disposable;

    public RejectPresenter(ConstraintLoader repository, MessageProvider errorMessages) {
        this.repository = repository;
        this.errorMessages = errorMessages;
    }

    /**
     * Attaches the view, shows its primary action and starts observing the constraints.
     *
     * @param view the {@link RejectDialog} in this case, which has view hooks for showing the
     *             track's rules to the user.
     */

    public void attachView(View2 view) {
        this.view = view;
        view.showPrimaryAction();
        observeConstraints();
    }

    /**
     * Disposes the running subscription, if any, and drops the view.
     */
    public void detachView() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        this.view = null;
    }

    @Override
    public void onDetailsToggled(boolean isExpanded) {
        if (view != null) {
            if (isExpanded) {
                view.collapse();
            } else {
                loadConstraints();
            }
        }
    }

    /**
     * A state becomes the description message. An error whose message is offline_zaes becomes the
     * cached-playback message, and any other error goes through showError.
     */
    private void loadConstraints() {
        disposable = repository.load()
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(new Consumer<ConstraintState>() {
                                   public void onConstraints(ConstraintState constraintState) throws Exception {
                                       String message = errorMessages.getDescriptionMessage(constraintState);
                                       showMessage(message);
                                   }

                                   @Override
                                   public void accept(ConstraintState constraintState) throws Exception {
                                       onConstraints(constraintState);
                                   }
                               }, new Consumer<Throwable>() {
                                   public void onError(Throwable throwable) throws Exception {
                                       if (isOfflineError(throwable)) {
                                           String message = errorMessages.getCachedPlaybackMessage();
                                           showMessage(message);
                                       } else {
                                           showError(throwable);
                                       }
                                   }

                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       onError(throwable);
                                   }
                               });
    }

    private void showMessage(String message) {
        if (view != null) {
            view.expand(message);
        }
    }

    private boolean isOfflineError(Throwable throwable) {
        // Matches by exact message text. Any other message, including null, is not treated as
        // offline.
        return "offline_zaes".equals(throwable.getMessage());
    }

    @Override
    public void onPrimaryActionClicked() {
        if (view != null) {
            view.dismissDialog();
        }
    }

    @Override
    public void onSecondaryActionClicked() {
        if (view != null) {
            if (repository.isCached()) {
                view.openBilling2();
            }else {
                view.openBilling();
            }
            onPrimaryActionClicked();
        }
    }

    private void observeConstraints() {
        // Loading is shown on subscription and hidden on both success and error before anything
        // else is shown.
        disposable = repository.load()
                .doOnSubscribe(new Consumer<Disposable>() {
                    public void onSubscribe(Disposable disposable) throws Exception {
                        if (view != null) {
                            view.showLoading();
                        }
                    }

                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        onSubscribe(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConstraintState>() {
                    public void onConstraints(ConstraintState constraints) throws Exception {
                        if (view != null) {
                            view.hideLoading();
                            // Example: a state whose isRegionallyRestricted is true skips the
                            // columns, toggle and secondary action and shows only the fully
                            // constrained message.
                            if (constraints.isRegionallyRestricted() == false) {
                                view.showConstraints(constraints);
                                view.showFreemiumDescription(errorMessages.getFreemiumMessage(constraints));
                                view.showPremiumDescription(errorMessages.getPremiumMessage(constraints));
                                view.showToggle();
                                view.showSecondaryAction();
                            } else {
                                view.showFullyConstrained(errorMessages.getFullyConstrainedMessage());
                            }
                        }
                    }

                    @Override
                    public void accept(ConstraintState constraintState) throws Exception {
                        onConstraints(constraintState);
                    }
                }, new Consumer<Throwable>() {
                    public void onError(Throwable error) throws Exception {
                        if (view != null) { view.hideLoading(); }
                        showError(error);
                    }

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }
                });
    }

    private void showError(Throwable error) {
        String message = error.getMessage();
        // Errors whose message Tools.isEmptyText treats as empty are dropped. The dialog is then
        // left with loading hidden and no error state.
        if (!Tools.isEmptyText((CharSequence) message) && view != null) {
            routeError(message, view);
        }
    }

    private void routeError(String message, @Nonnull View2 view) {
        // The default label sits before connection_problem and falls into it, so any unknown
        // message shows the server error. Only offline_zaes also enables the toggle and the
        // secondary action.
        switch (message) {
            case "offline_zaes":
                view.showCachedPlayback();
                view.showToggle();
                view.showSecondaryAction();
                break;
            case "no_internet_connection":
                view.showNoInternet();
                break;
                default:
                case "connection_problem":
                    view.showServerError();
                    break;
        }
    }

    /**
     * Adds the screen-state hooks this presenter needs on top of the notifier controls and
     * dismissal.
     */
    public interface View2 extends NotifierViewContract, Dismissable {
        void showConstraints(ConstraintState constraintState);
        void showFreemiumDescription(String freemiumDescription);
        void showPremiumDescription(String premiumDescription);
        void showFullyConstrained(String message);
        void showServerError();
        void showNoInternet();
        void showCachedPlayback();

        void showLoading();

        void hideLoading();

        void openBilling2();
    }
}
