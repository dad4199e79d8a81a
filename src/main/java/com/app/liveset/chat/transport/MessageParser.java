package com.app.liveset.chat.transport;

import com.app.liveset.chat.MessageDeserializer;
import com.app.liveset.proposal.ChatUserInfo;
import com.app.liveset.proposal.ProposalMarker;
import com.app.liveset.proposal.ProposalRecord;
import com.app.liveset.proposal.ProposeFlag;
import com.app.liveset.proposal.node.FlagNode;
import com.app.liveset.proposal.node.ListNode;
import com.app.liveset.proposal.node.Node;
import com.app.liveset.proposal.node.NullNode;
import com.app.liveset.proposal.node.RecordNode;
import com.app.liveset.proposal.node.permission.Bounds;
import com.app.liveset.proposal.node.permission.ParsedPermissions;
import com.app.liveset.proposal.node.permission.PermissionEntry;
import com.app.liveset.proposal.node.permission.PermissionNode;
import com.app.liveset.proposal.node.permission.timing.Span;
import com.app.liveset.proposal.node.permission.reason.CodedReason;
import com.app.liveset.proposal.node.permission.reason.MessageReason;
import com.app.liveset.proposal.node.permission.reason.ReasonKind;
import com.app.liveset.event.Event;
import com.app.liveset.event.NamedEntry;
import com.app.liveset.event.NullEvent;
import com.app.liveset.chat.transport.model.node.event.PermissionsChangedEvent;
import com.app.liveset.event.StateEvent;
import com.app.liveset.event.TextEvent;
import com.app.liveset.event.TimedEvent;
import com.app.liveset.chat.transport.model.node.event.TrackDeletedEvent;
import com.app.liveset.event.TrackEvent;
import com.app.liveset.chat.transport.model.node.event.TrackVoteEvent;
import com.app.liveset.event.service.ServiceStateEvent;
import com.app.liveset.event.service.TimedServiceCode;
import com.app.liveset.message.ServiceMessage;
import com.app.liveset.data.LiveSetHolder;
import com.google.b.f;
import com.google.b.i;
import com.google.b.l;
import com.google.b.o;
import com.google.b.q;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns one text frame into a Node tree. Any Exception during parsing yields a NullNode instead,
 * so one bad frame does not break the stream.
 */
public class MessageParser implements MessageConverter<Node> {
  private q parser = new q();
  private MessageDeserializer deserializer;
  private f gson;

  public MessageParser(MessageDeserializer deserializer, f gson) {
    this.deserializer = deserializer;
    this.gson = gson;
  }

  @Override
  public Node convert(String data) {
    return parse(data);
  }


  public Node parse(String data) {
    try {
      return parseElement(parser.a(data));
    } catch (Exception e) {
      return new NullNode();
    }
  }

  /**
   * The "type" field picks the node: "snapshot" recurses into each message, "connectConfig" builds
   * permissions, "user" builds a FlagNode, and anything else builds a RecordNode from the payload.
   */
  private Node parseElement(l element) {
    try {
      o wrapped = element.k();
      String type = wrapped.b("type").b();
      if (type.equals("snapshot")) {
        i messages = wrapped.b("messages").l();
        List<Node> children = new ArrayList<>();
        for (l message : messages) {
          // A bad entry becomes a NullNode in place rather than failing the whole snapshot. The
          // view model skips such entries.
          Node child = parseElement(message);
          children.add(child);
        }
        return new ListNode(children);
      } else if (type.equals("connectConfig")) {
        o userConfig = wrapped.b("userConfig").k();
        ParsedPermissions parsed = ParsedPermissions.parse(userConfig);
        // "awaitFor" lies inside userConfig, while "slowModeSetup" lies inside chatConfig.
        o serviceConfig = userConfig.b("awaitFor").k();
        Bounds bounds = parseSlowModeSetup(serviceConfig);
        o sessionConfig = wrapped.b("chatConfig").k();
        o intervalRoot = sessionConfig.b("slowModeSetup").k();
        Span span = parseSlowModeConfig(intervalRoot);
        ReasonKind userEntry = parseYourUser(userConfig);
        PermissionEntry entry = new PermissionEntry(bounds, span);
        return new PermissionNode(parsed, entry, userEntry);
      } else {
        // A message without a header becomes a NullNode.
        ProposalRecord info = parseHeader(wrapped);
        if (info == null) {
          return new NullNode();
        }
        if (type.equals("user")) {
          ChatUserInfo user = parseUser(wrapped);
          NamedEntry message = parseTextMessage(wrapped);
          return new FlagNode(info, user, message);
        } else {
          Event config = parsePayload(wrapped);
          return new RecordNode(info, config);
        }
      }
    } catch (Exception e) {
      return new NullNode();
    }
  }

  private ChatUserInfo parseUser(o wrapped) {
    o sender = wrapped.b("sender").k();
    long userId = sender.b("id").d();
    String userName = sender.b("name").b();
    l avatarElement = sender.b("avatar");
    // A missing or JSON-null avatar becomes null.
    String avatar = (avatarElement == null || avatarElement.j()) ? null : avatarElement.b();
    int type = getUserType(sender);
    return new ChatUserInfo(userId, userName, avatar, type);
  }

  // the metadata field holds a JSON string; role value 100 maps to type 0, anything else to 1
  private int getUserType(o sender) {
    String metadata;
    l metadataElement = sender.b("metadata");
    if (metadataElement != null) {
      metadata = metadataElement.b();
      // Metadata is a JSON string that is parsed a second time. A malformed string throws up to
      // parseElement and turns the whole message into a NullNode.
      l roleElement = parser.a(metadata).k().b("role");
      if (roleElement != null) {
        o role = roleElement.k();
        l valueElement = role.b("value");
        if (valueElement != null && valueElement.e() == 100) {
          return 0;
        }
      }
    }
    return 1;
  }

  private ProposalRecord parseHeader(o wrapped) {
    o header = wrapped.b("header").k();
    if (header != null) {
      String id = header.b("id").b();
      long timestamp = header.b("created").d();
      ProposalRecord proposalRecord = new ProposalRecord(id, timestamp);
      return proposalRecord;
    }
    return null;
  }

  private Event parsePayload(o wrapped) {
    o payload = wrapped.b("payload").k();
    if (payload != null) {
      // The blob is a JSON string nested in the payload, so it is parsed separately. Its own
      // "type" picks the event.
      String blobData = payload.b("blob").b();
      o blob = parser.a(blobData).k();
      String type = blob.b("type").b();
      switch (type) {
        case "trackPropose":
          long trackId = blob.b("trackId").d();
          long duration = blob.b("timestamp").d();
          ChatUserInfo user = parseUser(blob);
          return new TimedEvent(trackId, user, duration);
        case "trackVote":
          trackId = blob.b("trackId").d();
          int trackNegative = blob.b("resultNegative").e();
          int trackPositive = blob.b("resultPositive").e();
          // The voter id is read straight from "sender", not through parseUser.
          long userId = blob.b("sender").k().b("id").d();
          long timestamp = blob.b("timestamp").d();
          int result = blob.b("vote").e();

          // Metadata comes from the outer payload, not from the blob.
          l metadataElement = payload.b("metadata");
          LiveSetHolder proposal = null;
          if (metadataElement != null) {
            // Any Throwable here is caught, so the vote still goes through, just without a
            // proposal.
            try {
              String flagData = metadataElement.b();
              o flagObj = parser.a(flagData).k();
              ProposeFlag flag = gson.a(flagObj, ProposeFlag.class);
              if (flag != null)
                proposal = new LiveSetHolder(flag);
            } catch (Throwable t) {
              // unreadable metadata leaves the vote without a proposal
            }
          }
          return new TrackVoteEvent(trackId, trackPositive, trackNegative, result, userId, timestamp, proposal);
        case "trackVoteEnded":
          // The ended event uses the outer message header, not the blob.
          ProposalRecord record = parseHeader(wrapped);
          if (record != null)
            return new StateEvent(record);
          else
            return new NullEvent();
        case "messageDeleted":
          String messageId = blob.b("id").b();
          return new TextEvent(messageId);
        case "trackDeleted":
          long trackDeleteId = blob.b("trackId").d();
          long deleteTimestamp = blob.b("timestamp").d();
          return new TrackDeletedEvent(trackDeleteId, deleteTimestamp);
        case "slowModeChanged":
          Span slowModeConfig = parseSlowModeConfig(blob);
          return new TrackEvent(slowModeConfig);
        case "permissionsChanged":
          ParsedPermissions permissions = ParsedPermissions.parse(blob);
          return new PermissionsChangedEvent(permissions);
        case "messageBlocked":
          o blockedReason = blob.b("reason").k();
          String reasonType = blockedReason.b("type").b();
          // Only the "slowMode" reason is handled. Other reasons fall through to NullEvent.
          switch (reasonType) {
            case "slowMode":
              long until = blockedReason.b("until").d();
              long interval = blockedReason.b("interval").d();
              o payloadSource = blockedReason.b("payload").k();
              ServiceMessage message = deserializer.deserialize(payloadSource);
              TimedServiceCode serviceCode = new TimedServiceCode(interval, until, message);
              return new ServiceStateEvent(serviceCode);
          }
      }
    }
    // A missing payload, an unknown blob type and an unhandled block reason all end here.
    return new NullEvent();
  }

  private NamedEntry parseTextMessage(o wrapped) {
    String message = wrapped.b("payload").k().b("message").b();
    return new NamedEntry(message, new ProposalMarker());
  }

  private Span parseSlowModeConfig(o blob) {
    // The message interval comes first and the service interval second, both in milliseconds.
    long payloadLong = blob.b("messagesIntervalInMillis").d();
    long vipEnabled = blob.b("serviceIntervalInMillis").d();
    return new Span(payloadLong, vipEnabled);
  }


  private ReasonKind parseYourUser(o data) {
    o yourUser = data.b("yourUser").k();
    String userType = yourUser.b("type").b();
    // Only "authorized" users carry a numeric id and a name, and a missing name becomes "". For
    // any other type, the id is read as a string.
    if (userType.equals("authorized")) {
      long userId = yourUser.b("id").d();
      l nameElement = yourUser.b("name");
      String name = nameElement != null ? nameElement.b() : "";
      return new CodedReason(userId, name);
    } else {
      String message = yourUser.b("id").b();
      return new MessageReason(message);
    }
  }

  /**
   * The message interval becomes min and the service interval becomes max.
   */
  private Bounds parseSlowModeSetup(o entry) {
    long min = entry.b("slowModeMessageInMillis").d();
    long max = entry.b("slowModeServiceInMillis").d();
    return new Bounds.Builder().setMin(min).setMax(max).build();
  }
}
