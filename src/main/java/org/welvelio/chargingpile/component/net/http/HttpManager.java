/*
 * Base for HTTP clients. send merges the session mid and token into the parameters, asks the
 * subclass for a URL and a body (URL-encoded form text or raw bytes), then runs the POST on a
 * shared pool. On the worker thread, handleData turns the reply into an object. The listener gets
 * onProgress(true) before the request is queued, then onProgress(false) and onResult on the main
 * looper, in that order, whether or not the request succeeded.
 */
package org.welvelio.chargingpile.component.net.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.welvelio.chargingpile.common.Constants;

/**
 * Http请求基类：子类给出地址、请求体和结果处理；请求在后台线程执行，结果在主线程回调
 */
public abstract class HttpManager {

    /**
     * The cached pool adds a thread per concurrent request and reuses idle ones. Daemon threads do
     * not keep the process alive on their own.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "http");
        t.setDaemon(true);
        return t;
    });

    protected abstract String getUrl(int action, Map<String, Object> sendData);

    /**
     * 表单请求体；传入的map中的键和值已做过URL编码
     */
    protected abstract String getBody(int action, Map<String, Object> sendData);

    protected abstract Object handleData(int action, Map<String, Object> sendData, Response response);

    protected boolean isNeedByteBody(int action) {
        return false;
    }

    protected byte[] getByteBody(int action, Map<String, Object> sendData) {
        return null;
    }

    protected Request.ContentType getContentType(int action) {
        return Request.ContentType.FORM;
    }

    public void send(final int action, Map<String, Object> data, final IHttpListener listener) {
        // A null map is replaced by a new one. A caller's map is modified in place, so the mid and
        // token added here remain in it after the call.
        final Map<String, Object> sendData = data != null ? data : new HashMap<String, Object>();
        // 每个请求都带上登录会话（未给出或为null时）
        if (sendData.get("mid") == null && Constants.USERMID != null) {
            sendData.put("mid", Constants.USERMID);
        }
        if (sendData.get("token") == null && Constants.USERTOKEN != null) {
            sendData.put("token", Constants.USERTOKEN);
        }
        // getUrl and handleData see the unencoded map, while getBody receives an encoded copy. For
        // example, the value a b&c reaches getBody as a+b%26c.
        final String url = getUrl(action, sendData);
        final byte[] body;
        // With a byte body the map is never encoded. A null body from either path sends the POST
        // with no output.
        if (isNeedByteBody(action)) {
            body = getByteBody(action, sendData);
        } else {
            String text = getBody(action, encode(sendData));
            body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
        }
        final Request request = new Request(url, body, getContentType(action));
        // The handler is created per call on the main looper, so results reach the UI thread even
        // when send is called from a background thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // This runs synchronously on the calling thread, before the request is queued.
        listener.onProgress(true);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = new Response(request.execute());
                    response.setObj(handleData(action, sendData, response));
                } catch (IOException | RuntimeException e) {
                    response = new Response(null);
                }
                final Response result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(false);
                        listener.onResult(action, result);
                    }
                });
            }
        });
    }

    /**
     * Encodes keys and values as UTF-8 into a map that keeps sendData's iteration order; null
     * values stay null. UTF-8 is always available, so the catch only turns the checked exception
     * into an unchecked one.
     */
    private static Map<String, Object> encode(Map<String, Object> sendData) {
        Map<String, Object> encoded = new LinkedHashMap<String, Object>();
        try {
            for (Map.Entry<String, Object> e : sendData.entrySet()) {
                Object v = e.getValue();
                encoded.put(URLEncoder.encode(e.getKey(), "UTF-8"),
                        v == null ? null : URLEncoder.encode(v.toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return encoded;
    }
}
