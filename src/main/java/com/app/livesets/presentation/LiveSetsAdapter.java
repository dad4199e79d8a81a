/*
 * Shows a mixed list of active and published live sets in a RecyclerView, fed page by page from a
 * PagedTracks source. setSource subscribes to the source's stream and appends each emitted batch
 * on the main thread, while loadLiveSets asks the source for its next page. clear tears both
 * subscriptions down and empties the list. Each item's getType value picks the row layout and
 * holder, and a row click goes to one of two listeners by item kind.
 */
package com.app.livesets.presentation;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.Tools;
import com.app.livesets.model.ActiveLiveSet;
import com.app.livesets.model.LiveSet;
import com.app.livesets.model.PublishedLiveSet;
import com.app.paging.PagedTracks;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.rumuz.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveSetsAdapter extends RecyclerView.Adapter<LiveSetsAdapter.BaseViewHolder2> {
    private final ItemClickListener<ActiveLiveSet> activeListener;
    private final ItemClickListener<PublishedLiveSet> publishedListener;

    /**
     * A live value blocks further page requests in loadLiveSets.
     */
    private io.reactivex.disposables.Disposable loadDisposable;
    /**
     * Set in setSource; its consumer is the only path that adds rows.
     */
    private io.reactivex.disposables.Disposable sourceDisposable;
    private List<LiveSet> items = new ArrayList<>();
    private PagedTracks<LiveSet> source;

    /**
     * Shared by all active rows; kk counts hours 1 to 24, so half past midnight prints as 24:30.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d MMM kk:mm", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm", Locale.getDefault());

    public LiveSetsAdapter(ItemClickListener<ActiveLiveSet> activeListener,
                           ItemClickListener<PublishedLiveSet> publishedListener) {
        this.activeListener = activeListener;
        this.publishedListener = publishedListener;
    }

    @NonNull
    @Override
    public LiveSetsAdapter.BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 builds a published row; any other value builds an active row.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.published_live_set, parent, false);
            return new PublishedViewHolder(view, publishedListener);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.active_live_set, parent, false);
            return new ActiveViewHolder(view, activeListener, dateTimeFormat, timeFormat);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LiveSetsAdapter.BaseViewHolder2 holder, int position) {
        // Switches on the holder's type; each cast holds only while the item's class matches the
        // type it reported to getItemViewType.
        switch (holder.getViewType()) {
            case 1:
                ActiveLiveSet activeLiveSet = (ActiveLiveSet) items.get(position);
                ((ActiveViewHolder) holder).bind(activeLiveSet);
                break;
            case 2:
                PublishedLiveSet publishedLiveSet = (PublishedLiveSet) items.get(position);
                ((PublishedViewHolder) holder).bind(publishedLiveSet);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * clear first disposes both old subscriptions and empties the list, so rows of an earlier
     * source never mix with the new one.
     */
    public void setSource(PagedTracks<LiveSet> source) {
        clear();
        this.source = source;
        // Each emitted list is appended on the main thread, where RecyclerView notifications
        // belong.
        sourceDisposable = source.getObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<LiveSet>>() {
            @Override
            public void accept(List<LiveSet> liveSets) throws Exception {
                addItems(liveSets);
            }
        });
    }

    public void loadLiveSets() {
        // At most one page request runs at a time, and only while the source has another page;
        // source must be set first, as it is read whenever no request is live. The request
        // subscription has no consumer, so rows are added only by the setSource subscription.
        if ((loadDisposable == null || loadDisposable.isDisposed())
                && source.hasNextPage())
            loadDisposable = source.getNextPageObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Also called from the fragment's onDestroyView; disposing both subscriptions stops emissions
     * from reaching the list.
     */
    public void clear() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }

        if (sourceDisposable != null && !sourceDisposable.isDisposed()) {
            sourceDisposable.dispose();
            sourceDisposable = null;
        }

        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without de-duplication and redraws the whole list, not just the new range.
     */
    private void addItems(List<LiveSet> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public interface ItemClickListener<T extends LiveSet> {
        void onItemClick(T item);
    }

    static class ActiveViewHolder extends BaseViewHolder2<ActiveLiveSet> {
        private TextView endTimeView;
        private final DateFormat dateFormat;
        private final DateFormat todayFormat;

        ActiveViewHolder(View view,
                         ItemClickListener<ActiveLiveSet> listener,
                         DateFormat dateFormat,
                         DateFormat todayFormat) {
            super(view, listener);
            endTimeView = view.findViewById(R.id.live_set_end_time);

            this.dateFormat = dateFormat;
            this.todayFormat = todayFormat;
        }

        void bind(ActiveLiveSet item){
            Date date = new Date(item.getEndTimestamp());
            liveSet = item;
            // An end time today shows only the time, e.g. 14:05; other days also show day and
            // month.
            DateFormat format = DateUtils.isToday(item.getEndTimestamp()) ? todayFormat : dateFormat;
            endTimeView.setText(itemView.getContext().getString(R.string.liveset_add_track_before, format.format(date)));
            nameView.setText(item.getName());
            loadImage(item.getImageUrl(), imageView);
        }

        @Override
        int getViewType() {
            return 1;
        }
    }

    static class PublishedViewHolder extends BaseViewHolder2<PublishedLiveSet> {
        private TextView participantsView;

        PublishedViewHolder(View view, ItemClickListener<PublishedLiveSet> listener) {
            super(view, listener);
            participantsView = view.findViewById(R.id.liveset_participants);
        }

        void bind(PublishedLiveSet item) {
            liveSet = item;
            nameView.setText(item.getName());
            int participants = item.getParticipants();
            // getPluralString picks one of three resources from the count, and both fill the
            // participants template.
            String participantsWord = Tools.getPluralString(participants, R.string.creator, R.string.creators, R.string.creators2);
            participantsView.setText(itemView.getContext().getString(R.string.liveset_participants_count,
                    participants, participantsWord));
            loadImage(item.getImageUrl(), imageView);
        }

        @Override
        int getViewType() {
            return 2;
        }
    }

    abstract static class BaseViewHolder2<T extends LiveSet> extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        T liveSet;

        BaseViewHolder2(View view, ItemClickListener<T> listener){
            super(view);
            // liveSet is read at click time, so a recycled holder reports the item it now shows;
            // before the first bind, clicks do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(liveSet != null)
                        listener.onItemClick(liveSet);
                }
            });
            nameView = view.findViewById(R.id.liveset_name);
            nameView.setSelected(true); // selected state lets a long name scroll as a marquee
            imageView = view.findViewById(R.id.liveset_image);
        }

        void loadImage(String path, ImageView target) {
            // Cancelling first stops an earlier request for this recycled view from later
            // replacing the new item's image.
            Picasso.with(itemView.getContext().getApplicationContext()).cancelRequest(target);
            target.setImageResource(R.drawable.ic_default_live_set_image);
            // The default image stays when isEmptyText reports no path; fit() scales the loaded
            // image to the view, and an error restores the default.
            if(!Tools.isEmptyText(path))
                Picasso.with(itemView.getContext().getApplicationContext())
                        .load(path).fit().into(target, new Callback.EmptyCallback() {
                    @Override
                    public void onError() {
                        target.setImageResource(R.drawable.ic_default_live_set_image);
                    }
                });
        }

        abstract int getViewType();
    }
}
