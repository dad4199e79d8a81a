/*
 * Declares the two sides of the lyrics panel. The presenter receives lifecycle, playback and user
 * events. The view only exposes setters for visibility, status, active state, text and mode.
 */
package com.app.lyrics;

import com.app.Track;
import com.app.analytics.EventLogger;

public interface LyricsContract {

    interface Presenter {

        void attachView(View2 view);

        void detach();

        void loadLyrics(Track track, EventLogger logger);

        void onSeek();

        void onResume();

        void onTick(Track track);

        void onTrackChanged(Track track);
    }

    interface View2 {

        void setPlaceholderVisible(boolean show);

        void setLyricsVisible(boolean show);

        void setStatus(int code);

        void setActive(boolean active);

        void setLyricText(String lyricText);

        void setMode(int code);

    }

}
