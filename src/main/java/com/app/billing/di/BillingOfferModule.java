/*
 * Supplies the restriction subscription list for the offer screen and its presenter. The presenter
 * gets the subscriptions, the sku provider and two store URL strings read from resources when it
 * is created.
 */
package com.app.billing.di;

import android.content.res.Resources;

import com.app.billing.BillingOfferContract;
import com.app.billing.BillingOfferPresenter;
import com.app.billing.ResourceSubscriptions;
import com.app.billing.RestrictionSubscriptions;
import com.app.tools.settings.SkuProvider;
import com.rumuz.app.R;

public class BillingOfferModule {

    ResourceSubscriptions provideRestrictionSubscriptions(Resources resources) {
        return new RestrictionSubscriptions(resources);
    }


    BillingOfferContract.Presenter provideOfferPresenter(ResourceSubscriptions subscriptions, SkuProvider sessionStorage, Resources resources) {
        // The URLs come from string resources, so they follow whichever Resources instance is
        // passed in.
        return new BillingOfferPresenter(subscriptions, sessionStorage,
                resources.getString(R.string.store_subscriptions_url),
                resources.getString(R.string.store_subscription_details_url_form));
    }


}
