/*
 * Keeps at most one WebSocketSession, turning each incoming text frame into a Node through the
 * injected converter, republishing it and relaying the session's connection states. The messages
 * subject outlives sessions, so getMessages subscribers keep receiving after a reconnect. The
 * state subject is recreated for each new session, so callers must use the Observable returned by
 * the latest connect.
 */
package com.app.liveset.chat.transport;

import io.reactivex.Observable;

import com.app.liveset.proposal.node.Node;
import com.app.liveset.message.TextMessage;
import com.app.liveset.message.TypedMessage;
import com.app.liveset.state.PlayerState;

import okhttp3.Request;
import okhttp3.OkHttpClient;

public class ChatClient {

  private io.reactivex.subjects.PublishSubject<Node> messages = io.reactivex.subjects.PublishSubject.create();
  /**
   * Replays the latest state to new subscribers; replaced whenever connect opens a new session.
   */
  private io.reactivex.subjects.BehaviorSubject<PlayerState> events = io.reactivex.subjects.BehaviorSubject.create();
  private MessageConverter<Node> parser;
  private WebSocketSession session;
  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  private OkHttpClient httpClient;
  private MessageSerializer serializer;

  public ChatClient(MessageConverter<Node> parser,
      MessageSerializer serializer, OkHttpClient httpClient) {
    this.parser = parser;
    this.httpClient = httpClient;
    this.serializer = serializer;
  }

  public Observable<PlayerState> connect(String liveSetId) {
    // reuse the current session only if it targets the same URL and is still open
    if (session == null || !session.getRequest().url().toString().equals(liveSetId) || !session.isOpen()) {
      // Disposes the old session's subscriptions and closes its socket before the new one replaces
      // it.
      disconnect();
      Request eventBusRequest = new Request.Builder()
          .url(liveSetId)
          .build();
      session = new WebSocketSession(eventBusRequest, httpClient);
      events = io.reactivex.subjects.BehaviorSubject.create();
      // Subscribes to frames before connecting; the session's frame stream is a PublishSubject, so
      // frames arriving earlier would be lost.
      disposables.add(session.getMessages().subscribe(new io.reactivex.functions.Consumer<String>() {
        @Override
        public void accept(String target) throws Exception {
          onMessage(target);
        }

        public void onMessage(String target) throws Exception {
          Node message = parser.convert(target);
          messages.onNext(message);
        }
      }));
      disposables.add(session.connect().subscribe(new io.reactivex.functions.Consumer<PlayerState>() {
        @Override
        public void accept(PlayerState state) throws Exception {
          onEvent(state);
        }

        public void onEvent(PlayerState state) throws Exception {
          events.onNext(state);
        }
      }));
    }

    return events.hide();
  }

  public Observable<Node> getMessages() {
    return messages.hide();
  }


  public void disconnect() {
    // clear() disposes current subscriptions but leaves the container usable for the next connect.
    disposables.clear();
    if (session != null) {
      session.close();
      session = null;
    }
  }


  /**
   * Does nothing when no session exists, so messages sent before connect or after disconnect are
   * dropped.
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
