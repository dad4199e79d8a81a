/*
 * Drives the backup screen. On attach it either starts a backup or shows the sync toggle, and
 * button clicks switch sync on or off. A backup runs as one reactive chain: it passes progress
 * messages to the view and waits on each, connects the controller, lists backups and lets the view
 * narrow them, restores the chosen items and saves a new backup. It ends in a result dialog, or
 * maps the error message to an explanation. The running subscription sits in a CompositeDisposable
 * that detach clears, and its count decides whether attach takes a new view.
 */
package com.app.backup.presentation.presenter;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.app.Logger;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.backup.data.BackupItem;
import com.app.backup.presentation.BackupContract;
import com.app.backup.presenter.BackupController;
import com.app.backup.presenter.BackupPresenter;
import com.rumuz.app.R;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class BackupPresenterImpl implements BackupContract.BackupPresenter {

    private final EventLogger tracker;
    /**
     * Null after detach; onAuthError checks for that, but other paths assume an attached view.
     */
    private BackupContract.BackupView view;
    /**
     * Dagger Lazy hands back one controller, whose in-progress flag steers attach, click and start
     * decisions.
     */
    private Lazy<BackupController> managerProvider;
    /**
     * Holds the backup subscription; entries leave only when detach clears it, so a finished chain
     * still counts here.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private final Resources resources;

    public BackupPresenterImpl(Lazy<BackupController> managerProvider, Resources resources, EventLogger tracker) {
        this.managerProvider = managerProvider;
        this.resources = resources;
        this.tracker = tracker;
    }

    @Override
    public void attach(BackupContract.BackupView view, Intent callerIntent) {
        // Only attach while no backup subscription is running
        if (disposables.size() == 0) {
            this.view = view;
            // The turnSyncPermissionOn extra defaults to false when absent; true asks to start
            // syncing at once.
            showSyncState(callerIntent.getBooleanExtra("turnSyncPermissionOn", false));
        }
    }

    private void showSyncState(boolean allowAutoSync) {
        // Auto start happens only if the controller is not already busy; otherwise the current
        // state is displayed.
        if (allowAutoSync && !managerProvider.get().isInProgress()) {
            startBackup();
        } else {
            String title;
            String description;
            String buttonText;
            if (managerProvider.get().isInProgress()) {
                title = resources.getString(R.string.backup_active_sync_title);
                description = resources.getString(R.string.backup_active_sync_description);
                buttonText = resources.getString(R.string.backup_disable_sync_button);
            } else {
                title = resources.getString(R.string.backup_not_active_sync_title);
                description = resources.getString(R.string.backup_not_active_sync_description);
                buttonText = resources.getString(R.string.backup_sync_button);
            }
            // Checked is always false; only the texts tell the active and idle states apart.
            view.showSyncToggle(title, description, buttonText, false);
        }
    }

    @Override
    public void detach() {
        // Disposing stops the running chain, so none of its callbacks reach the nulled view.
        disposables.clear();
        view = null;
    }

    @Override
    public void onClick(View v) {
        BackupController manager = managerProvider.get();
        // Works as a toggle: when idle it logs action on and starts a backup; when busy it logs
        // action off and stops.
        if (!manager.isInProgress()) {
            StringCache category = new StringCache();
            category.put("action", "on");
            tracker.logEvent("backup_button_click", category);
            startBackup();
        } else {
            StringCache category = new StringCache();
            category.put("action", "off");
            tracker.logEvent("backup_button_click", category);
            // Only the controller flag is cleared; disposables is not touched, so a chain already
            // running keeps going.
            manager.clearInProgress();
            view.showSyncStatus(resources.getString(R.string.backup_not_active_sync_title),
                    resources.getString(R.string.backup_not_active_sync_description),
                    resources.getString(R.string.backup_sync_button));
        }
    }

    private void startBackup() {
        BackupController manager = managerProvider.get();
        // Filled by the doOnSuccess below; this same list object is passed to restore when the
        // chain is assembled.
        final List<BackupItem> items = new ArrayList<>();
        final String resultTitle = resources.getString(R.string.backup_success);
        // One-element array so the anonymous callbacks can set the description that the final
        // Action reads.
        final String[] resultDescription = new String[1];

        // Each andThen step starts only after the previous one completes, and any error skips the
        // rest and reaches the error Consumer. manager.connect and manager.restore are called now,
        // while the chain is built, and view.getActivity() needs an attached view.
        disposables.add(deferViewCall(resources.getString(R.string.backup_auth))
                .andThen(manager.connect(view.getActivity()))
                .andThen(deferViewCall(resources.getString(R.string.backup_get_sections_and_data)))
                .andThen(resolveItems())
                .doOnSuccess(new Consumer<List<BackupItem>>() {
                    @Override
                    public void accept(List<BackupItem> backupItems) throws Exception {
                        items.addAll(backupItems);
                    }
                })
                .ignoreElement()
                .andThen(deferViewCall(resources.getString(R.string.backup_sync_in_progress)))
                .andThen(manager.restore(items))
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Only one of this and the doOnSuccess below runs: this one when restore
                        // completes without a value, leaving just the active-sync text.
                        resultDescription[0] = resources.getString(R.string.backup_active_sync_description);
                    }
                })
                .doOnSuccess(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // When restore emits a value, the description is the success text, a blank
                        // line, then the active-sync text.
                        String description = resources.getString(R.string.backup_success_description) + "\n\n"
                                + resources.getString(R.string.backup_active_sync_description);
                        resultDescription[0] = description;
                    }
                })
                .ignoreElement()
                .andThen(deferViewCall(resources.getString(R.string.backup_saving_data)))
                .andThen(manager.backup())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after manager.backup completes, using the description set at the
                        // restore step.
                        view.showDialog(resultTitle, resultDescription[0]);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Logs a wrapped copy, while the user message comes from the original
                        // throwable.
                        Logger.logException(this, new Exception(throwable));
                        showSyncError(throwable);
                    }
                }));
    }

    private void showSyncError(Throwable throwable) {
        String errorRecommendation;
        String rawError = throwable.getMessage();
        // TextUtils.isEmpty covers both null and empty messages, which get the timeout text.
        if (!TextUtils.isEmpty(rawError)) {
            // For example, a message of network_error yields backup_network_error, and any key not
            // listed yields backup_unknown_error.
            switch (rawError) {
                case "folder_search":
                    errorRecommendation = resources.getString(R.string.backup_folder_error);
                    break;
                case "IO_error":
                    errorRecommendation = resources.getString(R.string.message_sync_error);
                    break;
                case "folder_create":
                    errorRecommendation = resources.getString(R.string.backup_folder_create_error);
                    break;
                case "create_file":
                    errorRecommendation = resources.getString(R.string.backup_file_create_error);
                    break;
                case "file_error":
                    errorRecommendation = resources.getString(R.string.backup_file_error);
                    break;
                case "network_error":
                    errorRecommendation = resources.getString(R.string.backup_network_error);
                    break;
                case "send_intent":
                    errorRecommendation = resources.getString(R.string.auth_error);
                    break;
                case "drive_api_connect":
                    errorRecommendation = resources.getString(R.string.backup_api_connect_error);
                    break;
                default:
                    errorRecommendation = resources.getString(R.string.backup_unknown_error);
                    break;
            }
        } else {
            errorRecommendation = resources.getString(R.string.backup_timeout_error);
        }
        // The chosen explanation fills the backup_connection_error format, using the default
        // locale.
        view.showDialog(resources.getString(R.string.backup_error), String.format(Locale.getDefault(),
                resources.getString(R.string.backup_connection_error), errorRecommendation));
    }

    private Completable deferViewCall(final String message) {
        // defer delays the view call until the chain reaches this step, so the view field is read
        // then and the chain waits on the returned Completable.
        return Completable.defer(new Callable() {
            @Override
            public Object call() throws Exception {
                return authorize();
            }

            public CompletableSource authorize() throws Exception {
                return view.requestAuthorization(message);
            }
        });
    }

    private Single<List<BackupItem>> resolveItems() {
        // The raw Function receives the list as Object and casts it back.
        return managerProvider.get().listBackups().flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return filterItems((List<BackupItem>) o);
            }

            public SingleSource<List<BackupItem>> filterItems(List<BackupItem> items) throws Exception {
                // No choice to offer when there is nothing or only this device's backup
                if (items.size() == 0 || (items.size() == 1 && items.get(0).getPath()
                        .contains(BackupPresenter.deviceName))) {
                    return Single.just(items);
                }
                // Two or more items, or one item from another device, go to the view, whose Single
                // decides what is restored.
                return view.prepareItems(items);
            }
        });
    }

    @Override
    public void onAuthError() {
        // This can arrive after detach, when there is no view to show the dialog.
        if (view != null) {
            view.showDialog(resources.getString(R.string.backup_error), resources.getString(R.string.auth_error));
        }
    }
}
