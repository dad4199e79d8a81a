/*
 * Renders the live-set chat as a RecyclerView list of LiveSetEvent objects. A static DiffUtil
 * callback decides which rows stay the same and which need a rebind. getItemViewType turns each
 * event's type, plus its isEnded flag for tracks and messages, into one of seven view types.
 * onCreateViewHolder inflates a layout and holder for that view type. onBindViewHolder switches on
 * the event type again and casts the holder to the matching binder. The event-type and view-type
 * numbers overlap but are not the same (welcome is event 4 but view 6), so the three switches must
 * be changed together.
 */
package com.app.liveset.ui.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.app.constraints.rules.TrackPolicy;
import com.app.liveset.model.DataEvent;
import com.app.liveset.model.ItemEvent;
import com.app.liveset.model.LiveSetEvent;
import com.app.liveset.model.SessionEvent;
import com.app.liveset.model.TimeRange;
import com.app.liveset.model.WelcomeEvent;
import com.app.liveset.ui.ControlStates;
import com.app.liveset.ui.TrackListView;
import com.app.liveset.ui.chat.holder.AboutViewHolder;
import com.app.liveset.ui.chat.holder.AvatarTrackViewHolder;
import com.app.liveset.ui.chat.holder.EmptyViewHolder;
import com.app.liveset.ui.chat.holder.MessageViewHolder;
import com.app.liveset.ui.chat.holder.NoticeViewHolder;
import com.app.liveset.ui.chat.holder.TextMessageBinder;
import com.app.liveset.ui.chat.holder.TextMessageViewHolder;
import com.app.liveset.ui.chat.holder.TrackMessageBinder;
import com.app.liveset.ui.chat.holder.TrackViewHolder;
import com.app.liveset.ui.chat.holder.UserMessageViewHolder;
import com.rumuz.app.R;

public class ChatAdapter extends ListAdapter<LiveSetEvent, MessageViewHolder> {

    /**
     * The policy, listener and control states are passed unchanged to the track holders' bind call
     * and are not used anywhere else in the adapter.
     */
    private final TrackPolicy policy;
    private final TrackListView listener;
    private final ControlStates controls;

    /**
     * Static, so one callback instance is shared by every adapter; it holds no state of its own.
     */
    private static final DiffUtil.ItemCallback<LiveSetEvent> diffCallback =
            new DiffUtil.ItemCallback<LiveSetEvent>() {

                @Override
                public boolean areItemsTheSame(@NonNull LiveSetEvent oldEvent, @NonNull LiveSetEvent newEvent) {
                    // Row identity is the tag alone: an event that keeps its tag is treated as the
                    // same row and gets updated or moved rather than removed and re-inserted.
                    // getTag() must not return null, or equals throws.
                    return oldEvent.getTag().equals(newEvent.getTag());
                }

                @Override
                public boolean areContentsTheSame(@NonNull LiveSetEvent oldEvent, @NonNull LiveSetEvent newEvent) {

                    if (oldEvent.getType() != newEvent.getType()) { // Types are different, thus contents cannot be the same
                        return false;
                    }

                    // The casts rely on type 1 always being a SessionEvent and type 0 always being
                    // an ItemEvent; a mismatch throws ClassCastException during diffing.
                    if (oldEvent.getType() == 1) {
                        // For tracks, check for their time range changes and for content changes
                        SessionEvent oldSessionEvent = (SessionEvent) oldEvent;
                        SessionEvent newSessionEvent = (SessionEvent) newEvent;
                        TimeRange oldTimeRange = oldSessionEvent.getSession().getInfo();
                        TimeRange newTimeRange = newSessionEvent.getSession().getInfo();
                        // A change in any of these fields causes a rebind. For example, if only
                        // hasEndTime flips from false to true, this returns false and DiffUtil
                        // dispatches a change, so onBindViewHolder runs again for that row.
                        return oldSessionEvent.getTag().equals(newSessionEvent.getTag())
                                && oldTimeRange.getStart() == newTimeRange.getStart()
                                && oldTimeRange.getEnd() == newTimeRange.getEnd()
                                && oldSessionEvent.getTimestamp() == newSessionEvent.getTimestamp()
                                && oldSessionEvent.getSession().equals(newSessionEvent.getSession())
                                && oldSessionEvent.hasEndTime() == newSessionEvent.hasEndTime();
                    } else if (oldEvent.getType() == 0) {
                        // For items, check for their timestamp and hidden flag changes
                        ItemEvent oldItemEvent = (ItemEvent) oldEvent;
                        ItemEvent newItemEvent = (ItemEvent) newEvent;
                        // Only the timestamp and hidden flag are compared here, so changes to any
                        // other ItemEvent field do not cause the row to be rebound.
                        return oldItemEvent.getTag().equals(newItemEvent.getTag())
                                && oldItemEvent.getTimestamp() == newItemEvent.getTimestamp()
                                && oldItemEvent.isHidden() == newItemEvent.isHidden();
                    } else {
                        // For other events, check tag and timestamp
                        return oldEvent.getTag().equals(newEvent.getTag())
                                && oldEvent.getTimestamp() == newEvent.getTimestamp();
                    }

                }

            };

    public ChatAdapter(TrackPolicy policy, TrackListView listener, ControlStates controls) {
        super(diffCallback);
        this.policy = policy;
        this.listener = listener;
        this.controls = controls;
    }

    @Override
    public int getItemViewType(int position) {

        // Example: a SessionEvent with isEnded() true gives view type 5, an ItemEvent with
        // isEnded() false gives 0, and a welcome event (type 4) gives 6.
        LiveSetEvent event = getItem(position);

        int customViewType;

        switch (event.getType()) {
            case 1: // track
                SessionEvent sessionEvent = (SessionEvent) event;
                // An ended session maps to 5, which onCreateViewHolder inflates with the
                // current-user track layout; any other session maps to 1.
                customViewType = sessionEvent.isEnded() ? 5 : 1;
                break;
            case 0: // user message
                ItemEvent itemEvent = (ItemEvent) event;
                customViewType = itemEvent.isEnded() ? 4 : 0;
                break;
            case 2: // system notice
                customViewType = 2;
                break;
            case 3: // set finished
                customViewType = 3;
                break;
            case 4: // welcome
                customViewType = 6;
                break;
            default:
                // Unknown event types fall back to the notice view, but onBindViewHolder binds
                // only event type 2, so such a row is shown without being bound.
                customViewType = 2;
        }

        return customViewType;

    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        MessageViewHolder viewHolder;
        View view;

        // This switch must cover every value getItemViewType can return (0 to 6); any other value
        // reaches the throwing default.
        switch (viewType) {

            case 4: // current user's message
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_chat_current_user_message, parent, false);
                viewHolder = new TextMessageViewHolder(view);
                break;

            case 0: // other user's message
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_chat_message, parent, false);
                viewHolder = new UserMessageViewHolder(view);
                break;

            case 5: // current user's track
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_chat_current_user_track, parent, false);
                viewHolder = new TrackViewHolder(view);
                break;

            case 1: // other user's track
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_chat_track, parent, false);
                viewHolder = new AvatarTrackViewHolder(view);
                break;

            case 2: // system notice
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_chat_system, parent, false);
                viewHolder = new NoticeViewHolder(view);
                break;

            case 3: // set ending
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_chat_set_ending, parent, false);
                viewHolder = new EmptyViewHolder(view);
                break;

            case 6: // welcome
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_chat_welcome, parent, false);
                viewHolder = new AboutViewHolder(view);
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + viewType);

        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {

        // This switches on the event type rather than on the view type. For a track event, the
        // holder is either a TrackViewHolder or an AvatarTrackViewHolder, and that holder must
        // implement TrackMessageBinder or the cast fails.
        LiveSetEvent event = getItem(position);

        switch (event.getType()) {
            case 1:
                SessionEvent sessionEvent = (SessionEvent) event;
                ((TrackMessageBinder) holder).bind(sessionEvent, sessionEvent.getSession(), listener, policy, controls);
                break;

            case 0:
                ItemEvent itemEvent = (ItemEvent) event;
                ((TextMessageBinder) holder).bind(itemEvent);
                break;

            // Event type 3 has no case here: its EmptyViewHolder is shown exactly as inflated and
            // is never bound.
            case 2:
                DataEvent dataEvent = (DataEvent) event;
                ((NoticeViewHolder) holder).bind(dataEvent);
                break;

            case 4:
                WelcomeEvent welcomeEvent = (WelcomeEvent) event;
                ((AboutViewHolder) holder).bind(welcomeEvent);

        }

    }

}
