// Stand-in for the Autobahn WebSocket connection: hands on to Java-WebSocket and delivers every callback on the main thread.
package com.de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketConnection implements WebSocket {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebSocketClient client;

    @Override
    public void connect(String wsUri, final WebSocketConnectionHandler wsHandler) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSocket URI: " + wsUri);
        }
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onTextMessage(message);
                    }
                });
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The code passed on is Java-WebSocket's close code (1000 for a normal
                        // close), unlike Autobahn, which reports its own small close constants.
                        wsHandler.onClose(code, reason);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
            }
        };
        client.connect();
    }

    @Override
    public void sendTextMessage(String payload) {
        if (isConnected()) {
            client.send(payload);
        }
    }

    @Override
    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    @Override
    public void disconnect() {
        if (client != null) {
            client.close();
        }
    }
}
