/*
 * Builds the genre list from three parallel resource arrays: ids, names and image drawables,
 * matched by index. The id and name arrays must have the same length. An image entry that does not
 * resolve to a resource falls back to genre_another.
 */
package com.app.adapters.genres;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Фабрика генерит список жанров.
 * Пользоваться так GenreProvider(getResources()).loadGenres()
 */
public class GenreProvider {

    private final Resources resources;

    public GenreProvider(Resources resources) {
        this.resources = resources;
    }

    public List<Genre> loadGenres() {
        List<Genre> genres = new ArrayList<>();

        String[] ids = resources.getStringArray(R.array.genre_ids);
        String[] names = resources.getStringArray(R.array.genre_names);
        TypedArray arrayIds = resources.obtainTypedArray(R.array.genre_img);

        // A length mismatch throws before any Genre is built.
        if (names.length != ids.length) {
            throw new RuntimeException("Размер списка названий жанров не совпадет с размером " +
                    "списка значений жанров");
        }

        for (int i = 0; i < ids.length; i++) {
            genres.add(new Genre(names[i],ids[i], arrayIds.getResourceId(i, R.drawable.genre_another)));
        }

        // The TypedArray goes back to the system here and must not be read after this line.
        arrayIds.recycle();

        return genres;
    }
}
