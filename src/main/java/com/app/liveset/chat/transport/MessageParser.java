/*
 * Parses each incoming socket text into a Node by reading its top-level type field. "snapshot"
 * becomes a ListNode of recursively parsed children, "connectConfig" a PermissionNode and "user" a
 * FlagNode; any other type becomes a RecordNode whose Event is read from a JSON string nested in
 * payload.blob. Parse failures are caught and turned into a NullNode, so convert does not throw
 * for malformed input. Nested JSON strings are parsed a second time with the shared JsonParser,
 * while the injected deserializer and Gson map the few embedded objects that become classes.
 */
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
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class MessageParser implements MessageConverter<Node> {
  /**
   * Shared for top-level frames and for the JSON strings nested in metadata and blob fields.
   */
  private JsonParser parser = new JsonParser();
  private MessageDeserializer deserializer;
  private Gson gson;

  public MessageParser(MessageDeserializer deserializer, Gson gson) {
    this.deserializer = deserializer;
    this.gson = gson;
  }

  @Override
  public Node convert(String data) {
    return parse(data);
  }


  /**
   * The catch here covers text that is not valid JSON; structural errors are caught in
   * parseElement, so callers receive a NullNode instead of an exception.
   */
  public Node parse(String data) {
    try {
      return parseElement(parser.parse(data));
    } catch (Exception e) {
      return new NullNode();
    }
  }

  /**
   * Called recursively for snapshot entries, so one malformed entry becomes a NullNode child while
   * the rest of the list survives. A missing type field makes get return null, and the resulting
   * exception also yields a NullNode.
   */
  private Node parseElement(JsonElement element) {
    try {
      JsonObject wrapped = element.getAsJsonObject();
      String type = wrapped.get("type").getAsString();
      if (type.equals("snapshot")) {
        JsonArray messages = wrapped.get("messages").getAsJsonArray();
        List<Node> children = new ArrayList<>();
        for (JsonElement message : messages) {
          Node child = parseElement(message);
          children.add(child);
        }
        return new ListNode(children);
      } else if (type.equals("connectConfig")) {
        // Needs userConfig with its awaitFor object and yourUser, plus chatConfig.slowModeSetup;
        // if any is missing, the whole permission node becomes a NullNode.
        JsonObject userConfig = wrapped.get("userConfig").getAsJsonObject();
        ParsedPermissions parsed = ParsedPermissions.parse(userConfig);
        JsonObject serviceConfig = userConfig.get("awaitFor").getAsJsonObject();
        Bounds bounds = parseSlowModeSetup(serviceConfig);
        JsonObject sessionConfig = wrapped.get("chatConfig").getAsJsonObject();
        JsonObject intervalRoot = sessionConfig.get("slowModeSetup").getAsJsonObject();
        Span span = parseSlowModeConfig(intervalRoot);
        ReasonKind userEntry = parseYourUser(userConfig);
        PermissionEntry entry = new PermissionEntry(bounds, span);
        return new PermissionNode(parsed, entry, userEntry);
      } else {
        // Every other type needs a header, whose id and created value become the node's record.
        ProposalRecord info = parseHeader(wrapped);
        if (info == null) {
          return new NullNode();
        }
        // Only user text messages carry a sender and payload.message at this level; every
        // remaining type is read from the payload blob.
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

  /**
   * Used for top-level senders and for the sender inside a trackPropose blob. id and name are
   * required; avatar becomes null when absent or JSON null.
   */
  private ChatUserInfo parseUser(JsonObject wrapped) {
    JsonObject sender = wrapped.get("sender").getAsJsonObject();
    long userId = sender.get("id").getAsLong();
    String userName = sender.get("name").getAsString();
    JsonElement avatarElement = sender.get("avatar");
    String avatar = (avatarElement == null || avatarElement.isJsonNull()) ? null : avatarElement.getAsString();
    int type = getUserType(sender);
    return new ChatUserInfo(userId, userName, avatar, type);
  }

  // the metadata field holds a JSON string; role value 100 maps to type 0, anything else to 1
  private int getUserType(JsonObject sender) {
    String metadata;
    JsonElement metadataElement = sender.get("metadata");
    if (metadataElement != null && !metadataElement.isJsonNull()) {
      metadata = metadataElement.getAsString();
      // The metadata string must itself hold a JSON object; otherwise the exception reaches
      // parseElement and the whole message becomes a NullNode. Absent metadata, a missing role or
      // a missing value all give 1.
      JsonElement roleElement = parser.parse(metadata).getAsJsonObject().get("role");
      if (roleElement != null) {
        JsonObject role = roleElement.getAsJsonObject();
        JsonElement valueElement = role.get("value");
        if (valueElement != null && valueElement.getAsInt() == 100) {
          return 0;
        }
      }
    }
    return 1;
  }

  private ProposalRecord parseHeader(JsonObject wrapped) {
    JsonObject header = wrapped.get("header").getAsJsonObject();
    if (header != null) {
      String id = header.get("id").getAsString();
      long timestamp = header.get("created").getAsLong();
      return new ProposalRecord(id, timestamp);
    }
    return null;
  }

  /**
   * payload.blob holds JSON as a string, so it is parsed again and its type chooses the Event.
   * Unknown types, and messageBlocked reasons other than slowMode, fall through to the NullEvent
   * at the end.
   */
  private Event parsePayload(JsonObject wrapped) {
    JsonObject payload = wrapped.get("payload").getAsJsonObject();
    if (payload != null) {
      String blobData = payload.get("blob").getAsString();
      JsonObject blob = parser.parse(blobData).getAsJsonObject();
      String type = blob.get("type").getAsString();
      switch (type) {
        case "trackPropose":
          long trackId = blob.get("trackId").getAsLong();
          long duration = blob.get("timestamp").getAsLong();
          // The proposer comes from the blob's own sender object, not the outer message.
          ChatUserInfo user = parseUser(blob);
          return new TimedEvent(trackId, user, duration);
        case "trackVote":
          trackId = blob.get("trackId").getAsLong();
          int trackNegative = blob.get("resultNegative").getAsInt();
          int trackPositive = blob.get("resultPositive").getAsInt();
          long userId = blob.get("sender").getAsJsonObject().get("id").getAsLong();
          long timestamp = blob.get("timestamp").getAsLong();
          int result = blob.get("vote").getAsInt();

          // Read from payload rather than blob, and optional; it is itself a JSON string mapped to
          // ProposeFlag through Gson.
          JsonElement metadataElement = payload.get("metadata");
          LiveSetHolder proposal = null;
          if (metadataElement != null) {
            try {
              String flagData = metadataElement.getAsString();
              JsonObject flagObj = parser.parse(flagData).getAsJsonObject();
              ProposeFlag flag = gson.fromJson(flagObj, ProposeFlag.class);
              if (flag != null)
                proposal = new LiveSetHolder(flag);
            } catch (Throwable t) {
              // unreadable metadata leaves the vote without a proposal
            }
          }
          return new TrackVoteEvent(trackId, trackPositive, trackNegative, result, userId, timestamp, proposal);
        case "trackVoteEnded":
          // Takes the record from the enclosing message header, so the StateEvent carries the same
          // id and time as its RecordNode.
          ProposalRecord record = parseHeader(wrapped);
          if (record != null)
            return new StateEvent(record);
          else
            return new NullEvent();
        case "messageDeleted":
          String messageId = blob.get("id").getAsString();
          return new TextEvent(messageId);
        case "trackDeleted":
          long trackDeleteId = blob.get("trackId").getAsLong();
          long deleteTimestamp = blob.get("timestamp").getAsLong();
          return new TrackDeletedEvent(trackDeleteId, deleteTimestamp);
        case "slowModeChanged":
          Span slowModeConfig = parseSlowModeConfig(blob);
          return new TrackEvent(slowModeConfig);
        case "permissionsChanged":
          ParsedPermissions permissions = ParsedPermissions.parse(blob);
          return new PermissionsChangedEvent(permissions);
        case "messageBlocked":
          JsonObject blockedReason = blob.get("reason").getAsJsonObject();
          String reasonType = blockedReason.get("type").getAsString();
          switch (reasonType) {
            case "slowMode":
              long until = blockedReason.get("until").getAsLong();
              long interval = blockedReason.get("interval").getAsLong();
              JsonObject payloadSource = blockedReason.get("payload").getAsJsonObject();
              // The blocked message's payload is mapped back to a ServiceMessage; interval is
              // passed before until to the TimedServiceCode constructor.
              ServiceMessage message = deserializer.deserialize(payloadSource);
              TimedServiceCode serviceCode = new TimedServiceCode(interval, until, message);
              return new ServiceStateEvent(serviceCode);
          }
      }
    }
    return new NullEvent();
  }

  /**
   * Pairs payload.message with a fresh ProposalMarker; a missing field throws and the node becomes
   * a NullNode.
   */
  private NamedEntry parseTextMessage(JsonObject wrapped) {
    String message = wrapped.get("payload").getAsJsonObject().get("message").getAsString();
    return new NamedEntry(message, new ProposalMarker());
  }

  /**
   * Shared by connectConfig's chatConfig.slowModeSetup and the slowModeChanged blob, which use the
   * same two millisecond keys.
   */
  private Span parseSlowModeConfig(JsonObject blob) {
    long payloadLong = blob.get("messagesIntervalInMillis").getAsLong();
    long vipEnabled = blob.get("serviceIntervalInMillis").getAsLong();
    return new Span(payloadLong, vipEnabled);
  }


  /**
   * An authorized user gives a CodedReason with a numeric id and a name that defaults to an empty
   * string when absent; any other type gives a MessageReason holding the id read as a string.
   */
  private ReasonKind parseYourUser(JsonObject data) {
    JsonObject yourUser = data.get("yourUser").getAsJsonObject();
    String userType = yourUser.get("type").getAsString();
    if (userType.equals("authorized")) {
      long userId = yourUser.get("id").getAsLong();
      JsonElement nameElement = yourUser.get("name");
      String name = nameElement != null ? nameElement.getAsString() : "";
      return new CodedReason(userId, name);
    } else {
      String message = yourUser.get("id").getAsString();
      return new MessageReason(message);
    }
  }

  /**
   * Maps the awaitFor message and service intervals to Bounds min and max respectively.
   */
  private Bounds parseSlowModeSetup(JsonObject entry) {
    long min = entry.get("slowModeMessageInMillis").getAsLong();
    long max = entry.get("slowModeServiceInMillis").getAsLong();
    return new Bounds.Builder().setMin(min).setMax(max).build();
  }
}
