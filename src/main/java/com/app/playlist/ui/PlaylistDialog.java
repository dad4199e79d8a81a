/*
 * Dialog that adds a track to a playlist. newInstance stores the track in the arguments.
 * onCreateDialog inflates the layout, injects a presenter, wires the buttons, attaches itself and
 * passes the track on. After that, the presenter pushes playlists into showPlaylists and results
 * into the toast methods. onDestroyView detaches the presenter.
 */
package com.app.playlist.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.Track;
import com.app.Tools;
import com.app.provider.module.ProviderModule;
import com.app.data.Playlist;
import com.app.di.providers.ContextHolder;
import com.app.playlist.di.DaggerPlaylistComponent;
import com.rumuz.app.R;

import java.util.List;

public class PlaylistDialog extends DialogFragment
        implements PlaylistContract.View2, PlaylistAdapter.OnPlaylistClickListener {

    private PlaylistContract.Presenter presenter;
    private PlaylistAdapter adapter;
    private RecyclerView recyclerView;

    public static DialogFragment newInstance(Track track) {
        PlaylistDialog dialog = new PlaylistDialog();
        Bundle args = new Bundle();
        // onCreateDialog reads the track back under the same "track" key.
        args.putParcelable("track", track);
        dialog.setArguments(args);
        return dialog;
    }

    public void setPresenter(PlaylistContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_to_playlist, null);
        // Injection must run before the button listeners can fire and before attachView, because
        // both use the presenter field.
        injectDependencies();
        // recyclerView is assigned before attachView, which matters because playlist emissions
        // call showPlaylists, and showPlaylists sets the adapter on it.
        recyclerView = v.findViewById(R.id.list_of_playlists);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        v.findViewById(R.id.button_create_playlist).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.createPlaylist();
                    }
                }
        );
        v.findViewById(R.id.button_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.cancel();
                    }
                }
        );
        presenter.attachView(this);
        Track track = getArguments() != null ? getArguments().getParcelable("track") : null;
        // With no arguments the track is null, and setTrack then closes the dialog straight away.
        presenter.setTrack(track);
        return new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setView(v)
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching stops playlist updates, cancels pending adds and drops the track, so late
        // results never reach this dialog.
        presenter.detachView();
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        // The adapter is created on the first emission. Later emissions reuse it and only replace
        // its list.
        if (adapter == null) {
            adapter = new PlaylistAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setOnPlaylistClickListener(this);
        }
        // The click listener is set before the list, so rows created for this list forward clicks
        // to onPlaylistClick.
        adapter.setTracks(playlists);
    }

    @Override
    public void showTrackAdded(String trackName, String playlistName) {
        String added = getString(R.string.track_added_in_playlist);
        // The toast joins the track name, the localized "added" text and the truncated playlist
        // name with single spaces.
        playlistName = Tools.truncateLong(playlistName);
        Toast.makeText(getContext(), trackName + " " + added + " " + playlistName,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTrackExists(String trackName, String playlistName) {
        // The format resource receives the track name and the truncated playlist name as its two
        // arguments.
        Toast.makeText(
                getContext(),
                getString(R.string.playlist_add_track_exist, trackName, Tools.truncateLong(playlistName)),
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void onPlaylistClick(Playlist playlist) {
        presenter.onPlaylistSelected(playlist);
    }

    private void injectDependencies() {
        // A new component is built on each call, and requireContext throws if the fragment is not
        // attached.
        DaggerPlaylistComponent.builder()
                .dataModule(new ProviderModule(requireContext()))
                .storageModule(new ContextHolder(requireContext()))
                .build()
                .inject(this);
    }
}
