/*
 * Shows playlists in a RecyclerView with a fixed "create" row at adapter position 0, so every
 * playlist sits one position below its index in the data list. onCreateViewHolder and
 * onBindViewHolder both branch on the view type that getItemViewType derives from the position.
 * Bulk changes go through updateItems, which diffs the old and new lists by id. The diff results
 * are then shifted by one through AdapterUpdateCallback. Single edits (removeItem, moveItem) take
 * data indices and notify the RecyclerView directly. The click listener must be set before rows
 * are created, because each PlaylistViewHolder copies it at construction.
 */
package com.app.playlists.adapter;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.app.Tools;
import com.app.custom.CircleTransform;
import com.app.data.Playlist;
import com.squareup.picasso.Picasso;
import com.rumuz.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only position 0 uses TYPE_CREATE, and every other position uses TYPE_PLAYLIST.
     */
    private static final int TYPE_CREATE = 0;
    private static final int TYPE_PLAYLIST = 1;

    private PlaylistStyle style;
    /**
     * This is read when a holder is created, so a listener set later reaches only holders created
     * after that.
     */
    private ItemClickListener<Playlist> clickListener;
    private CreateClickListener createListener;

    private AdapterUpdateCallback updateCallback;
    /**
     * These are data-list entries only; the create row is not stored here.
     */
    private List<Playlist> items = new ArrayList<>();

    public PlaylistAdapter(PlaylistStyle style, CreateClickListener createListener) {
        this.style = style;
        this.createListener = createListener;
        // Diff positions are shifted by one for the leading create item
        this.updateCallback = new AdapterUpdateCallback(this, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PLAYLIST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist, parent, false);
            return new PlaylistViewHolder(view, style, this.clickListener);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_create_item, parent, false);
            return new CreateViewHolder(view, createListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The create row binds nothing. Playlist rows read index position - 1, e.g. adapter
        // position 3 shows items.get(2).
        if (holder instanceof PlaylistViewHolder) {
            ((PlaylistViewHolder) holder).bind(items.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the create row, so an empty list still shows one row.
        return items.size() + 1;
    }

    public void setClickListener(ItemClickListener<Playlist> clickListener) {
        this.clickListener = clickListener;
    }

    public void updateItems(List<Playlist> newItems) {
        // This keeps a reference to the current list before it is replaced, so the diff compares
        // the previous contents with newItems.
        List<Playlist> oldItems = getItems();
        items = newItems;
        DiffUtil.calculateDiff(new PlaylistDiffCallback(oldItems, newItems)).dispatchUpdatesTo(updateCallback);
    }

    public Playlist removeItem(int position) {
        Playlist removed = null;
        // The position is a data index. Values at or beyond the list size return null and leave
        // the list unchanged.
        if (position < items.size()) {
            removed = items.remove(position);
            notifyItemRangeRemoved(position, 1);
            // A full refresh follows, redrawing every row after the removal.
            notifyDataSetChanged();
        }
        return removed;
    }

    public List<Playlist> getItems() {
        return items;
    }

    /**
     * Takes data indices and swaps the two entries rather than shifting the ones between; e.g. 0
     * and 2 swap, and so do the rows at adapter positions 1 and 3.
     */
    public void moveItem(int from, int to) {
        if (from < items.size() && to < items.size()) {
            Collections.swap(items, from, to);
            notifyItemMoved(from + 1, to + 1);
            // One move of adjacent rows is already a swap. For wider gaps a second move puts the
            // displaced row back. Example with from 2 and to 0: the first call moves row 3 to 1,
            // which pushes the old row 1 to 2. The second call moves row 2 (to + 2) to row 3 (from
            // + 1).
            if (Math.abs(from - to) > 1) {
                notifyItemMoved(from < to ? to : to + 2, from + 1);
            }
        }
    }

    public int toDataPosition(int position) {
        // The create row at position 0 maps to -1. Adapter position 3 maps to data index 2.
        if (position < 1) return -1;
        return position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < 1 ? TYPE_CREATE : TYPE_PLAYLIST;
    }

    public interface ItemClickListener<T> {
        void onItemClick(T item);
    }

    public interface CreateClickListener {
        void onCreateClick();
    }

    /**
     * Binds one playlist row and animates it while pressed. ExpandableSectionAdapter also reuses
     * it, and there it wraps the header of an expanded playlist.
     */
    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {

        /**
         * This is refreshed on every bind to the id of the playlist currently shown.
         */
        public long itemId;

        private PlaylistStyle style;
        private ItemClickListener<Playlist> clickListener;
        private Playlist item;

        private View background;
        private View icon;
        private TextView nameView;
        private TextView descView;
        private TextView letterView;

        public PlaylistViewHolder(View itemView, PlaylistStyle style,
                                  ItemClickListener<Playlist> clickListener) {
            super(itemView);
            background = itemView.findViewById(R.id.item_bg);
            icon = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.text_name);
            descView = itemView.findViewById(R.id.text_desc);
            letterView = itemView.findViewById(R.id.text_letter);
            this.style = style;
            this.clickListener = clickListener;
        }

        public void animatePress() {
            // Over 300 ms, the background fades in to 0.1 alpha and the icon shrinks to 80%.
            // animateRelease runs the reverse.
            background.animate().alpha(0.1f).setDuration(300).start();
            icon.animate().scaleX(0.8f).setDuration(300).start();
            icon.animate().scaleY(0.8f).setDuration(300).start();
        }

        public void animateRelease() {
            background.animate().alpha(0).setDuration(300).start();
            icon.animate().scaleX(1f).setDuration(300).start();
            icon.animate().scaleY(1f).setDuration(300).start();
        }

        public void bind(Playlist playlist) {

            // The listener is re-created on each bind so that a recycled holder reports the
            // playlist it now shows.
            itemView.setOnClickListener(view -> clickListener.onItemClick(playlist));

            item = playlist;

            nameView.setTextColor(style.getPrimaryColor());
            descView.setTextColor(style.getTranslucentColor());

            // With no image, the row shows a letter avatar tinted with the playlist color. The
            // image drawable is cleared so a recycled holder does not keep an earlier picture.
            if (TextUtils.isEmpty(item.getImagePath())) {
                letterView.setVisibility(View.VISIBLE);
                icon.getBackground().setColorFilter(item.getColor(), PorterDuff.Mode.ADD);
                letterView.setText(item.getLetter());
                ((ImageView) icon).setImageDrawable(null);
            }
            else {
                letterView.setVisibility(View.GONE);
                // The file image is circle-cropped and resized to the icon wrapper dimension on
                // both sides.
                Picasso
                        .with(itemView.getContext())
                        .load(new File(item.getImagePath()))
                        .transform(new CircleTransform())
                        .centerCrop()
                        .resizeDimen(R.dimen.playlist_icon_wrapper_size, R.dimen.playlist_icon_wrapper_size)
                        .into((ImageView) icon);
            }

            itemId = item.getId();

            String label = item.getName();
            // A null name skips truncation and reaches setText as null.
            if (label != null) {
                label = com.app.Tools.truncateLong(label);
            }
            nameView.setText(label);
            descView.setText(style.formatTrackCount(item));
        }

    }

    public static class CreateViewHolder extends RecyclerView.ViewHolder {

        private CreateClickListener listener;

        public CreateViewHolder(View view, CreateClickListener clickListener) {
            super(view);

            listener = clickListener;

            // The click is forwarded to the listener given at construction, with no playlist
            // attached.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCreateClick();
                }
            });
        }
    }

    /**
     * Converts diff positions, which count from 0 in the data list, into adapter positions by
     * adding offset. With an offset of 1, a diff insert at 0 becomes notifyItemRangeInserted(1,
     * count).
     */
    private static class AdapterUpdateCallback implements ListUpdateCallback {

        private int offset = 0;
        private RecyclerView.Adapter<?> adapter;

        public AdapterUpdateCallback(RecyclerView.Adapter<?> adapter, int offset) {
            this.adapter = adapter;
            this.offset = offset;
        }

        private int applyOffset(int position) {
            return position + offset;
        }

        @Override
        public void onInserted(int position, int count) {
            adapter.notifyItemRangeInserted(applyOffset(position), count);
        }

        @Override
        public void onRemoved(int position, int count) {
            adapter.notifyItemRangeRemoved(applyOffset(position), count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            adapter.notifyItemMoved(applyOffset(fromPosition), applyOffset(toPosition));
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            adapter.notifyItemRangeChanged(applyOffset(position), count, payload);
        }
    }

}
