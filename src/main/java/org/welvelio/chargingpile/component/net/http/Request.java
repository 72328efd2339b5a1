/*
 * Performs one blocking POST with HttpURLConnection. It sets Content-Type from the enum, writes
 * the body if there is one, fails on any status other than 200, and reads the whole reply as UTF-8
 * text. HttpManager calls it from a worker thread.
 */
package org.welvelio.chargingpile.component.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.welvelio.chargingpile.logic.adapter.http.OtherHttpManager;

/**
 * 一次POST请求
 */
public class Request {

    public enum ContentType {
        FORM("application/x-www-form-urlencoded; charset=UTF-8"),
        /**
         * The multipart boundary is read from OtherHttpManager, so any body sent as FILE must be
         * built with that same boundary string.
         */
        FILE("multipart/form-data; boundary=" + OtherHttpManager.BOUNDARY);

        private final String value;

        ContentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final String url;
    private final byte[] body;
    private final ContentType contentType;

    public Request(String url, byte[] body, ContentType contentType) {
        this.url = url;
        this.body = body;
        this.contentType = contentType;
    }

    /**
     * 发送请求，返回应答文本；应答码不是200时抛出IOException
     */
    public String execute() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType.getValue());
            // Without a body no output stream is opened, and the POST goes out empty.
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // Any code other than 200, including other 2xx codes such as 204, is thrown as an
            // IOException whose message carries the code.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // Copies the reply in 4096-byte chunks until end of stream. Decoding only after the
            // whole reply is collected keeps multi-byte UTF-8 characters from being split across
            // chunks.
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // This runs on success and on every exception, so the connection is always released.
            conn.disconnect();
        }
    }
}
