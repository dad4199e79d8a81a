/*
 * Shows the subscription sync screen and renders whatever state the presenter asks for. onCreate
 * binds the views, reads the sync_after_authorization extra, injects the presenter and then
 * attaches itself, which immediately shows the offer state. Each show*State method rewires the
 * shared sync button, so it starts a sync in the offer state and closes the screen after success
 * or failure. The intent flag picks which dialog variant each error flow shows and whether cancel
 * appears in the offer state.
 */
package com.app.billing.syncsubscription.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.app.App;
import com.app.ui.error.ErrorDialogs;
import com.rumuz.app.R;

public class SyncSubscriptionActivity extends AppCompatActivity implements SyncSubscriptionContract.SyncSubscriptionView {

    /**
     * Set only through setPresenter during injection; null until initDependencies runs in
     * onCreate.
     */
    private SyncSubscriptionContract.SyncSubscriptionPresenter presenter;

    private AppCompatButton cancelButton;
    private AppCompatButton syncButton;
    private TextView mainText;
    private TextView additionalText;
    private ImageView image;
    private ProgressBar progressBar;

    /**
     * True when the intent extra asks for a sync right after sign-in; false when the extra is
     * absent.
     */
    private boolean syncAfterAuthorization;

    public void setPresenter(SyncSubscriptionContract.SyncSubscriptionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_subscription);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        actionBar.setDisplayHomeAsUpEnabled(true);
        cancelButton = findViewById(R.id.cancel_button);
        syncButton = findViewById(R.id.sync_subscription_button);
        mainText = findViewById(R.id.sync_subscription_main_text);
        additionalText = findViewById(R.id.sync_subscription_additional_text);
        image = findViewById(R.id.sync_subscription_image);
        progressBar = findViewById(R.id.sync_subscription_progress);
        // The listener is registered before injection, but the presenter is set before any tap can
        // arrive, because injection finishes later in this same onCreate.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onOkClicked();
            }
        });
        syncAfterAuthorization = getIntent().getBooleanExtra("sync_after_authorization", false);
        // Injection must come before attachView: attaching calls into the presenter, and the field
        // is null until injection sets it.
        initDependencies();
        presenter.attachView(this);
    }

    private void initDependencies() {
        App.instance.getAppComponentGraph().getSubscriptionSyncComponent().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching clears the presenter's view reference and disposes any running sync, so its
        // callbacks stop reaching this destroyed activity.
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar up arrow behaves like the back button.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showOfferState() {
        image.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        syncButton.setVisibility(View.VISIBLE);
        // Cancel is only offered when the screen was opened for a sync right after sign-in.
        cancelButton.setVisibility(syncAfterAuthorization ? View.VISIBLE : View.GONE);
        mainText.setText(R.string.sync_subscription_offer_title);
        additionalText.setText(R.string.sync_subscription_offer_additional_info);
        syncButton.setText(R.string.yes);
        // In this state the shared button starts the sync; the other states replace this listener.
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.startSync();
            }
        });
    }

    @Override
    public void showSuccessState() {
        image.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        syncButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        image.setImageResource(R.drawable.ic_cloud_done);
        mainText.setText(R.string.sunc_subscription_success_title);
        additionalText.setText(R.string.sunc_subscription_success_additional_info);
        syncButton.setText(R.string.ok);
        // Success and failure both reuse the sync button as an OK that closes the screen through
        // the presenter.
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCancelClicked();
            }
        });
    }

    @Override
    public void showFailureState() {
        image.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        syncButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        image.setImageResource(R.drawable.ic_cloud_failure);
        mainText.setText(R.string.sunc_subscription_engaged);
        additionalText.setText(R.string.sunc_subscription_engaged_additional_info);
        syncButton.setText(R.string.ok);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCancelClicked();
            }
        });
    }

    @Override
    public void showAuthorizationFlow() {
        // Each error flow picks a dialog variant by syncAfterAuthorization; only the post-sign-in
        // variants receive this activity as an argument.
        if (syncAfterAuthorization) {
            ErrorDialogs.failedJoinConnectionDialog(this).show(getSupportFragmentManager());
        } else {
            ErrorDialogs.noInternetDialog().show(getSupportFragmentManager());
        }
    }

    @Override
    public void showSyncFlow() {
        if (syncAfterAuthorization) {
            ErrorDialogs.failedJoinServiceUnavailableDialog(this).show(getSupportFragmentManager());
        } else {
            ErrorDialogs.serviceUnavailableDialog().show(getSupportFragmentManager());
        }
    }

    @Override
    public void showPaymentFlow() {
        if (syncAfterAuthorization) {
            ErrorDialogs.failedJoinSubscriptionErrorDialog(this).show(getSupportFragmentManager());
        } else {
            ErrorDialogs.unknownErrorDialog().show(getSupportFragmentManager());
        }
    }

    @Override
    public void showProgress() {
        // Hiding the buttons while progress shows keeps a second sync from being started from this
        // screen.
        progressBar.setVisibility(View.VISIBLE);
        syncButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    public void closeScreen() {
        // Closing goes through the normal back path rather than a direct finish.
        onBackPressed();
    }
}
