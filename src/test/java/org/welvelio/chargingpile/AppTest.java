/*
 * Shared base for the app tests: it starts the StandIns servers once in this JVM, resets the app's
 * static state before each test, and closes the screens each test opened after it. Tests open
 * screens with start, which records each controller in STARTED. closeScreens first waits until the
 * app's request threads are idle, then destroys the screens newest first. Helpers talk to the
 * backend directly with post, session and freshAccount, read SMS codes from the server's printed
 * output with sms, and keep the main looper running with waitFor while request threads answer.
 */
package org.welvelio.chargingpile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.component.net.http.HttpManager;
import org.welvelio.chargingpile.component.service.app.ServiceSender;
import org.welvelio.chargingpile.component.service.core.IndustryService;
import org.welvelio.chargingpile.logic.LogicBuilder;

import stubserver.StandIns;

/** Base of the app tests: the stand-in servers run in-process and the app reaches them over loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        try {
            // Runs once, when the class loads, so all tests in the JVM share one server; a failure
            // here fails the class load and every test with it.
            StandIns.startInProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Seeded from the clock so that phones from earlier runs against the same backend are unlikely
     * to repeat; each freshPhone call increments it.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 900000000));

    /**
     * Controllers in the order their screens were started; close removes entries and closeScreens
     * empties the list.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

    /** Each test is a fresh app process: the process-wide singletons and states start empty. */
    @Before
    public void freshProcess() throws Exception {
        Constants.personalState = 0;
        Constants.isCharge = 0;
        for (Class<?> type : new Class<?>[] {LogicBuilder.class, ServiceSender.class}) {
            for (Field field : type.getDeclaredFields()) {
                // A static field whose type is the class itself or one of its supertypes is set to
                // null, so the next use of LogicBuilder or ServiceSender builds a new instance
                // instead of reusing one from an earlier test.
                if (Modifier.isStatic(field.getModifiers()) && field.getType().isAssignableFrom(type)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Screens a test opened are closed after it, as the process ends. */
    @After
    public void closeScreens() {
        // Requests still under way are answered within the test that made them.
        waitForRequests();
        // Closes newest first; close removes each controller, so the loop ends once the list is
        // empty.
        while (!STARTED.isEmpty()) {
            close(STARTED.get(STARTED.size() - 1).get());
        }
    }

    /** Leaves the screen as the back key does, so its handler no longer takes the logics' messages. */
    protected static void close(Activity activity) {
        for (ActivityController<?> controller : STARTED) {
            if (controller.get() == activity) {
                // A screen that finished through its own code may already be destroyed, and
                // destroying it again is skipped.
                if (!activity.isDestroyed()) {
                    controller.pause().stop().destroy();
                }
                // The loop returns right after the removal, so the list is never iterated after it
                // changes.
                STARTED.remove(controller);
                return;
            }
        }
    }

    /** The host's part: binding the app's service hands over the service's real binder. */
    @Before
    public void bindService() {
        Intent intent = new Intent("org.welvelio.service");
        IndustryService service = Robolectric.buildService(IndustryService.class, intent).create().get();
        // Robolectric does not bind services itself; this registers the binder of a created
        // IndustryService so that the app's bindService calls receive it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), IndustryService.class), service.onBind(intent));
    }

    @Before
    public void clearSession() {
        // The app and post read the backend address from the same system property, so both reach
        // the same server.
        Constants.MOBILE_SERVERS_URL = System.getProperty("chargingpile.server");
        Constants.USERMID = "";
        Constants.USERTOKEN = "";
    }

    /** Runs the main looper until every request under way has been answered. */
    protected static void waitForRequests() {
        // Polls until no thread named "http" has a frame from HttpManager or its nested classes
        // (the prefix match also covers names such as HttpManager$...), which is taken to mean no
        // request is under way.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey().getName().equals("http")
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(HttpManager.class.getName()))));
        // One more idle delivers the answers those threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests answer on their own threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Deadline of 30 seconds; the condition is checked after each idle, so it is tested at
        // least once, and once more after the deadline passes, before the test fails.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // The sleep lets the request threads make progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Recorded before setup, so closeScreens also closes a screen whose setup failed part way.
        STARTED.add(controller);
        // setup runs the activity through create, start and resume until it is visible.
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Posts a form to the backend directly, for a test's preconditions. */
    protected static JSONObject post(String action, String... pairs) {
        try {
            StringBuilder body = new StringBuilder();
            // pairs alternate names and values, and only values are URL-encoded: ("account", "a",
            // "password", "a&b") gives account=a&password=a%26b. An odd count fails on the missing
            // value.
            for (int i = 0; i < pairs.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                        .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("chargingpile.server")
                    + "/index.php?m=wap&c=api&a=" + action).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any failure, including an answer that is not JSON, becomes an AssertionError so the
            // test fails at this call.
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in directly and puts the session where the app keeps it. */
    protected static void session(String mobile, String password) {
        // Only Constants are set, not the preferences; tests that need those write them
        // themselves.
        JSONObject info = post("personLogin", "account", mobile, "password", password).getJSONObject("info");
        Constants.USERMID = info.getString("mid");
        Constants.USERTOKEN = info.getString("token");
    }

    /** The code the backend prints as an SMS to the mobile while send runs. */
    protected static String sms(String mobile, Runnable send) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes the server's prints reach the buffer at once; capturing them works only
        // because the server runs in this JVM.
        System.setOut(new PrintStream(buffer, true));
        try {
            send.run();
        } finally {
            // Restored in finally so a failing send does not leave System.out redirected.
            System.setOut(out);
        }
        String printed = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        // Echoed to the real output so the run's log keeps what was captured.
        out.print(printed);
        // Takes the first six-digit code after "SMS to <mobile>: ", so codes sent to other phones
        // during send are ignored.
        Matcher m = Pattern.compile("SMS to " + mobile + ": (\\d{6})").matcher(printed);
        if (!m.find()) {
            throw new AssertionError("no SMS to " + mobile);
        }
        return m.group(1);
    }

    /** A phone no account has yet. */
    protected static String freshPhone() {
        // "15" followed by the counter zero-padded to nine digits, e.g. counter 123 gives
        // 15000000123.
        return String.format("15%09d", PHONES.incrementAndGet());
    }

    /** A new account of the test's own, registered on the backend directly; gives its phone. */
    protected static String freshAccount(String password) {
        String phone = freshPhone();
        // checkansend makes the server print the code, which sms captures while it runs.
        String code = sms(phone, () -> post("checkansend", "mobile", phone));
        if (post("register", "mobile", phone, "password", password, "verify", code).getIntValue("status") != 1) {
            throw new AssertionError("register " + phone);
        }
        return phone;
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    /**
     * Pre-order walk: invisible views are skipped together with their subtrees, and empty texts
     * are left out.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
