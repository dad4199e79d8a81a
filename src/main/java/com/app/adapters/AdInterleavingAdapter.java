/*
 * Lets a RecyclerView list show native ads between content rows. Subclasses supply the content
 * count, content holders and binding, all in content positions, and this adapter maps each list
 * position either to an ad slot or to a shifted content position. Ad slots start at
 * firstAdPosition and then recur after every adInterval content rows, and getItemCount adds the ad
 * slots to the content count. On attach it reads both spacing values from app settings and
 * subscribes to the cached native ad list on the main thread; onDetachedFromRecyclerView disposes
 * that subscription. Ad holders cycle through the cached ads by slot index.
 */
package com.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ads.nativead.Callback;
import com.app.ads.nativead.NativeAd2;
import com.app.ads.settings.NativeAdTimingConfig;
import com.rumuz.app.R;

import java.util.List;

public abstract class AdInterleavingAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType for ad slots, so content types from getContentViewType must
     * never equal it; RecyclerView's default type 0 does not.
     */
    private static final int TYPE_AD = -1;
    private int firstAdPosition = 10;
    private int adInterval = 20;
    private Callback<NativeAd2> adCache;
    private io.reactivex.disposables.Disposable itemsSubscription;
    /**
     * Latest native ad list from the subscription; while it is null or empty, ad holders are
     * cleared instead of bound.
     */
    private List<NativeAd2> items;

    protected AdInterleavingAdapter() {
    }

    /**
     * Returns the type of provided content position to be used
     * in {@link #bindContentViewHolder(T, int)} and
     * in {@link #createContentViewHolder(ViewGroup, int)}
     * methods after non-ad positions adjjustment.
     *
     * @param position position, adjusted, by checking
     *                 if position is appropriate for ad or not
     * @return any value other than {@link #TYPE_AD}
     */
    protected int getContentViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setFirstAdPosition(int position) {
        this.firstAdPosition = position;
    }

    public void setAdInterval(int interval) {
        this.adInterval = interval;
    }

    @Override
    public final int getItemViewType(int position) {
        // Content types are looked up with the position minus the preceding ad slots, so
        // subclasses only ever see content positions.
        return isAdPosition(position) ? TYPE_AD : getContentViewType(getContentPosition(position));
    }

    public boolean isAdPosition(int position) {
        // The period is adInterval + 1: with first 10 and interval 20, positions 10, 31 and 52 are
        // ads while 30 and 32 are not; positions below the first are never ads.
        return position >= firstAdPosition && (position - firstAdPosition) % (adInterval + 1) == 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.native_container, parent, false));
        }
        return createContentViewHolder(parent, viewType);
    }

    /**
     * Creates content view holder
     *
     * @param parent   View parent
     * @param viewType Type of view, adjusted,
     *                 @see {@link #getContentViewType(int)}
     * @return content viewholder
     */
    protected abstract T createContentViewHolder(ViewGroup parent, int viewType);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isAdPosition(position)) {
            int adIndex = getAdIndex(position);
            if (items == null || items.size() == 0) {
                ((AdViewHolder) holder).clear();
            } else {
                // adIndex counts this slot too, so the first ad slot takes list entry 0; position
                // 31 with first 10 and interval 20 has adIndex 2, so adPos 1, which wraps to 0 if
                // only one ad is cached.
                int adPos = adIndex - 1;
                int size = items.size();
                if (adPos >= size) { // typical adapter position exceeds adapter count
                    adPos = adPos % size;
                }
                ((AdViewHolder) holder).bind(items.get(adPos), adCache);
            }
        } else {
            bindContentViewHolder((T) holder, getContentPosition(position));
        }
    }

    /**
     * Binds content view holder
     *
     * @param position Position, adjusted,
     *                 @see {@link #getContentPosition(int)}
     * @param holder   viewholder to bind
     */
    protected abstract void bindContentViewHolder(T holder, int position);

    public final int getAdIndex(int position) {
        // Number of ad slots at or before position: 0 before the first slot, then one more every
        // adInterval + 1 positions; at 35 with first 10 and interval 20 it is 1 + 25 / 21 = 2,
        // giving content position 33.
        return position < firstAdPosition ? 0 : 1 + (position - firstAdPosition) / (adInterval + 1);
    }

    public final int getContentPosition(int position) {
        return position - getAdIndex(position);
    }

    @Override
    public final int getItemCount() {
        int adIndex = 0;
        int i = getContentCount();
        // With first 10 and interval 20, 35 content rows give 1 + 25 / 20 = 2 ad slots and 37
        // items, with ads at 10 and 31; fewer than firstAdPosition rows add no ad.
        if (i >= firstAdPosition) {
            adIndex = 0 + 1 + (i - firstAdPosition) / adInterval;
        }
        return i + adIndex;
    }

    protected abstract int getContentCount();

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        adCache = ((App) recyclerView.getContext().getApplicationContext()).getCatalogBuilder();
        // Each emission only replaces the items field and no notify call follows, so ad rows
        // already bound keep their content until they are rebound.
        itemsSubscription = ((App) recyclerView.getContext().getApplicationContext())
                .getCacheManager()
                .getNativeAds()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        setItems((List<NativeAd2>) o);
                    }

                    public void setItems(List<NativeAd2> items) throws Exception {
                        AdInterleavingAdapter.this.items = items;
                    }
                });
        NativeAdTimingConfig ads = ((App) recyclerView.getContext().getApplicationContext()).getLyricsStore();
        // Spacing replaces the defaults on every attach; nothing here notifies the list of the
        // changed layout.
        setFirstAdPosition(ads.getNativeAdInitial());
        setAdInterval(ads.getNativeAdInterval());
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Ends the subscription created in onAttachedToRecyclerView, which has to run first so
        // itemsSubscription is set.
        itemsSubscription.dispose();
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Used when no ads are cached: the container is emptied and set to GONE so the slot takes
         * no space.
         */
        void clear() {
            ((ViewGroup) itemView).removeAllViews();
            itemView.setVisibility(View.GONE);
        }

        private void bind(NativeAd2 lastLoadedAd, Callback<NativeAd2> adHolder) {
            ViewGroup adContainer = ((ViewGroup) itemView);
            // Emptied first so a recycled holder shows only this ad's view.
            adContainer.removeAllViews();
            adContainer.addView(lastLoadedAd.getView());
            lastLoadedAd.render(adContainer);
            // The listener is the callback fetched from the app in onAttachedToRecyclerView.
            lastLoadedAd.setLoadListener(adHolder);
            adContainer.setVisibility(View.VISIBLE);
        }
    }
}
