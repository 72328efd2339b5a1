// Stand-in for the Autobahn WebSocket client interface.
package com.de.tavendo.autobahn;

public interface WebSocket {
    void connect(String wsUri, WebSocketConnectionHandler handler) throws WebSocketException;

    void sendTextMessage(String payload);

    boolean isConnected();

    void disconnect();
}
