// Stand-in for the Autobahn connect failure.
package com.de.tavendo.autobahn;

public class WebSocketException extends Exception {
    private static final long serialVersionUID = 1L;

    public WebSocketException(String message) {
        super(message);
    }
}
