package com.app.liveset;

import static org.junit.Assert.*;

import com.app.liveset.chat.transport.GsonSerializer;
import com.app.liveset.chat.transport.MessageParser;
import com.app.liveset.chat.transport.model.node.event.TrackVoteEvent;
import com.app.liveset.event.TimedEvent;
import com.app.liveset.event.service.ServiceStateEvent;
import com.app.liveset.event.service.TimedServiceCode;
import com.app.liveset.message.ServiceMessage;
import com.app.liveset.message.TextMessage;
import com.app.liveset.message.TrackMessageAdapter;
import com.app.liveset.message.TrackProposal;
import com.app.liveset.message.TrackVote;
import com.app.liveset.proposal.ProposeFlag;
import com.app.liveset.proposal.ProposeFlagAdapter;
import com.app.liveset.proposal.node.FlagNode;
import com.app.liveset.proposal.node.ListNode;
import com.app.liveset.proposal.node.Node;
import com.app.liveset.proposal.node.RecordNode;
import com.app.liveset.proposal.node.permission.PermissionNode;
import com.app.liveset.proposal.node.permission.check.ConditionalGrant;
import com.app.liveset.proposal.node.permission.reason.CodedReason;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/** The chat's frames: what MessageParser reads and what the serializer writes. */
public class ChatMessagesTest {

  private final Gson gson = new GsonBuilder()
      .registerTypeAdapter(ServiceMessage.class, new TrackMessageAdapter())
      .registerTypeAdapter(TextMessage.class, new TrackMessageAdapter())
      .registerTypeAdapter(TrackVote.class, new TrackMessageAdapter())
      .registerTypeAdapter(TrackProposal.class, new TrackMessageAdapter())
      .registerTypeAdapter(ProposeFlag.class, new ProposeFlagAdapter())
      .create();
  private final GsonSerializer serializer = new GsonSerializer(gson);
  private final MessageParser parser = new MessageParser(serializer,
      new GsonBuilder().registerTypeAdapter(ProposeFlag.class, new ProposeFlagAdapter()).create());

  private static final String SENDER =
      "{\"id\":7,\"name\":\"Ann\",\"avatar\":null,\"metadata\":\"{\\\"role\\\":{\\\"value\\\":100}}\"}";

  @Test
  public void connectConfigGivesPermissionsSlowModeAndTheUser() {
    Node node = parser.parse("{\"type\":\"connectConfig\",\"userConfig\":{\"permissions\":{"
        + "\"sendMessage\":{\"permission\":true},"
        + "\"sendService\":{\"permission\":false,\"reason\":{\"type\":\"forbidden\"}}},"
        + "\"awaitFor\":{\"slowModeMessageInMillis\":0,\"slowModeServiceInMillis\":3000},"
        + "\"yourUser\":{\"type\":\"authorized\",\"id\":7,\"name\":\"Ann\"}},"
        + "\"chatConfig\":{\"slowModeSetup\":{\"messagesIntervalInMillis\":2000,\"serviceIntervalInMillis\":5000}}}");

    PermissionNode permissions = (PermissionNode) node;
    assertTrue(permissions.getSet().getMessageCheck().isGranted());
    assertEquals(0, ((ConditionalGrant) permissions.getSet().getServiceCheck()).getStatus());
    assertEquals(3000, permissions.getEntry().getBounds().getMax());
    assertEquals(2000, permissions.getEntry().getReason().getLow());
    assertEquals(5000, permissions.getEntry().getReason().getHigh());
    assertEquals(7, ((CodedReason) permissions.getReason()).getDeadline());
  }

  @Test
  public void aSnapshotKeepsUserMessagesAndTheSenderRole() {
    Node node = parser.parse("{\"type\":\"snapshot\",\"messages\":[{\"type\":\"user\","
        + "\"header\":{\"id\":\"501-1\",\"created\":10},\"sender\":" + SENDER + ","
        + "\"payload\":{\"message\":\"hello\"}}, {\"type\":\"user\"}]}");

    ListNode list = (ListNode) node;
    FlagNode message = (FlagNode) list.getChildren().get(0);
    assertEquals("hello", message.getConfig().getName());
    assertEquals(0, message.getRule().getRole());
    assertNull(message.getRule().getAvatarUrl());
    assertEquals(-1, list.getChildren().get(1).kind());
  }

  @Test
  public void aVoteCarriesTheCountsTheVoterAndTheProposalFlag() {
    String blob = "{\"type\":\"trackVote\",\"trackId\":1003,\"resultNegative\":1,\"resultPositive\":4,"
        + "\"sender\":{\"id\":7},\"timestamp\":20,\"vote\":1}";
    RecordNode node = (RecordNode) parser.parse(service(blob, "{\"byUserPropose\":true}"));

    TrackVoteEvent vote = (TrackVoteEvent) node.getConfig();
    assertEquals(1003, vote.getTrackId());
    assertEquals(4, vote.getPositive());
    assertEquals(1, vote.getNegative());
    assertEquals(7, vote.getUserId());
    assertTrue(vote.getHolder().getLiveSet().getByUserPropose());
  }

  @Test
  public void aProposalNamesItsTrackAndSender() {
    String blob = "{\"type\":\"trackPropose\",\"trackId\":1010,\"timestamp\":30,\"sender\":" + SENDER + "}";
    TimedEvent proposal = (TimedEvent) ((RecordNode) parser.parse(service(blob, null))).getConfig();

    assertEquals(1010, proposal.getStartTime());
    assertEquals(7, proposal.getSource().getId());
  }

  @Test
  public void aBlockedMessageGivesBackWhatWasSentAndTheWait() {
    String blob = "{\"type\":\"messageBlocked\",\"reason\":{\"type\":\"slowMode\",\"until\":9000,"
        + "\"interval\":5000,\"payload\":{\"type\":\"service\",\"blob\":{\"type\":\"trackVote\","
        + "\"trackId\":1003,\"isPositive\":false}}}}";
    ServiceStateEvent event = (ServiceStateEvent) ((RecordNode) parser.parse(service(blob, null))).getConfig();

    TimedServiceCode code = (TimedServiceCode) event.getState();
    TrackVote vote = (TrackVote) code.getPayload();
    assertEquals(1003, vote.getTrackId());
    assertFalse(vote.isPositive());
  }

  @Test
  public void unreadableFramesBecomeNullNodes() {
    assertEquals(-1, parser.parse("not json").kind());
    assertEquals(-1, parser.parse("{\"type\":\"user\",\"payload\":{}}").kind());
    assertEquals(-1, parser.parse("{\"type\":\"user\",\"header\":{\"id\":\"x\",\"created\":1},"
        + "\"sender\":{\"id\":1,\"name\":\"a\",\"metadata\":\"{broken\"},\"payload\":{\"message\":\"m\"}}").kind());
  }

  @Test
  public void outgoingFramesAreTheShapesTheChatReads() {
    JsonObject text = parse(serializer.serialize(new TextMessage("hi")));
    assertEquals("message", text.get("type").getAsString());
    assertEquals("hi", text.get("message").getAsString());

    JsonObject vote = parse(serializer.serialize(new TrackVote(1003, true)));
    assertEquals("service", vote.get("type").getAsString());
    JsonObject voteBlob = parse(vote.get("blob").getAsString());
    assertEquals("trackVote", voteBlob.get("type").getAsString());
    assertTrue(voteBlob.get("isPositive").getAsBoolean());

    JsonObject proposal = parse(serializer.serialize(new TrackProposal(1010)));
    assertEquals(1010, parse(proposal.get("blob").getAsString()).get("trackId").getAsLong());
    assertTrue(parse(proposal.get("metadata").getAsString()).get("byUserPropose").getAsBoolean());
  }

  private static String service(String blob, String metadata) {
    JsonObject payload = new JsonObject();
    payload.addProperty("blob", blob);
    if (metadata != null) payload.addProperty("metadata", metadata);
    JsonObject header = new JsonObject();
    header.addProperty("id", "501-2");
    header.addProperty("created", 40);
    JsonObject frame = new JsonObject();
    frame.addProperty("type", "service");
    frame.add("header", header);
    frame.add("payload", payload);
    return frame.toString();
  }

  private static JsonObject parse(String json) {
    return new JsonParser().parse(json).getAsJsonObject();
  }
}
