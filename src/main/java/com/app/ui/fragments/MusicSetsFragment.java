package com.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.adapters.listeners.MusicSetClickListener;
import com.app.api.musicset.MusicSetListCallback;
import com.app.api.musicset.MusicSetListTask;
import com.app.model.musicset.MusicSetBean;
import com.app.model.musicset.MusicSetListing;
import com.app.search.MusicSetAdapter;
import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The music sets tab: the server's music sets, page after page as the list is scrolled to its end;
 * a tap opens the set over the list (Back returns to it). A set a notification asked for
 * (App.getMusicSet) opens at once.
 */
public class MusicSetsFragment extends Fragment implements MusicSetClickListener, MusicSetListCallback {

    private final List<MusicSetBean> musicSets = new ArrayList<>();
    private MusicSetAdapter adapter;
    private TextView status;
    private MusicSetListTask task;
    private int loadedPage;
    private int pagesCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_sets, container, false);
        status = view.findViewById(R.id.music_sets_status);
        RecyclerView list = view.findViewById(R.id.music_sets_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        adapter = new MusicSetAdapter(this);
        adapter.setItems(musicSets);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (layoutManager.findLastVisibleItemPosition() >= musicSets.size() - 1) {
                    loadNextPage();
                }
            }
        });
        if (musicSets.isEmpty()) {
            loadNextPage();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MusicSetBean requested = App.instance.getMusicSet();
        if (requested != null) {
            App.instance.setMusicSet(null);
            onMusicSetClick(requested);
        }
    }

    private void loadNextPage() {
        if (task != null || loadedPage >= pagesCount) {
            return;
        }
        task = new MusicSetListTask(loadedPage + 1, this, App.instance.getAppEventLogger());
        task.execute();
    }

    @Override
    public void onListingLoaded(MusicSetListing listing) {
        task = null;
        loadedPage = listing.getPage();
        pagesCount = listing.getPagesCount();
        if (listing.getMusicSets() != null) {
            musicSets.addAll(listing.getMusicSets());
        }
        if (adapter != null) {
            adapter.setItems(musicSets);
            showStatus(musicSets.isEmpty() ? R.string.music_sets_empty : 0);
        }
    }

    @Override
    public void onError(String errorMessage) {
        task = null;
        if (adapter != null && musicSets.isEmpty()) {
            showStatus(R.string.music_sets_error);
        }
    }

    private void showStatus(int text) {
        status.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
        if (text != 0) {
            status.setText(text);
        }
    }

    @Override
    public void onMusicSetClick(MusicSetBean musicSet) {
        if (!isAdded() || getView() == null) {
            return;
        }
        requireFragmentManager().beginTransaction()
                .add(R.id.music_sets_container, com.app.ui.musicsets.MusicSetFragment.newInstance(musicSet))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onDestroy();
    }
}
