package com.app.ui.artist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.Track;
import com.app.adapters.listeners.TrackActionListener;
import com.app.model.BaseViewHolder;
import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an artist's tracks; pages are appended as they arrive, a track already listed is
 * not added twice.
 */
public class ArtistTrackAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final List<Track> tracks = new ArrayList<>();
    private final TrackActionListener listener;

    public ArtistTrackAdapter(TrackActionListener listener) {
        this.listener = listener;
    }

    public void appendTracks(List<Track> page) {
        int start = tracks.size();
        for (Track track : page) {
            if (!tracks.contains(track)) {
                tracks.add(track);
            }
        }
        notifyItemRangeInserted(start, tracks.size() - start);
    }

    public void clear() {
        tracks.clear();
        notifyDataSetChanged();
    }

    public Track getTrack(int position) {
        return tracks.get(position);
    }

    public List<Track> getTracks() {
        return tracks;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.track_top_row, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindTrackData(tracks.get(position), position, true, false, null, listener);
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }
}
