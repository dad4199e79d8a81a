package com.app.billing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.rumuz.app.R;

/**
 * A dialog-styled screen offering the subscription: what is refused without it, subscribe, manage
 * in the store, cancel.
 */
public class BillingOfferDialogActivity extends AppCompatActivity implements BillingOfferContract.View {

    private BillingOfferContract.Presenter presenter;
    private final SubscriptionListAdapter adapter = new SubscriptionListAdapter();

    public void setPresenter(BillingOfferContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_billing_offer);
        RecyclerView list = findViewById(R.id.billing_offer_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.billing_offer_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onSubscribeClicked();
            }
        });
        findViewById(R.id.billing_offer_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onManageClicked();
            }
        });
        findViewById(R.id.billing_offer_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCancelClicked();
            }
        });
        App.instance.getAppComponentGraph().getBillingEvents().injectBillingOfferDialogActivity(this);
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showRestrictions(Subscription[] restrictions) {
        adapter.setSubscriptions(restrictions);
    }

    @Override
    public void openBilling() {
        BillingActivity.start(this, "billing_offer");
    }

    @Override
    public void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.billing_services_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void close() {
        finish();
    }
}
