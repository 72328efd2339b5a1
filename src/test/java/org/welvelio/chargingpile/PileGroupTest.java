/*
 * Robolectric UI tests that drive the charging-pile screens against a live server and check what
 * they show. They cover favourites on list rows and the group page, the favourites list with
 * pull-to-refresh, a group's piles and paged comments, a pile's charge and reserve buttons and
 * their refusals, the reservation countdown and cancel, and comment submission. Each test first
 * sets the session through session or freshUser, which fill Constants.USERMID and
 * Constants.USERTOKEN, then seeds server data with post, then starts activities. Every launch is
 * followed by taking the intent from nextStarted and starting it by hand. Shared statics such as
 * Constants.isCharge are reset before a test ends.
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
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.ui.fragement.ChargeListFragment;
import org.welvelio.chargingpile.ui.main.ChargingPileDetailActivity;
import org.welvelio.chargingpile.ui.main.MyReservationActivity;
import org.welvelio.chargingpile.ui.main.PileGroupDetailsActivity;
import org.welvelio.chargingpile.ui.main.TabActivity;
import org.welvelio.chargingpile.ui.main.WantCommentActivity;
import org.welvelio.chargingpile.ui.personInfo.MyCollectionActivity;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshListView;

/** Favourite, my favourites, pile group detail, pile detail, reservation, comment. */
@Config(qualifiers = "w360dp-h1600dp")
public class PileGroupTest extends AppTest {

    /** Charging and reservation flags live in statics the next test would inherit. */

    @Test
    public void favourite() {
        // A brand-new account is needed so the row's star starts as the plain shoucang icon; an
        // account that already collects this group would fail the first assertion.
        freshUser();
        TabActivity tab = start(TabActivity.class);
        View row = listRow(tab, "武林广场充电站");
        // star reads the resource id the row's left compound drawable was created from, so
        // comparing it with R.drawable ids checks which icon is on screen.
        assertEquals(R.drawable.shoucang, star(row));
        row.findViewById(R.id.tv_favorite).performClick();
        waitForToast("收藏成功");
        // The row is looked up again inside the condition, so each poll reads whatever row the
        // list now shows for that title rather than the view clicked a moment ago.
        waitFor(() -> star(listRow(tab, "武林广场充电站")) == R.drawable.yellow_star);
        listRow(tab, "武林广场充电站").findViewById(R.id.tv_favorite).performClick();
        waitForToast("已取消收藏");
        waitFor(() -> star(listRow(tab, "武林广场充电站")) == R.drawable.shoucang);

        listRow(tab, "武林广场充电站").findViewById(R.id.linear_charge).performClick();
        // Clicking linear_charge only records the launch intent; nextStarted hands it over and
        // start builds the group page from it.
        PileGroupDetailsActivity group = start(PileGroupDetailsActivity.class, nextStarted(tab));
        waitFor(() -> text(group, R.id.tv_name).equals("武林广场充电站"));
        ImageView star = (ImageView) group.findViewById(R.id.iv_favorite);
        group.findViewById(R.id.linear_favorite).performClick();
        waitForToast("收藏成功");
        // No wait is used here, so the page's star icon must already be swapped by the time its
        // toast has appeared.
        assertEquals(R.drawable.yellow_star, shadowOf(star.getDrawable()).getCreatedFromResId());
        group.findViewById(R.id.linear_favorite).performClick();
        waitForToast("已取消收藏");
        assertEquals(R.drawable.shoucang, shadowOf(star.getDrawable()).getCreatedFromResId());

        // collected, then opened without the favourite extra: the server's answer decides
        group.findViewById(R.id.linear_favorite).performClick();
        waitForToast("收藏成功");
        close(group);
        listRow(tab, "武林广场充电站").findViewById(R.id.linear_charge).performClick();
        Intent plain = nextStarted(tab);
        // Without the isFavorite extra the page cannot take the state from its intent, so the
        // yellow star seen below can only come from the server's favourite answer.
        plain.removeExtra("isFavorite");
        PileGroupDetailsActivity again = start(PileGroupDetailsActivity.class, plain);
        ImageView star2 = (ImageView) again.findViewById(R.id.iv_favorite);
        // The drawable is checked for null first because the star has no image until the server
        // has answered.
        waitFor(() -> star2.getDrawable() != null
                && shadowOf(star2.getDrawable()).getCreatedFromResId() == R.drawable.yellow_star);
        again.findViewById(R.id.linear_favorite).performClick();
        waitForToast("已取消收藏");
    }

    @Test
    public void myFavourites() {
        freshUser();
        // Seeds a favourite for group 3 through the server before any screen opens, so the
        // collection list starts with exactly one row.
        post("favoritesModify", "mid", Constants.USERMID, "token", Constants.USERTOKEN, "seid", "3");
        TabActivity tab = start(TabActivity.class);
        // Waiting for the charge list's adapter lets the first tab finish loading before switching
        // to tab 3, which holds Rel_MyCollection.
        waitFor(() -> ((ListView) tab.findViewById(R.id.lv_chargelist)).getAdapter() != null);
        tab(tab, 3);
        tab.findViewById(R.id.Rel_MyCollection).performClick();
        Intent next = nextStarted(tab);
        assertEquals(MyCollectionActivity.class.getName(), next.getComponent().getClassName());
        MyCollectionActivity mine = start(MyCollectionActivity.class, next);
        ListView list = (ListView) mine.findViewById(R.id.lv_list);
        waitFor(() -> list.getChildCount() == 1);
        // The first row's texts are kept so that, after the refresh, the same row can be checked
        // to show exactly the same fields.
        List<String> first = texts(child(list, "钱江新城充电站"));

        post("favoritesModify", "mid", Constants.USERMID, "token", Constants.USERTOKEN, "seid", "4");
        // A drag from y=10 down to y=900 over the swipe-refresh layout is a pull-down, which
        // reloads the list and picks up the second favourite.
        swipe(mine.findViewById(R.id.activity_main_swipe_refresh_layout), 10, 900);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list).contains("黄龙体育中心充电站"));
        assertEquals(first, texts(child(list, "钱江新城充电站")));

        // Unlike the main list, this list's favourite button asks for confirmation before removing
        // the row.
        child(list, "钱江新城充电站").findViewById(R.id.tv_favorite).performClick();
        confirm("确定取消收藏？");
        waitForToast("已取消收藏");
        waitFor(() -> list.getChildCount() == 1);
        assertFalse(texts(list).contains("钱江新城充电站"));

        child(list, "黄龙体育中心充电站").findViewById(R.id.linear_charge).performClick();
        Intent detail = nextStarted(mine);
        assertEquals(PileGroupDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("id"));
        assertEquals(1, detail.getIntExtra("isFavorite", 0));
        BDLocation at = ChargeListFragment.tempLocation;
        // The location extra is built as "longitude,latitude" from
        // ChargeListFragment.tempLocation, the position the list fragment holds.
        assertEquals(at.getLongitude() + "," + at.getLatitude(), detail.getStringExtra("location"));
    }

    @Test
    public void pileGroupDetail() {
        session("13800000000", "123456");
        for (int i = 0; i < 10; i++) {
            // Ten comments for group 3 are posted as the seed user so the comments tab has at
            // least one full page.
            post("commentApply", "mid", Constants.USERMID, "token", Constants.USERTOKEN, "seid", "3", "star", "3",
                    "content", "分页评价" + i);
        }
        // The chained assignment clears both mid and token, so the group page below is browsed
        // while logged out.
        Constants.USERMID = Constants.USERTOKEN = "";
        TabActivity tab = start(TabActivity.class);
        listRow(tab, "钱江新城充电站").findViewById(R.id.linear_charge).performClick();
        Intent next = nextStarted(tab);
        assertEquals(PileGroupDetailsActivity.class.getName(), next.getComponent().getClassName());
        PileGroupDetailsActivity group = start(PileGroupDetailsActivity.class, next);
        // tv_number reads 充电桩(2) once the pile list has loaded two piles; waiting on it means the
        // other fields are filled too.
        waitFor(() -> text(group, R.id.tv_number).equals("充电桩(2)"));
        assertEquals("钱江新城充电站", text(group, R.id.tv_name));
        assertEquals("杭州市上城区钱江路1366号", text(group, R.id.tv_address));
        assertEquals("开放时间: 00:00-24:00", text(group, R.id.tv_num));
        assertEquals("空闲1/总数1", text(group, R.id.tv_cocurrent_info));
        assertEquals("空闲1/总数1", text(group, R.id.tv_exchange_info));
        ListView piles = ((PullToRefreshListView) group.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> child(piles, "2号交流桩") != null);
        // A pile row's texts come in the order number, name, power, state.
        assertEquals(List.of("1", "1号直流桩", "120kW", "空闲"), texts(child(piles, "1号直流桩")));

        tab(group, 1);
        View tabView = group.getSupportFragmentManager().findFragmentByTag("评价").getView();
        PullToRefreshListView comments = (PullToRefreshListView) tabView.findViewById(R.id.listview);
        ListView rows = comments.getRefreshableView();
        waitFor(() -> rows.getAdapter() != null);
        // The adapter holds two entries besides the comments, and the first visible comment sits
        // at child 1, so 10 comments show as a count of 12.
        assertEquals(10, rows.getAdapter().getCount() - 2);
        assertTrue(texts(rows).contains("分页评价9"));
        int total = post("commentlist", "seid", "3").getIntValue("count");
        // Each pass drags upward from y=800 to y=100 to load the next page, then waits until rows
        // grow or the end toast appears. The cap of five passes keeps the loop finite if the end
        // toast never comes, and the assertion after it then fails.
        for (int pulls = 0; pulls < 5 && !"无更多数据...".equals(toast()); pulls++) {
            int shown = rows.getAdapter().getCount();
            swipe(comments, 800, 100);
            waitFor(() -> rows.getAdapter().getCount() > shown || "无更多数据...".equals(toast()));
        }
        assertEquals("无更多数据...", toast());
        // The loaded count must then equal the server's count; for example, a count of 14 means an
        // adapter count of 16.
        assertEquals(total, rows.getAdapter().getCount() - 2);
        // With the extra entry before the comments at position 0, position total is the last
        // comment, the oldest one, which must be the seeded 快充给力。.
        assertTrue(texts(rows.getAdapter().getView(total, null, rows)).contains("快充给力。"));
        assertEquals(post("commentlist", "seid", "3").getFloatValue("average"),
                ((RatingBar) tabView.findViewById(R.id.rb_addcommentlist_logist)).getRating(), 0.25f);

        // The group page was opened logged out, so a session is set again before the comment
        // button is used.
        session("13800000000", "123456");
        tabView.findViewById(R.id.bt_wantComment).performClick();
        WantCommentActivity comment = start(WantCommentActivity.class, nextStarted(group));
        ((RatingBar) comment.findViewById(R.id.rb_addcommentlist_logist)).setRating(5);
        ((TextView) comment.findViewById(R.id.ed_comment_content)).setText("从评价页评价");
        comment.findViewById(R.id.bt_submit_comment).performClick();
        waitForToast("评价成功");

        // back from the comments tab, the new list shows the piles and a row opens its own pile
        tab(group, 0);
        ListView again = ((PullToRefreshListView) group.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> child(again, "2号交流桩") != null);
        View row2 = child(again, "2号交流桩");
        again.performItemClick(row2, again.getPositionForView(row2), 0);
        // Pile 2号交流桩 of group 3 must open with id 9, showing that the rebuilt list links each row
        // to its own pile.
        assertEquals("9", nextStarted(group).getStringExtra("id"));
    }

    @Test
    public void pileDetail() {
        session("13800000000", "123456");
        TabActivity tab = start(TabActivity.class);
        // Waits for the first toast after the tab screen starts, so its startup requests have
        // answered before the next tab is opened.
        waitFor(() -> toast() != null);
        tab(tab, 3);
        // The balance must have loaded on the personal tab before opening a pile, whose tv_balance
        // is expected to show the same 100.00.
        waitFor(() -> "余额: 100.00充电币".equals(text(tab, R.id.tv_my_money)));
        tab(tab, 0);
        listRow(tab, "黄龙体育中心充电站").findViewById(R.id.linear_charge).performClick();
        PileGroupDetailsActivity group = start(PileGroupDetailsActivity.class, nextStarted(tab));
        ListView piles = ((PullToRefreshListView) group.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> child(piles, "2号交流桩") != null);
        View pileRow = child(piles, "2号交流桩");
        piles.performItemClick(pileRow, piles.getPositionForView(pileRow), 0);
        Intent next = nextStarted(group);
        assertEquals(ChargingPileDetailActivity.class.getName(), next.getComponent().getClassName());
        ChargingPileDetailActivity pile = start(ChargingPileDetailActivity.class, next);
        waitFor(() -> text(pile, R.id.tv_chargingNum).equals("2号交流桩"));
        assertEquals("7kW", text(pile, R.id.tv_gonglv));
        assertEquals("220V", text(pile, R.id.tv_dianya));
        assertEquals("空闲", text(pile, R.id.tv_state));
        assertEquals("1.00", text(pile, R.id.tv_money_du));
        assertEquals("0.50", text(pile, R.id.tv_money_fuwu));
        assertEquals("3.00", text(pile, R.id.tv_money_portingcar));
        assertEquals("100.00", text(pile, R.id.tv_balance));

        pile.findViewById(R.id.bt_charging).performClick();
        // The charge confirmation's message carries the pile's identifiers after the question, so
        // the exact text is checked.
        confirm("确定充电？33010000433010000402");
        Intent charging = nextStarted(pile);
        assertEquals(TabActivity.class.getName(), charging.getComponent().getClassName());
        // Confirming charging opens TabActivity and sets Constants.isCharge to 1; setting it back
        // to 0 keeps the reserve step and later tests from seeing a charge in progress.
        assertEquals(1, Constants.isCharge);
        Constants.isCharge = 0;

        pile.findViewById(R.id.bt_order).performClick();
        confirm("确认预约该电桩么？");
        // Reserving waits on a server answer before MyReservationActivity is started, hence the
        // wait for a started activity.
        waitFor(() -> shadowOf(pile).peekNextStartedActivity() != null);
        Intent reserved = nextStarted(pile);
        assertEquals(MyReservationActivity.class.getName(), reserved.getComponent().getClassName());
        assertEquals("2号交流桩", reserved.getStringExtra("name"));
        assertEquals("33010000402", reserved.getStringExtra("self_stakeid"));
        assertEquals("杭州市西湖区黄龙路1号", reserved.getStringExtra("address"));
        // The reservation is cancelled through the server so the seed user is left without one;
        // status 1 confirms there was one to cancel.
        assertEquals(1, post("reserveCancel", "mid", Constants.USERMID, "token", Constants.USERTOKEN).getIntValue("status"));
    }

    @Test
    public void blockedStatesRefuse() {
        // Each row gives a pile id, the toast expected for reserving it, and the toast for
        // charging it, or null where charging is not tried.
        String[][] cases = {
                {"10", "设备已被占用，无法预约", "设备正在使用中，请稍后"},
                {"5", "设备停用中...,无法预约", "设备停用中...,无法充电"},
                {"7", "设置不在开放时间内，无法预约", "设备不在开放时间内，无法充电"},
                {"4", "设备已被预约，无法预约", null}};
        for (String[] c : cases) {
            ChargingPileDetailActivity pile = openPile(c[0]);
            pile.findViewById(R.id.bt_order).performClick();
            assertEquals(c[1], toast());
            if (c[2] != null) {
                pile.findViewById(R.id.bt_charging).performClick();
                assertEquals(c[2], toast());
            }
        }
        // Pile 5's state note shows its stopped period as a start and end joined by a dash.
        assertEquals("2024-06-01 08:00:00——2024-06-30 18:00:00", text(openPile("5"), R.id.tv_state_note));

        // a pile whose detail did not load: the buttons wait for it
        ChargingPileDetailActivity unknown = start(ChargingPileDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargingPileDetailActivity.class)
                        .putExtra("id", "999").putExtra("flag", "0"));
        waitFor(() -> toast() != null);
        unknown.findViewById(R.id.bt_order).performClick();
        unknown.findViewById(R.id.bt_charging).performClick();
        assertFalse(unknown.isFinishing());

        freshUser();
        // A new user reserves pile 13 through the server, and the tab screen is expected to warn
        // about the existing reservation on start.
        post("reserveApply", "mid", Constants.USERMID, "token", Constants.USERTOKEN, "sdid", "13");
        start(TabActivity.class);
        waitForToast("你已存在预约，请到我的交易记录里查看");
        // With a reservation elsewhere, pile 12 must refuse both a second reservation and
        // charging.
        ChargingPileDetailActivity other = openPile("12");
        other.findViewById(R.id.bt_order).performClick();
        assertEquals("你已经预约过,不能再次预约", toast());
        other.findViewById(R.id.bt_charging).performClick();
        assertEquals("请到预约的电桩充电", toast());
        // Cancelled at the end so the new account holds no reservation.
        post("reserveCancel", "mid", Constants.USERMID, "token", Constants.USERTOKEN);
    }

    @Test
    public void reservation() {
        freshUser();
        JSONObject info = post("reserveApply", "mid", Constants.USERMID, "token", Constants.USERTOKEN, "sdid", "13")
                .getJSONObject("info");
        // Builds the intent from the reserveApply answer's info fields, with time set to 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyReservationActivity.class)
                .putExtra("time", 0L).putExtra("address", info.getString("street"))
                .putExtra("name", info.getString("sdtitle")).putExtra("self_stakeid", info.getString("self_stakeid"))
                .putExtra("main_stakeid", info.getString("main_stakeid"));
        MyReservationActivity reservation = start(MyReservationActivity.class, intent);
        assertEquals("2号交流桩", text(reservation, R.id.tv_name));
        assertEquals("31010000102", text(reservation, R.id.tv_id));
        assertEquals("上海市黄浦区人民大道120号", text(reservation, R.id.tv_address));
        // The timer starts at 29:59; idling the main looper 60 seconds must bring it to 28:59, one
        // second off per second of countdown.
        assertEquals("29:59", text(reservation, R.id.tv_timer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("28:59", text(reservation, R.id.tv_timer));

        reservation.findViewById(R.id.btn_cancle).performClick();
        confirm("确定取消预约？");
        waitForToast("取消预约成功");
        assertTrue(reservation.isFinishing());

        // Reopening with the same intent after cancelling: the server has nothing left to cancel,
        // so the toast differs and the screen stays open.
        MyReservationActivity again = start(MyReservationActivity.class, intent);
        again.findViewById(R.id.btn_cancle).performClick();
        confirm("确定取消预约？");
        waitForToast("没有可取消的预约");
        assertFalse(again.isFinishing());
    }

    @Test
    public void comment() {
        session("13800000000", "123456");
        // The uptime suffix makes the text unique, so the comment found on the group page is this
        // one and not one from an earlier run.
        String content = "充电顺利" + SystemClock.uptimeMillis();
        WantCommentActivity comment = start(WantCommentActivity.class, commentIntent());
        RatingBar rating = (RatingBar) comment.findViewById(R.id.rb_addcommentlist_logist);
        rating.setRating(4);
        // The score label follows the bar at once, 4 stars showing as 4.0分.
        assertEquals("4.0分", text(comment, R.id.tv_score));
        ((TextView) comment.findViewById(R.id.ed_comment_content)).setText(content);
        comment.findViewById(R.id.bt_submit_comment).performClick();
        waitForToast("评价成功");
        assertTrue(comment.isFinishing());

        PileGroupDetailsActivity group = start(PileGroupDetailsActivity.class,
                new Intent(comment, PileGroupDetailsActivity.class).putExtra("id", "3")
                        .putExtra("location", "120.1551,30.2741").putExtra("isFavorite", 0));
        tab(group, 1);
        ListView rows = ((PullToRefreshListView) group.getSupportFragmentManager().findFragmentByTag("评价").getView()
                .findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> rows.getChildCount() > 1);
        // Child 0 is the list's extra top entry, so child 1 is the newest comment.
        View first = rows.getChildAt(1);
        assertEquals(content, text(first, R.id.tv_comment));
        // The commenter's phone is shown masked, keeping its first three and last four digits.
        assertEquals("138****0000", text(first, R.id.tv_telphone));
        assertEquals(4f, ((RatingBar) first.findViewById(R.id.ratingbar)).getRating(), 0f);
    }

    @Test
    public void commentNeedsRatingAndText() {
        session("13800000000", "123456");
        WantCommentActivity comment = start(WantCommentActivity.class, commentIntent());
        ((TextView) comment.findViewById(R.id.ed_comment_content)).setText("没打分");
        // Rating is checked before content: with text but no stars the rating toast comes first,
        // and with stars but empty text the content toast comes next.
        comment.findViewById(R.id.bt_submit_comment).performClick();
        waitForToast("请为电桩评分");
        ((RatingBar) comment.findViewById(R.id.rb_addcommentlist_logist)).setRating(3);
        ((TextView) comment.findViewById(R.id.ed_comment_content)).setText("");
        comment.findViewById(R.id.bt_submit_comment).performClick();
        waitForToast("请输入评价内容");
        assertFalse(comment.isFinishing());
    }

    // ---- helpers

    /** The extras 交易记录 → 评价 gives for the seed user's charge record 2 (pile 8 in group 3). */
    private static Intent commentIntent() {
        // Intent with order, seid and sdid extras naming charge record 2, pile 8 and group 3 of
        // the seed user.
        return new Intent(RuntimeEnvironment.getApplication(), WantCommentActivity.class)
                .putExtra("order", "2").putExtra("seid", "3").putExtra("sdid", "8");
    }

    /** Registers a new phone (reading the printed code) and logs it in. */
    private static void freshUser() {
        // freshAccount returns the new mobile number, which is then logged in with the same
        // password.
        String mobile = freshAccount("123456");
        session(mobile, "123456");
    }

    /** Opens a pile the way a group's pile row does. */
    private static ChargingPileDetailActivity openPile(String id) {
        // Starts the pile page directly with flag 0, bypassing the group screen.
        ChargingPileDetailActivity pile = start(ChargingPileDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargingPileDetailActivity.class)
                        .putExtra("id", id).putExtra("flag", "0"));
        // An empty tv_state means the pile detail has not arrived yet; returning before it is
        // filled would press buttons on an unloaded page.
        waitFor(() -> text(pile, R.id.tv_state).length() > 0);
        return pile;
    }

    /** Shows the 电桩 tab as a list once chargerList has answered, and returns a group's row. */
    private static View listRow(TabActivity tab, String title) {
        ListView list = (ListView) tab.findViewById(R.id.lv_chargelist);
        waitFor(() -> list.getAdapter() != null);
        // The list may start hidden behind the other display mode; im_showtype is pressed only
        // when needed, since pressing it again would switch away from the list.
        if (list.getVisibility() != View.VISIBLE) {
            tab.findViewById(R.id.im_showtype).performClick();
        }
        // A one-element array holds the match because a lambda cannot assign a local variable.
        View[] found = new View[1];
        waitFor(() -> (found[0] = child(list, title)) != null);
        return found[0];
    }

    private static int star(View row) {
        // Index 0 of the compound drawables is the left one, where the favourite star sits.
        Drawable d = ((TextView) row.findViewById(R.id.tv_favorite)).getCompoundDrawables()[0];
        return shadowOf(d).getCreatedFromResId();
    }

    private static void tab(Activity activity, int index) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index).performClick();
        // waitFor with a condition already true is used after each action here to run the same
        // settling step waitFor performs, with nothing to wait on.
        waitFor(() -> true);
    }

    /** Presses 确定 in the latest AlertDialog after checking its message. */
    private static void confirm(String message) {
        // getLatestDialog returns the most recently shown dialog, so the confirmation must come
        // from the action just performed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(message, text(dialog.findViewById(R.id.txt_msg)));
        dialog.findViewById(R.id.btn_pos).performClick();
        waitFor(() -> true);
    }

    /** A finger drag from one height to another over the view, as the user pulls. */
    private static void swipe(View view, float fromY, float toY) {
        // All events share the down time t; for a drag from 800 to 100 the moves land at 730, 660
        // and so on down to 100, 10 ms apart, and the up comes at t+120.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
        waitFor(() -> true);
    }

    /**
     * Returns the first child whose texts include the given text, or null; only rows currently
     * laid out as children are searched.
     */
    private static View child(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    /**
     * Throws a ClassCastException when the view is not a TextView, and a NullPointerException when
     * the id was not found.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
