package com.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.genres.GenreAdapter;
import com.app.adapters.genres.GenreProvider;
import com.app.adapters.genres.SpacingDecoration;
import com.rumuz.app.R;

/**
 * The genres tab: a grid of the genres; a tap opens the genre's tracks over the grid (Back returns
 * to it).
 */
public class GenresFragment extends Fragment implements GenreAdapter.GenreClickListener {

    private static final int COLUMNS = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genres, container, false);
        RecyclerView list = view.findViewById(R.id.genres_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        list.addItemDecoration(new SpacingDecoration(COLUMNS, getResources().getDimensionPixelSize(R.dimen.genre_spacing)));
        GenreAdapter adapter = new GenreAdapter(new GenreProvider(getResources()).loadGenres());
        adapter.setClickListener(this);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onGenreClick(String name, String id) {
        ContentTypeFragment fragment = new ContentTypeFragment();
        fragment.setGenre(name, id);
        fragment.setContentType("genre");
        fragment.registerPlayerReceiver();
        requireFragmentManager().beginTransaction()
                .add(R.id.genres_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
