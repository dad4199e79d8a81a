package com.app.liveset.ui.chat.holder;

import com.app.constraints.rules.TrackPolicy;
import com.app.liveset.model.SessionEvent;
import com.app.liveset.model.TrackSession;
import com.app.liveset.ui.ControlStates;
import com.app.liveset.ui.TrackListView;

/**
 * Implemented by holders that show a track session inside the chat, with its controls and rules.
 */
public interface TrackMessageBinder {

  void bind(/* chat event message */ SessionEvent sessionEvent, /* live set item info */ TrackSession trackSession,
      /* list of tracks */ TrackListView trackListView, /* app rules */ TrackPolicy policy,
      ControlStates controlState);
}
