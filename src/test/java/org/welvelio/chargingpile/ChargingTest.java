/*
 * Exercises charging, recharge and the record lists against the in-process backend and pile
 * server. Users come from account, which registers a fresh one on the backend and logs it in, and
 * login puts that session where the app reads it. The test drives the pile's state itself through
 * pile, which opens its own WebSocket as a user and sends one command. That lets a test make a
 * pile busy or charging before the app looks at it and restore it in finally. Record lists are
 * read through rows, titles and rowView, which skip the pull-to-refresh header and footer, and
 * pullUp drags a list past its end to load the next page.
 */
package org.welvelio.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.pay.PayActivity;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.javabean.payInfo.OrderInfo;
import org.welvelio.chargingpile.ui.main.ChargingPileDetailActivity;
import org.welvelio.chargingpile.ui.main.RechargeActivity;
import org.welvelio.chargingpile.ui.main.RechargeRecordsActivity;
import org.welvelio.chargingpile.ui.main.TabActivity;
import org.welvelio.chargingpile.ui.main.WantCommentActivity;
import org.welvelio.chargingpile.ui.personInfo.TransactionRecordActivity;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshListView;
import org.welvelio.chargingpile.widget.wheelview.WheelView;

import stubserver.StandIns;

/** Charging, recharge, recharge records, transaction records. */
public class ChargingTest extends AppTest {

    /** Each test starts, and leaves the next one, an app as freshly started: no charging or reservation known. */

    @Test
    public void charging() {
        login(account());
        ChargingPileDetailActivity detail = openPile("13", "31010000102");
        // The pile's detail loads on a request thread; its name showing means the screen is ready
        // for the charging button.
        waitFor(() -> "2号交流桩".equals(text(detail, R.id.tv_chargingNum)));
        // the balance row reads 0.00 until the 余额不足 dialog's 确定
        detail.findViewById(R.id.bt_charging).performClick();
        // The first tap meets a balance of 0.00 and shows the refill dialog; after its 確定 the
        // second tap goes on to the charging confirmation.
        assertEquals("余额不足，请先充值", confirm());
        detail.findViewById(R.id.bt_charging).performClick();
        assertEquals("确定充电？31010000131010000102", confirm());
        // Confirming makes the detail screen start TabActivity; that intent is replayed here to
        // open it.
        TabActivity tab = start(TabActivity.class, nextStarted(detail));
        View state = statusTab(tab);
        View stop = state.findViewById(R.id.bt_logout);
        // The stop button is enabled only once the app's socket to the pile connects, which also
        // raises the 连接设备成功 toast checked next.
        waitFor(stop::isEnabled);
        assertTrue(ShadowToast.showedToast("连接设备成功"));
        assertEquals(View.VISIBLE, state.findViewById(R.id.tv_state).getVisibility());

        int begun = seconds(state);
        runFor(20);
        // runFor moves the looper clock one second at a time, so the timer advances by exactly the
        // 20 seconds run.
        assertEquals(begun + 20, seconds(state));
        // Current, voltage and temperature come from the pile's messages on socket threads, hence
        // the waitFor on the first of them.
        waitFor(() -> "32.0".equals(text(state, R.id.tv_electric)));
        assertEquals("220.0", text(state, R.id.tv_voltage));
        assertEquals("36.5", text(state, R.id.tv_temperature));

        stop.performClick();
        assertEquals("正在充电中，确定停止充电？", confirm());
        // After the confirmation the stop button turns disabled once the stop has gone through.
        waitFor(() -> !stop.isEnabled());
        // The session's newest charge record, first in personCharger's list, must be closed and
        // must match the consumption shown.
        JSONObject record = post("personCharger", "mid", Constants.USERMID, "token", Constants.USERTOKEN)
                .getJSONArray("info").getJSONObject(0);
        assertEquals("0", record.getString("status"));
        assertEquals(record.getString("money"), text(state, R.id.tv_consumption_amount));
        // The residual amount shown must equal the backend's balance after the charge.
        assertEquals(post("personInfo", "mid", Constants.USERMID, "token", Constants.USERTOKEN)
                .getJSONObject("info").getString("money"), text(state, R.id.tv_residual_amount));
        // The end-of-charge dialog appears after the server's answer, so it is waited for before
        // confirm reads it.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("本次充电结束，消费" + record.getString("money"), confirm());
        // Confirming the end dialog resets the consumption display.
        assertEquals("00.00", text(state, R.id.tv_consumption_amount));
        runFor(3);
        // Three more looper seconds leave the timer where it stopped.
        assertEquals(begun + 20, seconds(state));
    }

    /** Launched while the server says charging: the status tab reconnects and takes the pile's time. */
    @Test
    public void resumeCharging() throws Exception {
        String[] user = account();
        // pile sends "01" as this user before the app starts, so the server already reports
        // charging when the tab opens; the finally sends "02" so the pile is restored even if a
        // check fails.
        pile(user, "33010000402", "01");
        try {
            login(user);
            Thread.sleep(2000);
            TabActivity tab = start(TabActivity.class);
            waitFor(() -> ShadowToast.showedToast("正在充电"));
            View state = statusTab(tab);
            waitFor(() -> "32.0".equals(text(state, R.id.tv_electric)));
            assertTrue(ShadowToast.showedToast("设备充电中"));
            assertTrue(state.findViewById(R.id.bt_logout).isEnabled());
            assertEquals(View.VISIBLE, state.findViewById(R.id.iv_fresh).getVisibility());
            runFor(1);
            // The timer takes the pile's elapsed time: about two seconds from the sleep above plus
            // one looper second give at least 3. The timer text is the failure message.
            assertTrue(text(state, R.id.timer), seconds(state) >= 3);
            // leaving the screen closes its socket
            close(tab);
            // The pile's connections are told apart by their request path, which carries the
            // user's token as in pile's URI, so none left means the tab's socket has closed.
            waitFor(() -> StandIns.pile().getConnections().stream()
                    .noneMatch(c -> c.getResourceDescriptor().contains(user[1])));
        } finally {
            pile(user, "33010000402", "02");
        }
    }

    /** A pile taken by someone else after its detail loaded: the pile refuses the start. */
    @Test
    public void startRefused() throws Exception {
        login(account());
        ChargingPileDetailActivity detail = openPile("12", "31010000101");
        // The pile shows free first, so the refusal below comes from the pile and not from the
        // loaded detail.
        waitFor(() -> "空闲".equals(text(detail, R.id.tv_state)));
        String[] other = account();
        // A second fresh account takes the pile after the detail has loaded; the finally releases
        // it.
        pile(other, "31010000101", "01");
        try {
            detail.findViewById(R.id.bt_charging).performClick();
            // As in charging, the first tap and its 确定 pass the balance dialog, and the second
            // confirms charging.
            confirm();
            detail.findViewById(R.id.bt_charging).performClick();
            confirm();
            View state = statusTab(start(TabActivity.class, nextStarted(detail)));
            waitFor(() -> ShadowToast.showedToast("设备已被占用，无法充电"));
            // The stop button stays disabled because charging never began.
            assertFalse(state.findViewById(R.id.bt_logout).isEnabled());
        } finally {
            pile(other, "31010000101", "02");
        }
    }

    @Test
    public void recharge() {
        login(account());
        RechargeActivity a = start(RechargeActivity.class);
        View picker = a.findViewById(R.id.Rel_recharge);
        // Tapping the amount row opens the amount picker, and choosing 100 closes it.
        a.findViewById(R.id.Rel_AccountMoney).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        a.findViewById(R.id.tv_100).performClick();
        assertEquals("100元", text(a, R.id.rechangeMoney));
        assertEquals(View.GONE, picker.getVisibility());

        a.findViewById(R.id.bt_InstantRecharge).performClick();
        // No payment method is selected yet.
        assertEquals("请选择支付方式！", toast());
        a.findViewById(R.id.RaBtn_yinlian).performClick();
        a.findViewById(R.id.bt_InstantRecharge).performClick();
        assertEquals("暂不支持银联支付", toast());
        a.findViewById(R.id.RaBtn_zhifubao).performClick();
        a.findViewById(R.id.bt_InstantRecharge).performClick();
        // The order is created on the backend before the pay screen starts, so this waits for the
        // request; the order number in the extra shows the order exists.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = nextStarted(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        OrderInfo order = (OrderInfo) pay.getSerializableExtra("info");
        assertNotNull(order.getOrder_sn());
        // PayActivity finishes at once in this environment, and the app reports the payment as not
        // completed.
        assertTrue(start(PayActivity.class, pay).isFinishing());
        assertEquals("支付未完成", toast());

        RechargeRecordsActivity records = start(RechargeRecordsActivity.class);
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_list)).getRefreshableView();
        // The unpaid order still appears, as the only recharge record.
        waitFor(() -> rows(list).size() == 1);
        List<String> row = rows(list).get(0);
        // A row's texts are, in order, method, time, amount and status; the time is checked only
        // by its pattern.
        assertEquals(List.of("支付宝支付", "-100.00", "待支付"), List.of(row.get(0), row.get(2), row.get(3)));
        assertTrue(row.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void rechargeRecords() {
        String[] user = account();
        // Sixteen orders are created directly; the last one, 200 by weixin, is the newest.
        for (int i = 0; i < 16; i++) {
            post("order", "mid", user[0], "token", user[1], "money", i == 15 ? "200" : "50",
                    "pay_type", i == 15 ? "weixin" : "alipay", "source", "3");
        }
        login(user);
        RechargeRecordsActivity a = start(RechargeRecordsActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.lv_list);
        ListView list = pull.getRefreshableView();
        // The first page shows 15 rows, newest order first.
        waitFor(() -> rows(list).size() == 15);
        List<String> newest = rows(list).get(0);
        assertEquals("微信支付", newest.get(0));
        assertTrue(newest.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(List.of("-200.00", "待支付"), newest.subList(2, 4));

        // Pulling up loads the 16th, oldest order.
        pullUp(pull);
        waitFor(() -> rows(list).size() == 16);
        assertEquals(List.of("支付宝支付", "-50.00", "待支付"), List.of(rows(list).get(15).get(0),
                rows(list).get(15).get(2), rows(list).get(15).get(3)));
        // The reset lets showedToast see only the toast caused by the next pull.
        ShadowToast.reset();
        pullUp(pull);
        waitFor(() -> ShadowToast.showedToast("无更多数据..."));
        // With nothing left to load the count stays at 16.
        assertEquals(16, rows(list).size());
    }

    @Test
    public void transactionRecords() {
        // The seeded account holds exactly two charge records, at two stations.
        session("13800000000", "123456");
        TransactionRecordActivity a = start(TransactionRecordActivity.class);
        ListView charges = recordList(a, "充电记录");
        waitFor(() -> titles(charges).containsAll(List.of("西湖文化广场充电站", "钱江新城充电站")));
        // Waiting out the first load's requests keeps the pull from happening while a page is
        // still loading.
        waitForRequests();
        ShadowToast.reset();
        pullUp((PullToRefreshListView) a.findViewById(R.id.listview));
        waitFor(() -> ShadowToast.showedToast("无更多数据..."));
        // The second page was empty, so only the two rows remain.
        assertEquals(2, titles(charges).size());
        int qj = titles(charges).indexOf("钱江新城充电站");
        View row = rowView(charges, qj);
        assertTrue(texts(row).containsAll(List.of("2024-05-20 19:00:00", "已结束", "33010000301")));
        // The evaluate button passes the row's order, seid and sdid to WantCommentActivity.
        row.findViewById(R.id.btn_evaluate).performClick();
        Intent comment = nextStarted(a);
        assertEquals(WantCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(List.of("2", "3", "8"), List.of(comment.getStringExtra("order"),
                comment.getStringExtra("seid"), comment.getStringExtra("sdid")));

        a.findViewById(R.id.img_search).performClick();
        EditText search = (EditText) a.findViewById(R.id.ed_transactionSearch);
        search.setText("钱江");
        // Submitting through the search action filters the records by station name.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !titles(charges).contains("西湖文化广场充电站"));
        assertTrue(titles(charges).contains("钱江新城充电站"));

        a.findViewById(R.id.time_select).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View picker = popup.getContentView();
        // The end date is set first, and the begin dates below are checked against it.
        pickDate(picker, 2024, 5, 10, R.id.btn_overTime);
        // That leap-year February has 29 days, so asking for day 31 leaves the begin date on the
        // 29th.
        pickDate(picker, 2024, 2, 31, R.id.btn_beginTime);
        assertEquals("2024-2-29", text(picker, R.id.tv_beginTime));
        // A begin date one day after the end date is refused on 确定, and the popup stays open.
        pickDate(picker, 2024, 5, 11, R.id.btn_beginTime);
        assertEquals("2024-5-11", text(picker, R.id.tv_beginTime));
        picker.findViewById(R.id.tv_sureTime).performClick();
        assertEquals("开始时间必须小于结束时间", toast());
        assertTrue(popup.isShowing());
        // With the begin before the end the popup closes and the list reloads for that range,
        // leaving one station.
        pickDate(picker, 2024, 5, 1, R.id.btn_beginTime);
        picker.findViewById(R.id.tv_sureTime).performClick();
        assertFalse(popup.isShowing());
        waitFor(() -> titles(charges).equals(List.of("西湖文化广场充电站")));

        // The tab widget's second child opens the reservation records.
        a.fragmentTabHost.getTabWidget().getChildAt(1).performClick();
        ListView reserves = recordList(a, "预约记录");
        waitFor(() -> titles(reserves).containsAll(List.of("武林广场充电站", "钱江新城充电站")));
        // A cancelled reservation shows its state and hides the evaluate button.
        View cancelled = rowView(reserves, titles(reserves).indexOf("武林广场充电站"));
        assertTrue(texts(cancelled).containsAll(List.of("2024-05-10 08:00:00", "已取消")));
        assertEquals(View.GONE, cancelled.findViewById(R.id.btn_evaluate).getVisibility());
    }

    /** Back on either record tab (resumed) after paging up, loading goes on from page 1. */
    @Test
    public void recordsReloadFromPageOne() throws Exception {
        String[] user = account();
        for (int i = 0; i < 11; i++) {
            // Each "01" then "02" on the pile leaves one finished charge record, eleven in all,
            // one more than the first page of ten.
            pile(user, "33010000402", "01");
            pile(user, "33010000402", "02");
        }
        login(user);
        TransactionRecordActivity a = start(TransactionRecordActivity.class);
        ListView charges = recordList(a, "充电记录");
        waitFor(() -> titles(charges).size() == 10);
        waitForRequests();
        // The list's parent is the PullToRefreshListView that handles the drag.
        pullUp((PullToRefreshListView) charges.getParent());
        waitFor(() -> titles(charges).size() == 11);
        // onResume is called directly, as on returning to the tab; the list must go back to the
        // first page of ten instead of keeping eleven.
        a.getSupportFragmentManager().findFragmentByTag("充电记录").onResume();
        waitFor(() -> titles(charges).size() == 10);
        waitForRequests();
        // After the reload, paging up must again load the eleventh record as page 2.
        pullUp((PullToRefreshListView) charges.getParent());
        waitFor(() -> titles(charges).size() == 11);

        a.fragmentTabHost.getTabWidget().getChildAt(1).performClick();
        ListView reserves = recordList(a, "预约记录");
        // The new account has no reservations, so the tab shows the empty toast and paging finds
        // nothing more.
        waitForToast("暂无数据");
        waitForRequests();
        ShadowToast.reset();
        pullUp((PullToRefreshListView) reserves.getParent());
        waitFor(() -> ShadowToast.showedToast("无更多数据..."));
        // One reservation is made on the backend, and resuming the tab must load it from page 1;
        // the finally cancels it so it does not outlast the test.
        post("reserveApply", "mid", user[0], "token", user[1], "sdid", "13");
        try {
            a.getSupportFragmentManager().findFragmentByTag("预约记录").onResume();
            waitFor(() -> titles(reserves).equals(List.of("人民广场充电站")));
        } finally {
            post("reserveCancel", "mid", user[0], "token", user[1]);
        }
    }

    // ---- helpers

    /** A new account (its SMS code read back from the backend's output) and its session: {mid, token}. */
    private static String[] account() {
        // freshAccount registers with password 123456, and this login returns the mid and token
        // used by login and pile.
        JSONObject info = post("personLogin", "account", freshAccount("123456"), "password", "123456")
                .getJSONObject("info");
        return new String[]{info.getString("mid"), info.getString("token")};
    }

    private static void login(String[] user) {
        // Only Constants are set; they are where the app reads its session in these tests.
        Constants.USERMID = user[0];
        Constants.USERTOKEN = user[1];
    }

    /** Sends one command to the charging-pile stand-in as the user and waits for its Cmd answer. */
    private static void pile(String[] user, String self, String cmd) throws Exception {
        BlockingQueue<String> replies = new ArrayBlockingQueue<String>(10);
        // The connection path is the chargingpile.ws property followed by the pile id, the user's
        // mid and the token, joined with &.
        WebSocketClient c = new WebSocketClient(new URI(System.getProperty("chargingpile.ws")
                + "0&" + self + "&" + user[0] + "&" + user[1] + "&2")) {
            public void onOpen(ServerHandshake h) {
            }

            public void onMessage(String m) {
                // Messages arrive on the client's own thread; the queue hands them to the test
                // thread.
                replies.add(m);
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception e) {
            }
        };
        assertTrue(c.connectBlocking(5, TimeUnit.SECONDS));
        // the pile greets first, as the app waits for, and takes commands after that
        String reply, last = replies.poll(5, TimeUnit.SECONDS);
        // The command is sent as JSON naming the pile in Openter.Z_ID.
        c.send("{\"Cmd\":\"" + cmd + "\",\"Openter\":{\"Z_ID\":\"" + self + "\"}}");
        // Replies are read until one contains "Cmd" or five seconds pass with none; last keeps the
        // latest reply for the failure message.
        do {
            reply = replies.poll(5, TimeUnit.SECONDS);
            last = reply != null ? reply : last;
        } while (reply != null && !reply.contains("Cmd"));
        assertNotNull(cmd + " answered " + last, reply);
        c.close();
    }

    private static ChargingPileDetailActivity openPile(String id, String stakeId) {
        // The detail screen takes the station id, the pile's stake_id and flag "0" as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargingPileDetailActivity.class)
                .putExtra("id", id).putExtra("stake_id", stakeId).putExtra("flag", "0");
        return start(ChargingPileDetailActivity.class, intent);
    }

    /**
     * The status tab's view. Robolectric never tells an activity's window that it is on screen (a phone's
     * window manager does), and a Chronometer only ticks in a visible window: tell the tab's views here.
     */
    private static View statusTab(TabActivity tab) {
        // The tab's fragments are added asynchronously, so this waits for the fragment and its
        // view.
        waitFor(() -> tab.getSupportFragmentManager().findFragmentByTag("状态") != null
                && tab.getSupportFragmentManager().findFragmentByTag("状态").getView() != null);
        View state = tab.getSupportFragmentManager().findFragmentByTag("状态").getView();
        state.dispatchWindowVisibilityChanged(View.VISIBLE);
        return state;
    }

    /** Taps 确定 on the latest AlertDialog and returns its message. */
    private static String confirm() {
        // Fails if no dialog is showing; the message is read before tapping the positive button,
        // using the app's dialog ids txt_msg and btn_pos.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String msg = ((TextView) d.findViewById(R.id.txt_msg)).getText().toString();
        d.findViewById(R.id.btn_pos).performClick();
        return msg;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The charging timer's hh:mm:ss in seconds. */
    private static int seconds(View state) {
        // E.g. "00:01:05" gives 0*3600 + 1*60 + 5 = 65; the timer text must have three fields.
        String[] t = text(state, R.id.timer).split(":");
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
    }

    /** Lets the main looper's clock run on, second by second. */
    private static void runFor(int n) {
        for (int i = 0; i < n; i++) {
            // Advancing one second per step lets the Chronometer's per-second ticks each run at
            // their own time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static ListView recordList(TransactionRecordActivity a, String tab) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tab) != null
                && a.getSupportFragmentManager().findFragmentByTag(tab).getView() != null);
        // The fragment's view holds the PullToRefreshListView, whose inner ListView is returned.
        return ((PullToRefreshListView) a.getSupportFragmentManager().findFragmentByTag(tab).getView()
                .findViewById(R.id.listview)).getRefreshableView();
    }

    private static ListAdapter rowsOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The pull-to-refresh list wraps its adapter to add header and footer rows; unwrapping
        // keeps counts and positions to data rows only.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View rowView(ListView list, int i) {
        // A new row view is built for position i without a recycled view, so reading it does not
        // depend on layout.
        return rowsOf(list).getView(i, null, list);
    }

    private static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<List<String>>();
        // A list whose adapter is not set yet gives no rows, so waitFor can poll before the first
        // load ends.
        for (int i = 0; rowsOf(list) != null && i < rowsOf(list).getCount(); i++) {
            out.add(texts(rowView(list, i)));
        }
        return out;
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; rowsOf(list) != null && i < rowsOf(list).getCount(); i++) {
            out.add(text(rowView(list, i), R.id.tv_name));
        }
        return out;
    }

    /** Turns the wheels to the date, then taps the start or end button that takes it. */
    private static void pickDate(View picker, int y, int m, int d, int button) {
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(y - 1950);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(m - 1);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(d - 1);
        // The wheels are indexed from 1950 for years and from 0 for months and days, e.g. year
        // 2000 sets item 50, and month 5, day 10 set items 4 and 9; the tapped button then takes
        // the wheels' date.
        picker.findViewById(button).performClick();
    }

    /** Drags the list up past its end and lets go (the footer row takes no selection: select the last row, then scroll on). */
    private static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // The second-to-last position is the last data row, since the footer takes no selection.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Scrolling by a full list height moves past the last row so the footer is reached.
        list.scrollListBy(list.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Every event uses the same down time t, so the four events form a single gesture.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // The pointer goes down at the centre, moves up 40 then 200 pixels and is released there;
        // this upward drag past the end loads the next page.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, -40}, {MotionEvent.ACTION_MOVE, -200},
                {MotionEvent.ACTION_UP, -200}};
        for (int[] e : moves) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], x, y + e[1], 0));
        }
    }
}
