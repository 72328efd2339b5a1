/*
 * Drives the app's framework pieces under Robolectric: the bound IndustryService reacting to
 * connectivity broadcasts, the content provider's message and class tables, the user logic's token
 * and busy handling, and the HTTP managers' request encoding against a local HttpServer. Tests
 * that watch logic output join a main-looper Handler to every logic through LogicBuilder and
 * remove it in finally, because it stays joined until removeHandlerToAllLogics and would otherwise
 * keep collecting in later tests. The static Constants fields USERMID, USERTOKEN and
 * MOBILE_SERVERS_URL are shared state that the tests overwrite to steer which session and server
 * the code under test uses.
 */
package org.welvelio.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.component.net.http.IHttpListener;
import org.welvelio.chargingpile.component.net.http.Response;
import org.welvelio.chargingpile.component.service.app.ServiceSender;
import org.welvelio.chargingpile.component.service.core.IndustryService;
import org.welvelio.chargingpile.db.DBAdapter;
import org.welvelio.chargingpile.db.IndustryContentProvider;
import org.welvelio.chargingpile.javabean.Area;
import org.welvelio.chargingpile.logic.LogicBuilder;
import org.welvelio.chargingpile.logic.adapter.http.OtherHttpManager;
import org.welvelio.chargingpile.logic.adapter.http.UserHttpManager;
import org.welvelio.chargingpile.ui.LoginModel.LoginActivity;
import org.welvelio.chargingpile.ui.user.IUserLogic;
import org.welvelio.chargingpile.utils.DBhelper;
import org.welvelio.chargingpile.utils.Util;

public class FrameworkTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A handler joined to every logic, as each screen joins its own. */
    private Handler joinScreenHandler(List<Message> got) {
        // The handler runs on the main looper, so messages arrive only as that looper is run. Each
        // one is copied with Message.obtain because the looper recycles the original after
        // handleMessage returns.
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        LogicBuilder.getInstance(app).addHandlerToAllLogics(h);
        return h;
    }

    /**
     * Joins the obj of every message whose what is 301989889, each followed by ';'. One wifi
     * notice therefore reads "1;", since TYPE_WIFI is 1, and no notices give "".
     */
    private static String netMessages(List<Message> got) {
        StringBuilder s = new StringBuilder();
        for (Message m : got) {
            if (m.what == 301989889) {
                s.append(m.obj).append(';');
            }
        }
        return s.toString();
    }

    @Test
    public void networkChange() {
        // Creating the service and registering its binder for its ComponentName makes any
        // bindService call from the app connect to this same instance.
        ServiceController<IndustryService> host = Robolectric.buildService(IndustryService.class,
                new Intent("org.welvelio.service")).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IndustryService.class), host.get().onBind(null));
        List<Message> got = new ArrayList<Message>();
        Handler screen = joinScreenHandler(got);
        try {
            // With an always-true condition, waitFor is called here only for whatever it runs
            // before checking, so the bind started by getIServiceSender can complete.
            ServiceSender.getIServiceSender(app);
            waitFor(() -> true);
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            // Wifi first and then -1, which the loop turns into a null active network to act out
            // losing the connection.
            int[] types = {ConnectivityManager.TYPE_WIFI, -1};
            for (int type : types) {
                shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
                // Clearing first means the peek below can only see a service that this broadcast
                // started.
                shadowOf(app).clearStartedServices();
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                waitFor(() -> shadowOf(app).peekNextStartedService() != null);
                Intent started = shadowOf(app).getNextStartedService();
                assertEquals(IndustryService.class.getName(), started.getComponent().getClassName());
                // Robolectric records started services without running them, so the recorded
                // intent is handed to onStartCommand by hand.
                host.get().onStartCommand(started, 0, 1);
                waitFor(() -> true);
            }
            // wifi reaches the screen once, as "1"; losing the network sends nothing
            assertEquals(ConnectivityManager.TYPE_WIFI + ";", netMessages(got));
        } finally {
            LogicBuilder.getInstance(app).removeHandlerToAllLogics(screen);
        }
    }

    @Test
    public void localMessageStore() {
        ContentResolver cr = app.getContentResolver();
        List<Uri> changed = new ArrayList<Uri>();
        // The friend id 42 is appended as the last path segment. The observer below passes true so
        // that changes to any URI under it are reported too.
        Uri friend = Uri.withAppendedPath(DBAdapter.URIField.MESSAGE_WITH_FRIENDID_URI, "42");
        cr.registerContentObserver(friend, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changed.add(uri);
            }
        });
        ContentValues m = new ContentValues();
        m.put("involved_userid", "42");
        m.put("message_content", "你好");
        // The returned URI ends in the new row id, which the update and query below address
        // through CONTENT_URI_MESSAGE.
        Uri row = cr.insert(friend, m);
        waitFor(() -> !changed.isEmpty());
        long id = Long.parseLong(row.getLastPathSegment());
        Uri item = Uri.withAppendedPath(IndustryContentProvider.CONTENT_URI_MESSAGE, String.valueOf(id));
        m.put("message_content", "再见");
        assertEquals(1, cr.update(item, m, null, null));
        assertEquals("再见", one(cr.query(item, null, null, null, null), "message_content"));
        // The same row must be found both by its id URI and by a selection on involved_userid, so
        // both lookup paths see the update.
        assertEquals("再见", one(cr.query(IndustryContentProvider.CONTENT_URI_MESSAGE, null,
                "involved_userid=?", new String[]{"42"}, null), "message_content"));
        // a row missing its required column is refused and announces nothing
        changed.clear();
        assertNull(cr.insert(friend, new ContentValues()));
        waitFor(() -> true);
        assertTrue(changed.isEmpty());

        ContentValues c = new ContentValues();
        c.put("class_id", "7");
        c.put("class_name", "公告");
        Uri cls = cr.insert(IndustryContentProvider.CONTENT_URI_CLASSES, c);
        c.put("class_name", "通知");
        // The path segment here is the class_id value 7, not the URI that insert returned; the
        // delete below uses that returned URI.
        assertEquals(1, cr.update(Uri.withAppendedPath(IndustryContentProvider.CONTENT_URI_CLASSES, "7"), c, null, null));
        assertEquals("通知", one(cr.query(IndustryContentProvider.CONTENT_URI_CLASSES, null,
                "class_id='7'", null, null), "class_name"));
        assertEquals(1, cr.delete(cls, null, null));
        Cursor left = cr.query(IndustryContentProvider.CONTENT_URI_CLASSES, null, "class_id='7'", null, null);
        assertEquals(0, left.getCount());
        left.close();
    }

    /**
     * Asserts exactly one row and returns the column as a string. The finally block closes the
     * cursor even when the count assertion fails.
     */
    private static String one(Cursor c, String column) {
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow(column));
        } finally {
            c.close();
        }
    }

    @Test
    public void isDataOk_okExpiredAndBusy() {
        IUserLogic logic = (IUserLogic) LogicBuilder.getInstance(app).getLogicByInterfaceClass(IUserLogic.class);
        List<Message> got = new ArrayList<Message>();
        Handler screen = joinScreenHandler(got);
        try {
            // A valid session must come first: the first reply, with what 352321537, is the only
            // message the screen handler should ever get in this test.
            session("13800000000", "123456");
            logic.getUserInfo();
            waitFor(() -> !got.isEmpty());
            assertEquals(352321537, got.get(0).what);

            // The token is spoiled both in Constants and in the saved preferences, so neither copy
            // can restore a working session.
            Constants.USERTOKEN = "expired";
            app.getSharedPreferences("filecloudreader", 0).edit().putString("token", "expired").commit();
            logic.getUserInfo();
            waitForToast("未登陆或登陆过期....");
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // Concatenating the two fields yields "" only when both have been cleared to empty
            // strings.
            assertEquals("", Constants.USERMID + Constants.USERTOKEN);
            assertNull(app.getSharedPreferences("filecloudreader", 0).getString("token", null));

            // Nothing is expected to answer at port 1, so the request fails and the test expects
            // the busy toast. The size check below shows that a failed call reaches the screen
            // handler with no message.
            Constants.MOBILE_SERVERS_URL = "http://127.0.0.1:1";
            logic.getUserInfo();
            waitForToast("服务器忙，请重试....");
            assertEquals(1, got.size());
        } finally {
            LogicBuilder.getInstance(app).removeHandlerToAllLogics(screen);
        }
    }

    /** A backend that records the last request and answers with a body that is no JSON. */
    private static final class Recorder {
        final HttpServer server;
        volatile String contentType;
        volatile String body;
        volatile String answer = "<html>busy</html>";

        Recorder() throws Exception {
            // Port 0 lets the system pick a free port, which is then written into
            // MOBILE_SERVERS_URL, so every manager call in the test goes to this server.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                contentType = ex.getRequestHeaders().getFirst("Content-Type");
                // ISO_8859_1 maps each byte to one char, so binary multipart content survives
                // intact for the contains checks.
                body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
                byte[] out = answer.getBytes(StandardCharsets.UTF_8);
                // The HttpServer API treats a length of -1 as no body and a length of 0 as
                // chunked, so an empty answer has to send -1.
                ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
                ex.getResponseBody().write(out);
                ex.close();
            });
            server.start();
            Constants.MOBILE_SERVERS_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        }
    }

    /**
     * Clears the slot after taking the response, so the next await blocks until a new reply
     * arrives and cannot return a stale one.
     */
    private static Response await(Response[] slot) {
        waitFor(() -> slot[0] != null);
        Response r = slot[0];
        slot[0] = null;
        return r;
    }

    private static IHttpListener into(Response[] slot) {
        return new IHttpListener() {
            @Override
            public void onResult(int mark, Response response) {
                slot[0] = response;
            }

            @Override
            public void onProgress(boolean isShow) {
            }
        };
    }

    @Test
    public void httpManager_carriesSessionAndFailsBusy() throws Exception {
        Recorder rec = new Recorder();
        try {
            Constants.USERMID = "m1";
            Constants.USERTOKEN = "t1";
            Response[] slot = new Response[1];
            // The old password holds &, =, + and %, which must be escaped as %26, %3D, %2B and %25
            // so the form fields are not split or altered.
            new UserHttpManager().updataPwd("o&d=1+%", "new", into(slot));
            assertEquals("<html>busy</html>", await(slot).getObj());
            assertTrue(rec.contentType.startsWith("application/x-www-form-urlencoded"));
            assertTrue(rec.body, rec.body.contains("mid=m1") && rec.body.contains("token=t1")
                    && rec.body.contains("oldpassword=o%26d%3D1%2B%25"));

            // Mid and token are passed in explicitly, and the body must carry those in place of
            // the values set in Constants.
            new UserHttpManager().connectMobile(null, "13900000000", "", "1234", "m2", "t2", into(slot));
            await(slot);
            assertTrue(rec.body, rec.body.contains("mid=m2") && rec.body.contains("token=t2")
                    && !rec.body.contains("m1"));

            File img = File.createTempFile("face", ".png");
            Files.write(img.toPath(), "PNGDATA".getBytes(StandardCharsets.ISO_8859_1));
            new OtherHttpManager().upImage(img.getPath(), "png", into(slot));
            await(slot);
            assertEquals("multipart/form-data; boundary=" + OtherHttpManager.BOUNDARY, rec.contentType);
            assertTrue(rec.body, rec.body.contains("name=\"mid\"\r\n\r\nm1\r\n")
                    && rec.body.contains("name=\"token\"\r\n\r\nt1\r\n")
                    && rec.body.contains("filename=\"" + img.getName() + "\"")
                    && rec.body.contains("Content-Type:image/png\r\n\r\nPNGDATA\r\n--" + OtherHttpManager.BOUNDARY + "--"));

            // a reply that is no JSON shows "server busy"
            IUserLogic logic = (IUserLogic) LogicBuilder.getInstance(app).getLogicByInterfaceClass(IUserLogic.class);
            logic.updataPwd("old", "new");
            waitForToast("服务器忙，请重试....");
            // and so does an empty one
            rec.answer = "";
            // Resetting the recorded toasts makes the next wait need a new busy toast rather than
            // the one already shown.
            ShadowToast.reset();
            logic.updataPwd("old", "new");
            waitForToast("服务器忙，请重试....");
        } finally {
            rec.server.stop(0);
        }
    }

    @Test
    public void util_rangeAndTimeDistance() {
        // "850.7" loses its fraction and stays in metres, while 1234 becomes kilometres with one
        // decimal. An empty input yields an empty string.
        assertEquals("850m", Util.toRangeString("850.7"));
        assertEquals("1.2km", Util.toRangeString("1234"));
        assertEquals("", Util.toRangeString(""));
        // Two times ten minutes apart give 600000 milliseconds, and text that cannot be parsed as
        // a time gives 0.
        assertEquals(600000, Util.twoTimeDistance("2024-03-01 10:10:00", "2024-03-01 10:00:00"));
        assertEquals(0, Util.twoTimeDistance("later", "2024-03-01 10:00:00"));
    }

    @Test
    public void dbHelper_provinceCityDistrict() {
        DBhelper db = new DBhelper(app);
        Area zhejiang = null;
        for (Area a : db.getProvince()) {
            if (a.getName().equals("浙江省")) {
                zhejiang = a;
            }
        }
        // Cities of a province carry that province's code as their pcode, which is checked on the
        // first city below.
        Area hangzhou = db.getCity(zhejiang.getCode()).get(0);
        assertEquals("杭州市", hangzhou.getName());
        assertEquals(zhejiang.getCode(), hangzhou.getPcode());
        List<String> districts = new ArrayList<String>();
        for (Area a : db.getDistrict(hangzhou.getCode())) {
            districts.add(a.getName());
        }
        assertTrue(districts.toString(), districts.contains("西湖区"));
        // An unknown province code yields an empty list, not null.
        assertTrue(db.getCity("no-such").isEmpty());
    }
}
