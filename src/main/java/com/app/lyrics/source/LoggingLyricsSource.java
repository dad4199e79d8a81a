package com.app.lyrics.source;

import io.reactivex.Maybe;

import com.app.analytics.EventLogger;
import com.app.lyrics.LyricItem;
import com.app.lyrics.data.LyricsApiClient;
import com.app.tools.settings.ActiveChecker;

import java.util.List;

/**
 * Lyrics from the music API by their ids; failures are logged by the API client.
 */
public class LoggingLyricsSource extends LyricsApiClient implements LyricsSource {

    public LoggingLyricsSource(ActiveChecker subscriptionStatus, EventLogger eventLogger) {
        super(subscriptionStatus, eventLogger);
    }

    @Override
    public Maybe<List<LyricItem>> lyricsByIds(List<Long> ids) {
        return fetchByIds(ids);
    }
}
