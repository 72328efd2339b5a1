// Stand-in for the charging-pile WebSocket server: answers the commands ChargeStateFragment sends
// (01 start → 11, 04 readings → 14, 02 stop → 03). With a BackendServer the charge is recorded there.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.SocketChannelIOHelper;
import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketAdapter;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.WebSocketListener;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PileSocketServer extends WebSocketServer {
    private final BackendServer backend;
    private final CountDownLatch started = new CountDownLatch(1);

    /** One connection: the ids the app puts in the path (main&self&mid&token&2) and when charging began. */
    private static class Session {
        String self, mid, token;
        long since;
    }

    public PileSocketServer(int port, BackendServer backend) {
        super(new InetSocketAddress(port));
        this.backend = backend;
        setReuseAddr(true);
        setWebSocketFactory(new DefaultWebSocketServerFactory() {
            @Override
            public WebSocketImpl createWebSocket(WebSocketAdapter a, List<Draft> d) {
                return new WebSocketImpl(sendingThreadWrites(), d);
            }
        });
    }

    /**
     * This server as a connection's listener, except that a frame goes out on the thread that sends it. Java-WebSocket's
     * selector sets a key back to OP_READ after it writes, which drops a write demand made meanwhile on another thread:
     * that frame then waits for the connection's next read. Only what the socket does not take at once is left to it.
     */
    private WebSocketListener sendingThreadWrites() {
        return (WebSocketListener) Proxy.newProxyInstance(WebSocketListener.class.getClassLoader(),
                new Class<?>[]{WebSocketListener.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("onWriteDemand")) {
                        try {
                            return method.invoke(this, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                    WebSocketImpl conn = (WebSocketImpl) args[0];
                    synchronized (conn) {
                        try {
                            if ((conn.getSelectionKey().interestOps() & SelectionKey.OP_WRITE) == 0
                                    && SocketChannelIOHelper.batch(conn, conn.getChannel())) {
                                return null;
                            }
                        } catch (IOException | CancelledKeyException e) {
                            // the selector meets the failure as well and closes the connection
                        }
                        onWriteDemand(conn);
                    }
                    return null;
                });
    }

    /** Starts the server and returns the bound port (a free one when constructed with 0). */
    public int startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String[] ids = (handshake.getResourceDescriptor().replaceFirst("^/+", "") + "&&&&").split("&", -1);
        Session s = new Session();
        s.self = ids[1];
        s.mid = ids[2];
        s.token = ids[3];
        conn.setAttachment(s);
        // 已在此桩充电时回“设备充电中”，应用随后发 04 取回计时
        boolean charging = backend != null && backend.chargeSeconds(s.mid, s.token, s.self) >= 0;
        send(conn, "Code", "0000", "Msg", charging ? "设备充电中" : "连接设备成功");
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Session s = conn.getAttachment();
        JSONObject msg = JSON.parseObject(text);
        JSONObject op = msg.getJSONObject("Openter");
        if (s.self.isEmpty() && op != null && op.getString("Z_ID") != null) {
            s.self = op.getString("Z_ID");
        }
        long secs = backend != null ? backend.chargeSeconds(s.mid, s.token, s.self)
                : s.since > 0 ? (System.currentTimeMillis() - s.since) / 1000 : -1;
        switch (String.valueOf(msg.getString("Cmd"))) {
            case "01": {
                String why = backend == null ? null : backend.chargeStart(s.mid, s.token, s.self);
                if (why != null) {
                    send(conn, "Code", "0001", "Msg", why);
                } else {
                    s.since = secs > 0 ? System.currentTimeMillis() - secs * 1000 : System.currentTimeMillis();
                    send(conn, "Cmd", "11", "Z_ID", s.self, "Msg", "开始充电");
                }
                break;
            }
            case "04": {
                boolean dc = backend != null && backend.isDc(s.self);
                send(conn, "Cmd", "14", "Z_ID", s.self, "Z_Current", dc ? "100.0" : "32.0", "Z_Voltage", dc ? "380.0" : "220.0",
                        "Z_Temperature", "36.5", "Z_Battery_Time", String.valueOf(Math.max(secs, 0)));
                break;
            }
            case "02": {
                String[] done = backend == null ? null : backend.chargeStop(s.mid, s.token, s.self);
                if (done == null) {
                    done = new String[]{String.format(Locale.US, "%.2f", Math.max(secs, 0) * 7 * 1.5 / 3600), "0.00"};
                }
                send(conn, "Cmd", "03", "Z_ID", s.self, "Z_Free", done[0], "Z_Other_free", done[1]);
                s.since = 0;
                conn.close();
                break;
            }
            default:
                send(conn, "Code", "0003", "Msg", "未知指令");
        }
    }

    private static void send(WebSocket conn, String... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put(kv[i], kv[i + 1]);
        }
        conn.send(o.toJSONString());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
        if (conn == null) {
            started.countDown();
        }
    }
}
