package com.rumuz.app;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.track.DownloadTrackBinding;
import com.app.track.PublishedSetBinding;
import com.app.track.TrackItemBinding3Impl;
import com.app.track.TrackItemBinding4Impl;
import com.app.track.TrackItemBinding;
import com.app.track.TrackItemBindingImpl;
import com.app.track.TrackMenuBinding;
import com.app.track.TrackRowBinding;
import com.app.track.TrackRowBinding2;
import com.app.track.TrackRowBindingImpl;
import com.app.track.TrackViewBinding;

/**
 * The app's binding layouts and the binding class made for each; DataBindingUtil loads this
 * class by name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.track_row) {
            return new TrackItemBinding3Impl(bindingComponent, view);
        } else if (layoutId == R.layout.track_top_row) {
            return new DownloadTrackBinding(bindingComponent, view);
        } else if (layoutId == R.layout.published_set_track_row) {
            return new TrackRowBinding(bindingComponent, view);
        } else if (layoutId == R.layout.published_set_track_top_row) {
            return new PublishedSetBinding(bindingComponent, view);
        } else if (layoutId == R.layout.track_vote) {
            return new TrackItemBinding4Impl(bindingComponent, view);
        } else if (layoutId == R.layout.track_vote_row) {
            return new TrackRowBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.track_info) {
            return new TrackItemBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.track_for_recommend) {
            return new TrackRowBinding2(bindingComponent, view);
        } else if (layoutId == R.layout.menu_track) {
            return new TrackMenuBinding(bindingComponent, view);
        } else if (layoutId == R.layout.item_chat_track) {
            return new TrackItemBinding(bindingComponent, view);
        } else if (layoutId == R.layout.item_chat_current_user_track) {
            return new TrackViewBinding(bindingComponent, view);
        }
        return null;
    }
}
