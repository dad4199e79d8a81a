/*
 * Wraps one OkHttp WebSocket for a fixed request. connect opens it once, text frames are pushed to
 * the messages stream, and lifecycle callbacks become PlayerState values on a BehaviorSubject that
 * replays the latest one. Binary frames are ignored. connect must run before send, since send uses
 * the socket that connect creates.
 */
package com.app.liveset.chat.transport;

import io.reactivex.Observable;

import com.app.liveset.state.ErrorState;
import com.app.liveset.state.IdleState;
import com.app.liveset.state.PlayerState;
import com.app.liveset.state.ReadyState;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.OkHttpClient;

public class WebSocketSession {

  private OkHttpClient client;
  private io.reactivex.subjects.PublishSubject<String> messages = io.reactivex.subjects.PublishSubject.create();
  private io.reactivex.subjects.BehaviorSubject<PlayerState> events = io.reactivex.subjects.BehaviorSubject.create();
  private WebSocket webSocket;
  private Request request;

  public WebSocketSession(Request request, OkHttpClient client) {
    this.client = client;
    this.request = request;
  }

  public Request getRequest() {
    return request;
  }

  public boolean isOpen() {
    // False until the first callback arrives, then true only while the latest state reports code
    // 0; ChatClient uses this to decide whether to reuse the session.
    return events.getValue() != null && events.getValue().getState() == 0;
  }

  public Observable<PlayerState> connect() {
    // Repeated calls reuse the socket and return the same state stream.
    if (webSocket == null) {
      webSocket = client.newWebSocket(request, new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
          super.onOpen(webSocket, response);
          events.onNext(new ReadyState());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
          super.onMessage(webSocket, text);
          messages.onNext(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, okio.ByteString bytes) {
          super.onMessage(webSocket, bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
          super.onClosing(webSocket, code, reason);
          // Both closing and closed emit IdleState, so subscribers may see it twice.
          events.onNext(new IdleState());
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
          super.onClosed(webSocket, code, reason);
          events.onNext(new IdleState());
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t,
            Response response) {
          super.onFailure(webSocket, t, response);
          events.onNext(new ErrorState(t));
        }
      });
    }
    return events.hide();
  }

  public Observable<String> getMessages() {
    return messages.hide();
  }

  public void close() {
    if (webSocket != null) {
      // 1000 is the WebSocket normal-closure code; the resulting state arrives later through
      // onClosing or onClosed.
      webSocket.close(1000, "client close");
    }
  }

  public void send(String data) {
    webSocket.send(data);
  }
}
