/*
 * RecyclerView adapter that shows an array of Subscription objects, one row per element, each row
 * filling a TextView with the description. The generic onCreateViewHolder and onBindViewHolder
 * forward to typed helpers, which inflate subscription_list_item and bind by position.
 * setSubscriptions replaces the array and redraws the whole list.
 */
package com.app.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rumuz.app.R;

class SubscriptionListAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so the list shows zero rows until setSubscriptions is called.
     */
    private Subscription[] subscriptions = new Subscription[0];

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SubscriptionViewHolder
        // instances.
        bindViewHolder((SubscriptionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubscriptionViewHolder(parent, viewType);
    }

    public SubscriptionViewHolder createSubscriptionViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.subscription_list_item,
                parent, false);
        return new SubscriptionViewHolder(view);
    }

    public void bindViewHolder(SubscriptionViewHolder holder, int position) {
        holder.bind(subscriptions[position]);
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return subscriptions != null ? subscriptions.length : 0;
    }

    public void setSubscriptions(Subscription[] subscriptions) {
        this.subscriptions = subscriptions;
        // Every row is rebound, since no per-item change is computed.
        notifyDataSetChanged();
    }

    static class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        private TextView descriptionView;

        private SubscriptionViewHolder(View view) {
            super(view);
            // Looked up once per holder, so each rebind only sets text.
            descriptionView = view.findViewById(R.id.subscription_list_item_description);
        }

        void bind(Subscription subscription) {
            descriptionView.setText(subscription.getDescription());
        }
    }
}
