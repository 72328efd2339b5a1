/*
 * Carries the result of one request. data is fixed at construction, and obj is set afterwards by
 * HttpManager on the worker thread, before the response is posted to the main thread.
 */
package org.welvelio.chargingpile.component.net.http;

/**
 * 请求结果：data为服务器返回的文本，obj为HttpManager.handleData的处理结果（请求失败时为null）
 */
public class Response {

    private final String data;
    private Object obj;

    public Response(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
