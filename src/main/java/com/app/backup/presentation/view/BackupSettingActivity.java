/*
 * Runs the backup settings screen. In onCreate it injects the presenter and sign-in callback
 * through the generated members injector, inflates the layout and wraps five of its views in a
 * BackupViewController. The presenter drives the screen through the BackupView methods, which hand
 * their work to the controller. Back presses are blocked from requestAuthorization until
 * prepareItems or showDialog runs. Results for request code 105 go to the injected callback; a
 * cancelled or empty result also reports an auth error to the presenter.
 */
package com.app.backup.presentation.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.app.App;
import com.app.backup.data.BackupItem;
import com.app.backup.drive.SignInFlow;
import com.app.backup.presentation.BackupContract;
import com.app.backup.presentation.view.animation.BackupViewController;
import com.rumuz.app.R;

import java.util.List;

/**
 * Activity showing the backup settings.
 */
public class BackupSettingActivity extends AppCompatActivity implements BackupContract.BackupView {
    /**
     * Injected in onCreate through setPresenter; must be set before onStart attaches it.
     */
    private BackupContract.BackupPresenter presenter;
    private SignInFlow.SignInCallback resultHandler;
    private BackupViewController viewController;
    /**
     * Set true by requestAuthorization and false by prepareItems and showDialog; while true, both
     * onBackPressed overloads do nothing.
     */
    private boolean blockBack = false;

    public void setPresenter(BackupContract.BackupPresenter presenter) {
        this.presenter = presenter;
    }

    public void setResultHandler(SignInFlow.SignInCallback resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((App) getApplication()).getAppComponent().getBackupComponent().settingInjector().injectMembers(this);
        setContentView(R.layout.backup_setting);
        getSupportActionBar().setTitle(R.string.backup_settings_title);

        // Must come after setContentView, since the controller keeps direct references to these
        // views and findViewById finds nothing before the layout is inflated.
        viewController = new BackupViewController(
                findViewById(R.id.create_backup),
                findViewById(R.id.backup_title_message),
                findViewById(R.id.backup_description_message),
                findViewById(R.id.backup_cloud),
                findViewById(R.id.device_list), getResources());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Calls the superclass directly, so the up arrow closes the screen even while
                // blockBack is set.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attached on every start with the launching intent, so a result delivered before onResume
        // finds the view. Detached in onDestroy, so a backup that a sign-in screen covers goes on.
        presenter.attach(this, getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposes the controller's own animation chains and stops a running bounce each time the
        // screen leaves view; the presenter stays attached until onDestroy.
        viewController.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void onBackPressed() {
        if (!this.blockBack) {
            super.onBackPressed();
        }
    }

    /**
     * Sends a view click through the same blockBack check as the system back key.
     */
    public void onBackPressed(View v) {
        this.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Any other request code is ignored here.
        if (requestCode == 105) {
            if (resultCode == RESULT_OK && data != null) {
                resultHandler.onActivityResult(data);
            } else {
                // Sign-in was cancelled or returned no data.
                resultHandler.onCancel();
                presenter.onAuthError();
            }
        }
    }

    @Override
    public void showSyncToggle(String title, String message, String buttonText, boolean backingUp) {
        // The presenter is passed as the button's View.OnClickListener, so button taps go straight
        // to it.
        viewController.showBackupPrompt(title, message, buttonText, backingUp, presenter);
    }

    @Override
    public void showSyncStatus(String title, String message, String buttonText) {
        viewController.showPrompt(title, message, buttonText, presenter);

    }

    @Override
    public Completable requestAuthorization(String message) {
        // Back stays blocked until prepareItems or showDialog clears the flag. The returned
        // Completable runs only when subscribed and finishes after the message fades in and the
        // cloud starts bouncing.
        this.blockBack = true;
        return viewController.showMessageAndHide(message);
    }

    @Override
    public Single<List<BackupItem>> prepareItems(List<BackupItem> items) {
        this.blockBack = false;
        // Passes this activity as the context for the list's layout manager.
        return viewController.showDeviceSelection(items, this);
    }

    @Override
    public void showDialog(String title, String message) {
        this.blockBack = false;
        viewController.setMessages(title, message);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
