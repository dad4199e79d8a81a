/*
 * Turns parsed Node values from the chat socket into view-level events and fans them out to
 * separate PublishSubjects, each exposed read-only through a getter. handleEvent dispatches on
 * node.kind(): kind 4 carries connection permissions split over three streams, and kind 2 is a
 * record whose config kind picks a further stream and which may also yield a live chat message.
 * Kind 1 is a user text message, and kind 3 is a snapshot that is sorted, de-duplicated by tag and
 * published as one list. Being PublishSubjects, the streams deliver only what is emitted after
 * subscription.
 */
package com.app.liveset.chat;

import io.reactivex.Observable;

import com.app.authorization.personinfo.storage.PersonInfoCache;
import com.app.liveset.track.ProposedTrack;
import com.app.liveset.proposal.node.FlagNode;
import com.app.liveset.proposal.node.ListNode;
import com.app.liveset.proposal.node.Node;
import com.app.liveset.proposal.node.RecordNode;
import com.app.liveset.proposal.node.ValueNode;
import com.app.liveset.proposal.node.permission.PermissionEntry;
import com.app.liveset.proposal.node.permission.PermissionNode;
import com.app.liveset.proposal.node.permission.PermissionSet;
import com.app.liveset.proposal.node.permission.timing.Span;
import com.app.liveset.proposal.node.permission.reason.ReasonKind;
import com.app.liveset.event.Event;
import com.app.liveset.chat.transport.model.node.event.PermissionsChangedEvent;
import com.app.liveset.event.StateEvent;
import com.app.liveset.event.TextEvent;
import com.app.liveset.event.TimedEvent;
import com.app.liveset.chat.transport.model.node.event.TrackDeletedEvent;
import com.app.liveset.event.TrackEvent;
import com.app.liveset.chat.transport.model.node.event.TrackVoteEvent;
import com.app.liveset.event.service.ServiceCode;
import com.app.liveset.event.service.ServiceStateEvent;
import com.app.liveset.event.service.TimedServiceCode;
import com.app.liveset.model.Adjustment;
import com.app.liveset.model.EndedLiveSetHolder;
import com.app.liveset.model.ItemEvent;
import com.app.liveset.model.LiveSetEvent;
import com.app.liveset.model.SessionEvent;
import com.app.liveset.model.TimeRange;
import com.app.liveset.model.TrackSegment;
import com.app.liveset.model.TrackSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatViewModel {

  /**
   * Single live items: proposals from kind-2 records and user text messages from kind-1 nodes;
   * snapshot contents go to messageList instead.
   */
  private io.reactivex.subjects.PublishSubject<LiveSetEvent> messages = io.reactivex.subjects.PublishSubject.create();
  private io.reactivex.subjects.PublishSubject<List<LiveSetEvent>> messageList = io.reactivex.subjects.PublishSubject.create();
  private io.reactivex.subjects.PublishSubject<TimeRange> voteStates = io.reactivex.subjects.PublishSubject.create();
  /**
   * Fed from two places: the set in a kind-4 permission node and the replacement set in a kind-8
   * record config.
   */
  private io.reactivex.subjects.PublishSubject<PermissionSet> configs = io.reactivex.subjects.PublishSubject.create();
  private io.reactivex.subjects.PublishSubject<PermissionEntry> chatConfigs = io.reactivex.subjects.PublishSubject.create();
  private io.reactivex.subjects.PublishSubject<Span> slowModeIntervals = io.reactivex.subjects.PublishSubject.create();
  private io.reactivex.subjects.PublishSubject<TrackSegment> permissionStates = io.reactivex.subjects.PublishSubject.create();
  private io.reactivex.subjects.PublishSubject<EndedLiveSetHolder> voteEnded = io.reactivex.subjects.PublishSubject.create();
  private io.reactivex.subjects.PublishSubject<TextEvent> deletedMessages = io.reactivex.subjects.PublishSubject.create();
  private io.reactivex.subjects.PublishSubject<TrackDeletedEvent> deletedTracks = io.reactivex.subjects.PublishSubject.create();
  private io.reactivex.subjects.PublishSubject<ReasonKind> users = io.reactivex.subjects.PublishSubject.create();
  /**
   * Its current person id decides isMine flags and whether an Adjustment is attached.
   */
  private PersonInfoCache userInfo;

  public ChatViewModel(PersonInfoCache userInfo) {
    this.userInfo = userInfo;
  }

  /**
   * Kinds outside 1 to 4 match no case and publish nothing. Each cast relies on the kind value
   * agreeing with the concrete class; otherwise a ClassCastException escapes to the caller.
   */
  public void handleEvent(Node node) {
    int kind = node.kind();
    switch (kind) {
      case 4:
        PermissionNode permission = (PermissionNode) node;
        PermissionSet set = permission.getSet();
        configs.onNext(set);
        PermissionEntry entry = permission.getEntry();
        chatConfigs.onNext(entry);
        ReasonKind reason = permission.getReason();
        users.onNext(reason);
        break;
      case 2:
        RecordNode voteRecord = (RecordNode) node;
        // toChatMessage yields a value only for config kind 1, so only proposals reach messages
        // here.
        LiveSetEvent event = toChatMessage(voteRecord);
        if (event != null) messages.onNext(event);
        // Config kind 1 has no case here, so a proposal is published only as a chat message, while
        // kinds 2 to 8 publish only to their own streams.
        switch (voteRecord.getConfig().getKind()) {
          case 2:
            TrackVoteEvent voteTrack = (TrackVoteEvent) voteRecord.getConfig();
            TimeRange voteState = toTrackState(voteTrack);
            voteStates.onNext(voteState);
            break;
          case 3:
            TrackDeletedEvent deletedEvent = (TrackDeletedEvent) voteRecord.getConfig();
            deletedTracks.onNext(deletedEvent);
            break;
          case 4:
            TextEvent messageEvent = (TextEvent) voteRecord.getConfig();
            deletedMessages.onNext(messageEvent);
            break;
          case 5:
            EndedLiveSetHolder track = toTrackVoteEnded((StateEvent) voteRecord.getConfig());
            voteEnded.onNext(track);
            break;
          case 6:
            TrackEvent slowModeEvent = (TrackEvent) voteRecord.getConfig();
            Span intervals = slowModeEvent.getTrack();
            slowModeIntervals.onNext(intervals);
            break;
          case 7:
            ServiceStateEvent serviceStateEvent = (ServiceStateEvent) voteRecord.getConfig();
            ServiceCode stateEvent = serviceStateEvent.getState();
            // Only service code 1 is handled; any other code publishes nothing.
            switch (stateEvent.getCode()) {
              case 1:
                TimedServiceCode serviceCode = (TimedServiceCode) stateEvent;
                // Combines the record's own creation timestamp with the start time, end time and
                // payload carried by the timed service code.
                TrackSegment segment = new TrackSegment(
                    voteRecord.getRecord().getTimestamp(),
                    serviceCode.getStartTime(),
                    serviceCode.getEndTime(),
                    serviceCode.getPayload());
                permissionStates.onNext(segment);
                break;
            }
            break;
          case 8:
            PermissionsChangedEvent changedEvent = (PermissionsChangedEvent) voteRecord.getConfig();
            // Shares the configs stream with kind-4 nodes, so subscribers see the latest set from
            // either source.
            configs.onNext(changedEvent.getPermissions());
            break;
          default:
            break;
        }
        break;
      case 1:
        messages.onNext(toUserEntry((FlagNode) node));
        break;
      case 3:
        ListNode listNode = (ListNode) node;
        List<Node> children = listNode.getChildren();
        // Children of any kind other than 1 or 2 are dropped before sorting.
        List<Node> sync = new ArrayList<>();
        for (Node child : children) {
          if (child.kind() == 1)
            sync.add((FlagNode) child);
          else if (child.kind() == 2)
            sync.add((RecordNode) child);
        }
        // replay the snapshot in ascending order of each message's value
        Collections.sort(
            sync,
            new Comparator() {
              @Override
              public int compare(Object o1, Object o2) {
                return compareValues((ValueNode) o1, (ValueNode) o2);
              }

              public int compareValues(ValueNode a, ValueNode b) {
                long aTs = a.getValue();
                long bTs = b.getValue();
                // Compares explicitly instead of subtracting, so large longs cannot overflow; 5
                // against 9 gives -1. The raw Comparator casts both sides to ValueNode, so every
                // kept node must be one, and Collections.sort is stable, so equal values keep
                // their snapshot order.
                return aTs < bTs ? -1 : (aTs == bTs ? 0 : 1);
              }
            });

        // Keyed by tag, so a later entry with the same tag replaces an earlier one. A LinkedHashMap
        // keeps insertion order, so the published list follows the sorted order.
        Map<String, LiveSetEvent> index = new LinkedHashMap<>();
        // track id -> id of the message that proposed the track
        androidx.collection.LongSparseArray<String> voteForUsers = new androidx.collection.LongSparseArray<>();
        // Entries are processed in sorted order, so a deletion only removes a proposal that sorted
        // before it; a proposal sorting after its deletion stays in the timeline.
        for (Node child : sync) {
          if (child.kind() == 1) {
            FlagNode flag = (FlagNode) child;
            ItemEvent processed = toUserEntry(flag);
            // Stored under its tag, replacing any earlier entry with the same tag.
            index.put(processed.getTag(), processed);
          } else if (child.kind() == 2) {
            RecordNode record = (RecordNode) child;
            final Event voteEvent = record.getConfig();
            LiveSetEvent processed = toChatMessage(record);
            if (processed != null) {
              index.put(processed.getTag(), processed);
            }
            if (voteEvent.getKind() == 1) {
              TimedEvent timedEvent = (TimedEvent) voteEvent;
              // Keys the proposing record's name by the event's start time; the deletion branch
              // below looks it up by track id.
              voteForUsers.put(timedEvent.getStartTime(), record.getRecord().getName());
            }
            if (voteEvent.getKind() == 3) {
              TrackDeletedEvent deletedEvent = (TrackDeletedEvent) voteEvent;
              // A deletion with no remembered proposer gets null and removes nothing.
              String username = voteForUsers.get(deletedEvent.getTrackId());
              if (username != null)
                index.remove(username);
            }
          }
        }
        // Copies the surviving map values, in insertion order, into the list that replaces the
        // whole timeline for subscribers.
        List<LiveSetEvent> timeline = new ArrayList<>(index.values());
        messageList.onNext(timeline);
        break;
    }
  }

  public Observable<TextEvent> getDeletedMessages() {
    // hide() wraps the subject so callers can subscribe but cannot cast it back and emit; the
    // other getters follow the same pattern.
    return deletedMessages.hide();
  }

  public Observable<TrackDeletedEvent> getDeletedTracks() {
    return deletedTracks.hide();
  }

  public Observable<LiveSetEvent> getMessages() {
    return messages.hide();
  }

  public Observable<List<LiveSetEvent>> getMessageList() {
    return messageList.hide();
  }

  public Observable<TimeRange> getVoteStates() {
    return voteStates.hide();
  }

  public Observable<PermissionSet> getConfigs() {
    return configs.hide();
  }

  public Observable<PermissionEntry> getChatConfigs() {
    return chatConfigs.hide();
  }

  public Observable<ReasonKind> getUsers() {
    return users.hide();
  }

  public Observable<Span> getSlowModeIntervals() {
    return slowModeIntervals.hide();
  }

  /**
   * Package-private, unlike the getters above, so only code in this package can observe ended
   * votes and service segments.
   */
  Observable<EndedLiveSetHolder> getVoteEnded() {
    return voteEnded.hide();
  }

  Observable<TrackSegment> getPermissionStates() {
    return permissionStates.hide();
  }

  /**
   * Uses the record name and timestamp as identity and time, the config name as text and the rule
   * as sender, with a fixed false flag; isMine is true when the cached person id equals the rule
   * id, e.g. person 42 and rule id 42.
   */
  private ItemEvent toUserEntry(FlagNode node) {
    return new ItemEvent(
        node.getRecord().getName(),
        node.getRecord().getTimestamp(),
        node.getConfig().getName(),
        node.getRule(),
        false,
        userInfo.getPersonInfo().getId() == node.getRule().getId());
  }

  /**
   * Converts only proposal records (config kind 1) and returns null for every other kind. A new
   * proposal starts at counts 1 and 0; when the current person proposed it, an Adjustment of 1
   * with no holder is attached and isMine is set.
   */
  private LiveSetEvent toChatMessage(RecordNode message) {
    final int kind = message.getConfig().getKind();
    switch (kind) {
      case 1:
        TimedEvent event = (TimedEvent) message.getConfig();
        ProposedTrack voteData = toVoteData(event);
        boolean isMine;
        Adjustment adjustment;
        TrackSession session;
        if (userInfo.getPersonInfo().getId() == voteData.getProposedBy()) {
          adjustment = new Adjustment(1, null);
          isMine = true;
        } else {
          isMine = false;
          adjustment = null;
        }
        TimeRange timeRange = new TimeRange(
            voteData.getTrack().getMediaId(), 1, 0, adjustment, message.getRecord().getTimestamp());
        session = new TrackSession(
            voteData.getTrack(),
            voteData.getProposedBy(),
            voteData.isPlaceholder(),
            timeRange,
            isMine,
            event.getEndTime(),
            -1L);

        return new SessionEvent(
            message.getRecord().getName(),
            message.getRecord().getTimestamp(),
            event.getSource(),
            session,
            isMine);
      default:
        return null;
    }
  }

  private EndedLiveSetHolder toTrackVoteEnded(StateEvent endEvent) {
    return new EndedLiveSetHolder(endEvent.getWrapped());
  }

  private ProposedTrack toVoteData(TimedEvent event) {
    return new ProposedTrack(
        event.getStartTime(), event.getSource().getId(), event.getEndTime());
  }

  /**
   * The Adjustment with the vote value and holder is attached only when the vote came from the
   * current person, e.g. person 7 voting 1 yields Adjustment(1, holder); votes from others carry
   * null.
   */
  private TimeRange toTrackState(TrackVoteEvent track) {
    Adjustment adjustment;
    if (userInfo.getPersonInfo().getId() == track.getUserId()) {
      adjustment = new Adjustment(track.getVote(), track.getHolder());
    } else {
      adjustment = null;
    }
    return new TimeRange(
        track.getTrackId(), track.getPositive(), track.getNegative(), adjustment, track.getTimestamp());
  }
}
