// Part of the stand-in for the app's backend (see YyhlServer): one user's push socket. Frames are
// encrypted text both ways; what the app sends (a chat message) goes to the server.
package server;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class PushSocket extends WebSocketListener {

    private final YyhlServer server;
    final long userId;
    WebSocket socket;

    PushSocket(YyhlServer server, long userId) {
        this.server = server;
        this.userId = userId;
    }

    void send(String json) {
        WebSocket s = socket;
        if (s != null) {
            s.send(Crypto.encrypt(json));
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
        server.attach(this);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        server.onSocketText(this, Crypto.decrypt(text));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        server.detach(this);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        server.detach(this);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        server.detach(this);
    }
}
