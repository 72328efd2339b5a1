// Stand-in for the Autobahn connection callbacks (all delivered on the main thread).
package com.de.tavendo.autobahn;

public class WebSocketConnectionHandler {
    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    public void onClose(int code, String reason) {
    }
}
