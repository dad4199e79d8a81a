/*
 * Bindings for the presentation layer. A BackupPresenterImpl is built from a deferred controller,
 * the Context's Resources and an EventLogger. GoogleDriveApi is handed out again as the sign-in
 * callback.
 */
package com.app.backup.di.module;

import android.content.Context;

import com.app.analytics.EventLogger;
import com.app.backup.drive.GoogleDriveApi;
import com.app.backup.drive.SignInFlow;
import com.app.backup.presentation.BackupContract;
import com.app.backup.presentation.presenter.BackupPresenterImpl;
import com.app.backup.presenter.BackupController;

public class PresenterModule {

    /**
     * The controller arrives as dagger.Lazy<BackupController> rather than an instance. Only
     * Resources are taken from the Context.
     */
    BackupContract.BackupPresenter providePresenter(dagger.Lazy<BackupController> manager,
                                                    Context c, EventLogger recorder) {
        return new BackupPresenterImpl(manager, c.getResources(), recorder);
    }

    /**
     * Identity binding: the GoogleDriveApi passed in is itself returned as the
     * SignInFlow.SignInCallback.
     */
    SignInFlow.SignInCallback provideBackupView(GoogleDriveApi state) {
        return state;
    }

}
