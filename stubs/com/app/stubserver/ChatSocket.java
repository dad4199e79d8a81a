// Stand-in for the app's own back end servers, which can't be had here: the live set chat's
// WebSocket endpoint (RFC 6455 text frames over a plain socket on 127.0.0.1).
package com.app.stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

final class ChatSocket implements Runnable {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /** One open chat connection. */
    static final class Conn {
        final Socket socket;
        final long setId;
        final Accounts.User user;
        final String anonId = "guest-" + UUID.randomUUID().toString().substring(0, 8);

        Conn(Socket socket, long setId, Accounts.User user) {
            this.socket = socket;
            this.setId = setId;
            this.user = user;
        }

        synchronized void send(String text) {
            try {
                frame(socket.getOutputStream(), 0x1, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final StubServer server;
    private final ServerSocket listener;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    ChatSocket(StubServer server) throws IOException {
        this.server = server;
        this.listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this, "stub-chat-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return listener.getLocalPort();
    }

    void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) c.close();
    }

    @Override
    public void run() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                Thread t = new Thread(() -> serve(s), "stub-chat");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Conn conn = null;
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String request = line(in), key = null;
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int i = h.indexOf(':');
                if (i > 0 && h.substring(0, i).trim().equalsIgnoreCase("Sec-WebSocket-Key")) key = h.substring(i + 1).trim();
            }
            String[] parts = request.split(" ");
            String target = parts.length > 1 ? parts[1] : "";
            int qi = target.indexOf('?');
            String path = qi < 0 ? target : target.substring(0, qi);
            Map<String, String> query = Http.query(qi < 0 ? null : target.substring(qi + 1), new HashMap<>());
            long setId = path.matches("/chat/\\d{1,18}") ? Long.parseLong(path.substring(6)) : -1;
            Accounts.User user;
            synchronized (server) {
                Accounts.Token token = server.accounts.byAccess.get(query.get("access_token"));
                boolean valid = token != null && token.expires > System.currentTimeMillis();
                user = valid ? token.user : null;
                if (key == null || !server.live.sets.containsKey(setId)) {
                    out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    s.close();
                    return;
                }
            }
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            conn = new Conn(s, setId, user);
            conns.add(conn);
            synchronized (server) {
                server.live.open(conn);
            }
            while (true) {
                int b0 = read(in), b1 = read(in);
                long len = b1 & 0x7F;
                if (len == 126) len = read(in) << 8 | read(in);
                else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) len = len << 8 | read(in);
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) for (int i = 0; i < 4; i++) mask[i] = (byte) read(in);
                if (len > 1 << 20) break;
                byte[] data = new byte[(int) len];
                for (int i = 0; i < len; i++) data[i] = (byte) (read(in) ^ mask[i & 3]);
                int op = b0 & 0x0F;
                if (op == 0x8) {
                    synchronized (conn) {
                        frame(out, 0x8, data.length >= 2 ? new byte[]{data[0], data[1]} : new byte[0]);
                    }
                    break;
                } else if (op == 0x9) {
                    synchronized (conn) {
                        frame(out, 0xA, data);
                    }
                } else if (op == 0x1) {
                    String text = new String(data, StandardCharsets.UTF_8);
                    synchronized (server) {
                        server.journal.add("WS /chat/" + setId + " " + text);
                        server.live.onText(conn, text);
                    }
                }
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            if (conn != null) {
                conns.remove(conn);
                synchronized (server) {
                    server.live.close(conn);
                }
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    static void frame(OutputStream out, int opcode, byte[] data) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x80 | opcode);
        if (data.length < 126) {
            f.write(data.length);
        } else if (data.length < 65536) {
            f.write(126);
            f.write(data.length >> 8);
            f.write(data.length & 0xFF);
        } else {
            f.write(127);
            for (int i = 7; i >= 0; i--) f.write(i > 3 ? 0 : data.length >> (8 * i) & 0xFF);
        }
        f.write(data);
        out.write(f.toByteArray());
        out.flush();
    }

    private static int read(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) throw new EOFException();
        return b;
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b = read(in); b != '\n'; b = read(in)) if (b != '\r') sb.append((char) b);
        return sb.toString();
    }
}
