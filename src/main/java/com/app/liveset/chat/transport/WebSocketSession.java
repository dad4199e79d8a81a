package com.app.liveset.chat.transport;

import b.a.n;

import com.app.liveset.state.ErrorState;
import com.app.liveset.state.IdleState;
import com.app.liveset.state.PlayerState;
import com.app.liveset.state.ReadyState;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.ah;
import okhttp3.ai;
import okhttp3.y;

/**
 * Wraps one socket for one request. connect opens it at most once per instance, and later calls
 * return the same state stream.
 */
public class WebSocketSession {

  private y client;
  private b.a.k.b_2<String> messages = b.a.k.b_2.o();
  private b.a.k.a_2<PlayerState> events = b.a.k.a_2.o();
  private ah webSocket;
  private ab request;

  public WebSocketSession(ab request, y client) {
    this.client = client;
    this.request = request;
  }

  public ab getRequest() {
    return request;
  }

  public boolean isOpen() {
    // Open only when a state is present and its code is 0.
    return events.p() != null && events.p().getState() == 0;
  }

  public n<PlayerState> connect() {
    if (webSocket == null) {
      webSocket = client.a(request, new ai() {
        @Override
        public void a(ah webSocket, ad response) {
          super.a(webSocket, response);
          events.c_(new ReadyState());
        }

        @Override
        public void a(ah webSocket, String text) {
          super.a(webSocket, text);
          messages.c_(text);
        }

        // Binary frames are ignored, so only text frames reach the message stream.
        @Override
        public void a(ah webSocket, c.f bytes) {
          super.a(webSocket, bytes);
        }

        // Both closing callbacks report IdleState.
        @Override
        public void a(ah webSocket, int code, String reason) {
          super.a(webSocket, code, reason);
          events.c_(new IdleState());
        }

        @Override
        public void b(ah webSocket, int code, String reason) {
          super.b(webSocket, code, reason);
          events.c_(new IdleState());
        }

        @Override
        public void a(ah webSocket, Throwable t,
            ad response) {
          super.a(webSocket, t, response);
          events.c_(new ErrorState(t));
        }
      });
    }
    return events.g();
  }

  public n<String> getMessages() {
    return messages.g();
  }

  public void close() {
    if (webSocket != null) {
      // 1000 is the normal-closure status code defined by the WebSocket protocol.
      webSocket.a(1000, "client close");
    }
  }

  /**
   * Call only after connect, because the socket is null until then.
   */
  public void send(String data) {
    webSocket.a(data);
  }
}
