package com.app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.billing.syncsubscription.ui.SyncSubscriptionActivity;
import com.rumuz.app.R;

/**
 * The subscription screen: the pros of the subscription, its state, and the subscribe button that
 * runs the store's purchase flow. Opened with the "referer" extra (where it was opened from) and,
 * optionally, "tryOpenBillingFlow" to start the purchase at once.
 */
public class BillingActivity extends AppCompatActivity implements BillingContract.View {

    public static final String EXTRA_REFERER = "referer";
    public static final String EXTRA_TRY_OPEN_BILLING_FLOW = "tryOpenBillingFlow";

    private BillingContract.Presenter presenter;
    private final SubscriptionListAdapter adapter = new SubscriptionListAdapter();
    private TextView statusText;
    private TextView backupText;
    private ProgressBar progress;
    private Button subscribeButton;

    public static void start(Context context, String referer) {
        Intent intent = new Intent(context, BillingActivity.class);
        intent.putExtra(EXTRA_REFERER, referer);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void setPresenter(BillingContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        setTitle(R.string.billing_title);
        statusText = findViewById(R.id.billing_status_text);
        backupText = findViewById(R.id.billing_backup_text);
        progress = findViewById(R.id.billing_progress);
        subscribeButton = findViewById(R.id.subscribe_button);
        RecyclerView list = findViewById(R.id.subscription_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onSubscribeClicked();
            }
        });

        App.instance.getAppComponentGraph().getBillingManager().injectBillingActivity(this);
        presenter.attachView(this, getIntent().getBooleanExtra(EXTRA_TRY_OPEN_BILLING_FLOW, false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showSubscriptions(Subscription[] subscriptions) {
        adapter.setSubscriptions(subscriptions);
    }

    @Override
    public void showOffer() {
        progress.setVisibility(View.GONE);
        backupText.setVisibility(View.GONE);
        statusText.setText(R.string.subscription_offer_text);
        subscribeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSubscribed(boolean backupEnabled) {
        progress.setVisibility(View.GONE);
        backupText.setVisibility(backupEnabled ? View.VISIBLE : View.GONE);
        statusText.setText(R.string.subscription_active_text);
        subscribeButton.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
        subscribeButton.setVisibility(View.GONE);
    }

    @Override
    public void showBillingUnavailable() {
        new BillingUnavailableDialog().show(getSupportFragmentManager(), "billing_unavailable");
    }

    @Override
    public void showPurchaseCancelled() {
        Toast.makeText(this, R.string.purchase_cancelled, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPurchaseError() {
        Toast.makeText(this, R.string.purchase_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openSyncSubscription() {
        startActivity(new Intent(this, SyncSubscriptionActivity.class));
    }
}
