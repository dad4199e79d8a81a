/*
 * Pairs the backup screen with its presenter. The view takes progress messages through
 * requestAuthorization, lets the user narrow backup items through prepareItems, and shows dialogs
 * and the sync toggle or status. The presenter is attached with the launching intent, detached,
 * handles button clicks and reports auth errors.
 */
package com.app.backup.presentation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import io.reactivex.Single;

import com.app.backup.data.BackupItem;

import java.util.List;

public interface BackupContract {
    interface BackupView {
        Activity getActivity();

        io.reactivex.Completable requestAuthorization(String message);

        /**
         * The returned Single emits the items that will be restored.
         */
        Single<List<BackupItem>> prepareItems(List<BackupItem> items);

        void showDialog(String title, String message);

        void showSyncToggle(String title, String description, String buttonText, boolean checked);

        void showSyncStatus(String title, String description, String buttonText);
    }

    interface BackupPresenter extends View.OnClickListener {
        void attach(BackupContract.BackupView view, Intent callerIntent);

        void detach();

        void onAuthError();
    }
}
