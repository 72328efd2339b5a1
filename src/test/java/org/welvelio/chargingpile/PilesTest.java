/*
 * Drives the app's main screens under Robolectric. Each test starts an activity, clicks views in
 * the "电桩" fragment or in popup windows, and asserts on map markers, list rows, toasts and the
 * intents the screens start. Where a screen starts another one, the test starts that intent
 * itself. The private helpers look up the pile fragment, the newest popup and the tab host, and
 * filter() fills in and confirms the filter popup. scanPile passes an image path through the
 * "chargingpile.scan" system property, and clearScan removes it after every test.
 */
package org.welvelio.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.ui.baidumap.NaviActivity;
import org.welvelio.chargingpile.ui.fragement.ChargeListFragment;
import org.welvelio.chargingpile.ui.main.ChargingPileDetailActivity;
import org.welvelio.chargingpile.ui.main.PileGroupDetailsActivity;
import org.welvelio.chargingpile.ui.main.SelectCityActivity;
import org.welvelio.chargingpile.ui.main.TabActivity;
import org.welvelio.chargingpile.ui.other.WellcomeActivity;

/** Launch, find piles, pick a city, scan a pile, navigate. */
public class PilesTest extends AppTest {
    /**
     * The four group titles in the order the list adapter draws them under the 全部 filter.
     * findPiles expects this exact order both on first load and after switching back to 全部.
     */
    private static final List<String> HANGZHOU = Arrays.asList("武林广场充电站", "西湖文化广场充电站",
            "黄龙体育中心充电站", "钱江新城充电站");

    @After
    public void clearScan() {
        // Runs after every test, failures included, so a path left by scanPile never reaches a
        // later test's scan.
        System.clearProperty("chargingpile.scan");
    }

    @Test
    public void launch() {
        // A random account name makes every run log in as a new user, so no earlier charging
        // session or reservation exists.
        JSONObject info = post("personLogin", "type", "weixin", "account", "wx_" + UUID.randomUUID())
                .getJSONObject("info");
        // The credentials must be stored before WellcomeActivity starts, because the next two
        // assertions check that starting it copied mid and token into Constants.
        RuntimeEnvironment.getApplication().getSharedPreferences("filecloudreader", 0).edit()
                .putString("mid", info.getString("mid")).putString("token", info.getString("token")).commit();
        WellcomeActivity welcome = start(WellcomeActivity.class);
        assertEquals(info.getString("mid"), Constants.USERMID);
        assertEquals(info.getString("token"), Constants.USERTOKEN);
        // The welcome screen only hands an intent on, so the test reads it and starts TabActivity
        // from it by hand.
        Intent next = nextStarted(welcome);
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        TabActivity tab = start(TabActivity.class, next);
        assertEquals(Arrays.asList("电桩", "充电", "状态", "我的"), texts(tab.findViewById(android.R.id.tabs)));
        // A fresh account has nothing running, so the tab screen reports that in a toast and stays
        // on the "电桩" tab.
        waitForToast("当前没有充电或预约");
        assertEquals("电桩", tabHost(tab).getCurrentTabTag());
    }

    @Test
    public void findPiles() {
        TabActivity tab = start(TabActivity.class);
        View v = piles(tab);
        TextView city = v.findViewById(R.id.tv_select_city);
        ListView list = v.findViewById(R.id.lv_chargelist);
        BaiduMap map = ((MapView) v.findViewById(R.id.bmapView)).getMap();
        // Markers appear only after the groups load, so the test waits for the first one before
        // counting.
        waitFor(() -> map.getMarkers().size() > 0);
        assertEquals("杭州市", city.getText().toString());
        assertEquals(4, map.getMarkers().size());
        // assertCentre allows 1e-6 degrees, so the map must sit on the fix 30.2741, 120.1551
        // almost exactly.
        assertCentre(map, 30.2741, 120.1551);

        // map/list toggle, then the 全部/自营/非自营 filters
        v.findViewById(R.id.im_showtype).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.bmapView).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(HANGZHOU, rows(list));
        // bt_myself keeps the two self-run groups and bt_other keeps the other two. Together they
        // split HANGZHOU, so bt_all must bring back all four in the original order.
        v.findViewById(R.id.bt_myself).performClick();
        assertEquals(Arrays.asList("西湖文化广场充电站", "钱江新城充电站"), rows(list));
        v.findViewById(R.id.bt_other).performClick();
        assertEquals(Arrays.asList("武林广场充电站", "黄龙体育中心充电站"), rows(list));
        v.findViewById(R.id.bt_all).performClick();
        assertEquals(HANGZHOU, rows(list));
        v.findViewById(R.id.im_showtype).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.bmapView).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // a marker tap shows that group's popup
        Marker marker = map.getMarkers().get(2);
        // Marker 2 opens the popup for 黄龙体育中心充电站, the third HANGZHOU entry, so markers must be
        // added in list order.
        map.performMarkerClick(marker);
        PopupWindow pop = latestPopup();
        assertTrue(pop.isShowing());
        assertTrue(texts(pop.getContentView()).contains("黄龙体育中心充电站"));
        // Dismissed so that the later latestPopup calls return the filter popup, not this one.
        pop.dismiss();

        // 定位 brings the map back to the fix after the user moved it
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(31.0, 121.0)).build()));
        // The map was moved to 31.0, 121.0. 定位 must return it to the stored fix and not to the
        // last position the user chose.
        v.findViewById(R.id.bt_getlocation).performClick();
        assertCentre(map, 30.2741, 120.1551);

        // filter popup: type 交流 + keyword re-queries the list
        filter(v, R.id.radBtn_jiaoliu, R.id.radBtn_stateall, "武林");
        // Waiting for exactly one marker shows that the filtered result replaced the four old
        // markers instead of being added to them.
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(Arrays.asList("武林广场充电站"), rows(list));
        // Reopening the filter popup must still show the 交流 choice confirmed before.
        v.findViewById(R.id.bt_getselect).performClick();
        View again = latestPopup().getContentView();
        assertEquals(R.id.radBtn_jiaoliu, ((android.widget.RadioGroup) again.findViewById(R.id.RadioGroup_chargingType))
                .getCheckedRadioButtonId());
    }

    @Test
    public void filterWithoutMatchKeepsTheList() {
        TabActivity tab = start(TabActivity.class);
        View v = piles(tab);
        BaiduMap map = loadedMap(v);
        // the only DC pile at 武林广场 is out of service, so none is idle
        filter(v, R.id.radBtn_zhiliu, R.id.radBtn_leisure, "武林");
        // An empty result only raises the toast. The four markers from before stay on the map.
        waitForToast("无桩群信息...");
        assertEquals(4, map.getMarkers().size());
    }

    /** 定位 and 筛选 wait for the first fix; the location client stops with the pile tab. */
    @Test
    public void locationOnlyWhileThePileTabRuns() {
        TabActivity tab = start(TabActivity.class);
        View v = piles(tab);
        loadedMap(v);
        // tempLocation is static and shared by all tests, so it is saved here and restored in the
        // finally block whatever the assertions do.
        BDLocation fix = ChargeListFragment.tempLocation;
        try {
            // A null fix means no location has arrived yet. Both 定位 and the filter's confirm must
            // then toast instead of querying.
            ChargeListFragment.tempLocation = null;
            v.findViewById(R.id.bt_getlocation).performClick();
            assertEquals("正在定位中...", toast());
            v.findViewById(R.id.bt_getselect).performClick();
            latestPopup().getContentView().findViewById(R.id.bt_popuwindow_sure).performClick();
            assertEquals("正在定位中...", toast());

            // After close, the field is cleared again and the looper runs for 3 seconds. If it is
            // still null, no fix arrived once the tab was gone.
            close(tab);
            ChargeListFragment.tempLocation = null;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(ChargeListFragment.tempLocation);
        } finally {
            ChargeListFragment.tempLocation = fix;
        }
    }

    @Test
    public void pickCity() {
        TabActivity tab = start(TabActivity.class);
        View v = piles(tab);
        BaiduMap map = loadedMap(v);
        v.findViewById(R.id.tv_select_city).performClick();
        // The request is captured so the answer can later be delivered through receiveResult under
        // the same intent.
        ShadowActivity.IntentForResult forResult = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(SelectCityActivity.class.getName(), forResult.intent.getComponent().getClassName());

        SelectCityActivity select = start(SelectCityActivity.class, forResult.intent);
        ListView provinces = select.findViewById(R.id.listView_selectcity);
        waitFor(() -> provinces.getChildCount() == 3);
        assertEquals(Arrays.asList("浙江省", "上海市", "北京市"), texts(provinces));
        View shanghai = provinces.getChildAt(1);
        ListView cities = shanghai.findViewById(R.id.listview_selectcity_item);
        // The first tap opens 上海市, the second closes it (hence GONE) and the third opens it again.
        // The city list is filled only after opening, so the test waits for it.
        shanghai.performClick();
        shanghai.performClick();
        assertEquals(View.GONE, cities.getVisibility());
        shanghai.performClick();
        waitFor(() -> cities.getChildCount() > 0);
        // The inner list shows the province row first and then its cities, so both rows read 上海市.
        // Row 1 is the city, and its id 310100 comes back.
        assertEquals(Arrays.asList("上海市", "上海市"), texts(cities));
        cities.getChildAt(1).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent picked = shadowOf(select).getResultIntent();
        assertEquals("310100", picked.getStringExtra("id"));
        // the open 上海市 row, reused for 北京市, shows it closed
        View reused = provinces.getAdapter().getView(2, shanghai, provinces);
        assertEquals(View.GONE, reused.findViewById(R.id.listview_selectcity_item).getVisibility());

        // Delivering the result reloads the map: one marker, the label changes to 上海市, and the
        // centre moves to 31.2304, 121.4737.
        shadowOf(tab).receiveResult(forResult.intent, shadowOf(select).getResultCode(), picked);
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals("上海市", ((TextView) v.findViewById(R.id.tv_select_city)).getText().toString());
        assertCentre(map, 31.2304, 121.4737);
        v.findViewById(R.id.im_showtype).performClick();
        assertEquals(Arrays.asList("人民广场充电站"), rows((ListView) v.findViewById(R.id.lv_chargelist)));
    }

    @Test
    public void scanPile() throws Exception {
        File png = File.createTempFile("pile", ".png");
        // Encodes "4" as a 200×200 QR code and writes it as a PNG: black for set modules, white
        // for the rest.
        BitMatrix m = new QRCodeWriter().encode("4", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", png);
        // scan() runs CaptureActivity, which answers with the code read from this file. The toast
        // 成功:4 confirms the read.
        System.setProperty("chargingpile.scan", png.getPath());

        TabActivity tab = start(TabActivity.class);
        scan(tab);
        waitForToast("成功:4");
        // A successful scan starts the pile detail for that code and also switches the tab screen
        // to 状态.
        Intent detail = nextStarted(tab);
        assertEquals(ChargingPileDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("状态", tabHost(tab).getCurrentTabTag());
        ChargingPileDetailActivity pile = start(ChargingPileDetailActivity.class, detail);
        TextView title = pile.findViewById(R.id.tv_chargingNum);
        // The title is filled in after the pile loads, so the test waits for pile 4's text.
        waitFor(() -> "4号交流桩".equals(title.getText().toString()));

        // no code scanned: cancelled, straight to the status tab
        System.clearProperty("chargingpile.scan");
        TabActivity tab2 = start(TabActivity.class);
        scan(tab2);
        assertEquals("状态", tabHost(tab2).getCurrentTabTag());
        assertEquals(null, nextStarted(tab2));
    }

    @Test
    public void navigate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TabActivity tab = start(TabActivity.class);
        View v = piles(tab);
        ListView list = v.findViewById(R.id.lv_chargelist);
        // The adapter is set only once data has loaded. The list is then made visible with the
        // map/list toggle so its rows get attached.
        waitFor(() -> list.getAdapter() != null);
        v.findViewById(R.id.im_showtype).performClick();
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.tv_item_daohang).performClick();
        // A one-element array lets the lambda keep the intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(tab)) != null);
        // Navigating from the first row (武林广场充电站) starts NaviActivity from 我的位置 at the current
        // fix.
        assertEquals("导航开始: 我的位置 (30.2741, 120.1551)", naviText(next[0]));

        // from the group detail
        list.getChildAt(0).findViewById(R.id.linear_charge).performClick();
        PileGroupDetailsActivity group = start(PileGroupDetailsActivity.class, nextStarted(tab));
        TextView name = group.findViewById(R.id.tv_name);
        waitFor(() -> "武林广场充电站".equals(name.getText().toString()));
        group.findViewById(R.id.linear_navigation).performClick();
        waitFor(() -> (next[0] = nextStarted(group)) != null);
        assertEquals("导航开始: 我的位置 (30.2741, 120.1551)", naviText(next[0]));
    }

    /**
     * Checks that the intent targets NaviActivity, starts it, and returns the text it shows.
     */
    private static String naviText(Intent intent) {
        assertEquals(NaviActivity.class.getName(), intent.getComponent().getClassName());
        NaviActivity navi = start(NaviActivity.class, intent);
        return ((TextView) navi.findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * The pile fragment is registered under the same tag as its tab, "电桩".
     */
    private static View piles(TabActivity tab) {
        return tab.getSupportFragmentManager().findFragmentByTag("电桩").getView();
    }

    /** The pile tab's map, once it shows the four 杭州市 groups. */
    private static BaiduMap loadedMap(View piles) {
        BaiduMap map = ((MapView) piles.findViewById(R.id.bmapView)).getMap();
        waitFor(() -> map.getMarkers().size() == 4);
        return map;
    }

    /**
     * Returns the newest popup the application has shown, whichever view showed it, so callers
     * read it straight after the click that opens it.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static TabHost tabHost(TabActivity tab) {
        return (TabHost) tab.findViewById(android.R.id.tabhost);
    }

    /** Group titles of the list's rows, as its adapter draws them. */
    private static List<String> rows(ListView list) {
        // Each row is built with getView and a null convertView. This reads every adapter item,
        // including rows that are off screen, and each row is freshly bound.
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
        }
        return out;
    }

    private static void assertCentre(BaiduMap map, double lat, double lng) {
        assertEquals(lat, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(lng, map.getMapStatus().target.longitude, 1e-6);
    }

    /**
     * Opens the filter popup, checks one type button and one state button, enters the keyword and
     * confirms. Confirming must close the popup.
     */
    private static void filter(View piles, int type, int state, String key) {
        piles.findViewById(R.id.bt_getselect).performClick();
        PopupWindow pop = latestPopup();
        View c = pop.getContentView();
        c.findViewById(type).performClick();
        c.findViewById(state).performClick();
        ((TextView) c.findViewById(R.id.et_searchkey)).setText(key);
        c.findViewById(R.id.bt_popuwindow_sure).performClick();
        assertFalse(pop.isShowing());
    }

    /** Taps the 充电 tab and hands the scanner stand-in's answer back to the tab screen. */
    private static void scan(TabActivity tab) {
        ((android.view.ViewGroup) tab.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        Intent open = nextStarted(tab);
        assertEquals(CaptureActivity.class.getName(), open.getComponent().getClassName());
        // setup() runs the capture screen through resume. The result code and intent it sets on
        // the way are handed to the tab screen as its activity result.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        shadowOf(tab).receiveResult(open, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
    }
}
