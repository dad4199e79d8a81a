package com.app.billing;

import com.app.tools.settings.SkuProvider;

/**
 * Lists the restrictions and sends the user to the subscription screen or to the store's page of
 * the subscription (the store's list of subscriptions when no sku is known).
 */
public class BillingOfferPresenter implements BillingOfferContract.Presenter {

    private final ResourceSubscriptions restrictions;
    private final SkuProvider skuProvider;
    private final String subscriptionsUrl;
    private final String subscriptionDetailsUrlForm;
    private BillingOfferContract.View view;

    public BillingOfferPresenter(ResourceSubscriptions restrictions, SkuProvider skuProvider,
                                 String subscriptionsUrl, String subscriptionDetailsUrlForm) {
        this.restrictions = restrictions;
        this.skuProvider = skuProvider;
        this.subscriptionsUrl = subscriptionsUrl;
        this.subscriptionDetailsUrlForm = subscriptionDetailsUrlForm;
    }

    @Override
    public void attachView(BillingOfferContract.View view) {
        this.view = view;
        view.showRestrictions(restrictions.getSubscriptions());
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void onSubscribeClicked() {
        if (view != null) {
            view.openBilling();
            view.close();
        }
    }

    @Override
    public void onManageClicked() {
        if (view == null) {
            return;
        }
        String sku = skuProvider.getSku();
        if (sku == null || sku.isEmpty()) {
            view.openUrl(subscriptionsUrl);
        } else {
            view.openUrl(String.format(subscriptionDetailsUrlForm, sku, view.getPackageName()));
        }
    }

    @Override
    public void onCancelClicked() {
        if (view != null) {
            view.close();
        }
    }
}
