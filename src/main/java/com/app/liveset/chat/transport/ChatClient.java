package com.app.liveset.chat.transport;

import b.a.n;

import com.app.liveset.proposal.node.Node;
import com.app.liveset.message.TextMessage;
import com.app.liveset.message.TypedMessage;
import com.app.liveset.state.PlayerState;

import okhttp3.ab;
import okhttp3.y;

/**
 * Holds at most one WebSocketSession. The node stream outlives sessions, but the state stream is
 * replaced on every new connection.
 */
public class ChatClient {

  private b.a.k.b_2<Node> messages = b.a.k.b_2.o();
  private b.a.k.a_2<PlayerState> events = b.a.k.a_2.o();
  private MessageConverter<Node> parser;
  private WebSocketSession session;
  private b.a.b.a_2 disposables = new b.a.b.a_2();
  private y httpClient;
  private MessageSerializer serializer;

  public ChatClient(MessageConverter<Node> parser,
      MessageSerializer serializer, y httpClient) {
    this.parser = parser;
    this.httpClient = httpClient;
    this.serializer = serializer;
  }

  /**
   * liveSetId is used as the full request URL.
   */
  public n<PlayerState> connect(String liveSetId) {
    // reuse the current session only if it targets the same URL and is still open
    if (session == null || !session.getRequest().a().toString().equals(liveSetId) || !session.isOpen()) {
      // Drops the previous subscriptions and closes the old session before opening a new one.
      disconnect();
      ab eventBusRequest = new ab.a_2()
          .a(liveSetId)
          .a();
      session = new WebSocketSession(eventBusRequest, httpClient);
      // Each new session gets a fresh state stream. Earlier callers of connect keep the old one.
      events = b.a.k.a_2.o();
      disposables.a(session.getMessages().c(new b.a.d.f<String>() {
        @Override
        public void accept(String target) throws Exception {
          onMessage(target);
        }

        public void onMessage(String target) throws Exception {
          // A parse failure arrives here as a NullNode, not an error, because the parser catches
          // it.
          Node message = parser.convert(target);
          messages.c_(message);
        }
      }));
      disposables.a(session.connect().c(new b.a.d.f<PlayerState>() {
        @Override
        public void accept(PlayerState state) throws Exception {
          onEvent(state);
        }

        public void onEvent(PlayerState state) throws Exception {
          events.c_(state);
        }
      }));
    }

    return events.g();
  }

  public n<Node> getMessages() {
    return messages.g();
  }


  public void disconnect() {
    disposables.c();
    if (session != null) {
      session.close();
      session = null;
    }
  }


  /**
   * With no session, the message is dropped without notice. sendCommand does the same.
   */
  public void sendMessage(TextMessage message) {
    if (session != null) {
      String serialized = serializer.serialize(message);
      session.send(serialized);
    }
  }


  public void sendCommand(TypedMessage command) {
    if (session != null) {
      String encoded = serializer.serialize(command);
      session.send(encoded);
    }
  }
}
