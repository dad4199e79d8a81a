package com.app.adapters.listeners;

import com.app.model.musicset.MusicSetBean;

/**
 * A tap on a music set in a list.
 */
public interface MusicSetClickListener {
    void onMusicSetClick(MusicSetBean musicSet);
}
