/*
 * Shows music-set search hits in a RecyclerView: one row per MusicSetBean, with its name, track
 * count and a cover image loaded by Picasso. A caller hands in a list through setItems, which
 * redraws every row, and onBindViewHolder passes each bean and the shared click listener to its
 * holder. Rows are reused, so bind first resets a row to the default image, a hidden gradient and
 * a visible title. Only after its cover loads does a row show the gradient and apply the bean's
 * own title setting.
 */
package com.app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.Tools;
import com.app.adapters.listeners.MusicSetClickListener;
import com.app.model.musicset.MusicSetBean;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.List;

public class MusicSetAdapter extends RecyclerView.Adapter<MusicSetAdapter.MusicSetViewHolder> {
    private MusicSetClickListener listener;
    private List<MusicSetBean> items = new ArrayList<>();

    public MusicSetAdapter(MusicSetClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row; a null list would make
     * getItemCount throw.
     */
    public void setItems(List<MusicSetBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public MusicSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.musicset_search_list_item, parent, false);
        return new MusicSetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MusicSetViewHolder holder, int position) {
        holder.bind(items.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MusicSetViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView tracksCountView;
        private ImageView imageView;
        private View gradientView;

        private MusicSetViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.musicSetList_name);
            tracksCountView = itemView.findViewById(R.id.musicSetList_tracksCount);
            imageView = itemView.findViewById(R.id.musicSetList_image);
            gradientView = itemView.findViewById(R.id.gradient);
        }

        /**
         * The click listener is replaced on every bind, so a click always reports the bean most
         * recently bound to this row.
         */
        private void bind(final MusicSetBean bean, final MusicSetClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMusicSetClick(bean);
                }
            });
            updateTitle(bean, true);
            // Cancelling any pending load for this ImageView stops a cover requested for the row's
            // previous bean from landing on the new one.
            Picasso.with(App.instance.getApplicationContext()).cancelRequest(imageView);
            imageView.setImageResource(R.drawable.ic_musicset_default_image);
            gradientView.setVisibility(View.INVISIBLE);
            String tracksWord = Tools.getPluralString(
                bean.getTracksCount(), R.string.track, R.string.tracks, R.string.tracks2);
            // The count and the word are joined with no separator, so any spacing must come from
            // the plural string resources.
            tracksCountView.setText(String.format("%d%s", bean.getTracksCount(), tracksWord));
            final String imageUrl = bean.getOptimalImg();
            // With no image URL the row keeps the default image, the hidden gradient and the
            // visible title.
            if (!Tools.isEmptyText(imageUrl)) {
                Picasso.with(App.instance.getApplicationContext()).load(imageUrl)
                    .centerCrop().noFade().resizeDimen(R.dimen.dp360, R.dimen.dp160).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Only once a cover is shown does the bean decide whether its name appears
                        // over it; on error the default image and visible title stay.
                        updateTitle(bean, bean.isTitleShow());
                        gradientView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }

        private void updateTitle(MusicSetBean bean, boolean showTitle) {
            if (showTitle) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setSelected(true);
                nameView.setText(bean.getName());
            } else {
                // INVISIBLE rather than GONE keeps the space the title takes in the layout.
                nameView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
