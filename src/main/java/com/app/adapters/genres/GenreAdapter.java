/*
 * RecyclerView adapter that shows a list of Genre items, each in a genre_item row. Creation and
 * binding go through the public createGenreHolder and bindGenre. Binding hands the holder the
 * current click listener, and the holder sets the row's name, image and click handler. A click
 * reports the genre's name and id to the listener given in setClickListener.
 */
package com.app.adapters.genres;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rumuz.app.R;

import java.util.List;

/**
 * Рецеклер адаптер для списка айтемов жанров.
 */
public class GenreAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference as passed in; getItemCount follows the list's current size.
     */
    private List<Genre> genres;
    /**
     * Read at bind time, so a listener set after rows are bound reaches those rows only when they
     * are bound again.
     */
    private GenreClickListener clickListener;

    public GenreAdapter(List<Genre> genres) {
        this.genres = genres;
    }

    /**
     * Задаем лисенер для внешнего объекта, кто захочет
     * обрабатывать клики по айтемам.
     */
    public void setClickListener(GenreClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGenreHolder(parent, viewType);
    }

    public GenreViewHolder createGenreHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.genre_item, parent, false);
        return new GenreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates GenreViewHolder.
        bindGenre((GenreViewHolder) holder, position);
    }

    public void bindGenre(GenreViewHolder holder, int position) {
        holder.bind(genres.get(position), clickListener);
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    public interface GenreClickListener {
        void onGenreClick(String name, String id);
    }

    static class GenreViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView imageView;
        private View itemView;

        GenreViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = itemView.findViewById(R.id.genre_name);
            this.imageView = itemView.findViewById(R.id.genre_image);
        }

        /**
         * A new click handler is attached on each bind and replaces the one left from the row's
         * previous genre, so a recycled row reports the genre it now shows.
         */
        void bind(Genre genre, GenreClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Calls the listener captured at bind time without a null check, so
                    // setClickListener has to be called before rows are bound.
                    listener.onGenreClick(genre.getName(), genre.getId());
                }
            });
            nameView.setText(genre.getName());
            imageView.setImageResource(genre.getImageResId());
        }
    }
}
