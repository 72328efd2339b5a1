/*
 * Runs the "my" tab and the profile, notices, car certification, agent, pile-report, pile-build
 * and image-upload screens end to end under Robolectric, against a backend reached over HTTP. Most
 * tests begin with freshUser, so each one works with a new, logged-in account; state a screen
 * needs is seeded beforehand with post calls to the same backend. Image choosing is acted out by
 * pick, which answers the chooser intent the screen started with a file URI. Submitted forms are
 * read back from StandIns.backend().inbox() through lastForm, which keeps only entries from the
 * current USERMID. Screen loads run asynchronously, so checks wait on visible results before
 * asserting.
 */
package org.welvelio.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.component.net.http.IHttpListener;
import org.welvelio.chargingpile.component.net.http.Response;
import org.welvelio.chargingpile.framework.logic.ILogic;
import org.welvelio.chargingpile.javabean.CityInfo;
import org.welvelio.chargingpile.logic.adapter.http.OtherHttpManager;
import org.welvelio.chargingpile.ui.LoginModel.ChangePhoneActivity;
import org.welvelio.chargingpile.ui.LoginModel.UpdatePasswordActivity;
import org.welvelio.chargingpile.ui.main.RechargeActivity;
import org.welvelio.chargingpile.ui.main.RechargeRecordsActivity;
import org.welvelio.chargingpile.ui.main.TabActivity;
import org.welvelio.chargingpile.ui.main.IMainLogic;
import org.welvelio.chargingpile.ui.other.IOtherLogic;
import org.welvelio.chargingpile.ui.other.UpImageActivity;
import org.welvelio.chargingpile.ui.personInfo.BuildChargingPileActivity;
import org.welvelio.chargingpile.ui.personInfo.CarCertificateActivity;
import org.welvelio.chargingpile.ui.personInfo.CarTypeActivity;
import org.welvelio.chargingpile.ui.personInfo.FindChargingPileActivity;
import org.welvelio.chargingpile.ui.personInfo.MessageActivity;
import org.welvelio.chargingpile.ui.personInfo.MessageActivity2;
import org.welvelio.chargingpile.ui.personInfo.MyCollectionActivity;
import org.welvelio.chargingpile.ui.personInfo.PersonInfoActivity;
import org.welvelio.chargingpile.ui.personInfo.SettingActivity;
import org.welvelio.chargingpile.ui.personInfo.TransactionRecordActivity;
import org.welvelio.chargingpile.ui.personInfo.WantAgentActivity;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshListView;

import stubserver.StandIns;

public class MyPageTest extends AppTest {

    @Test
    public void myPage() throws Exception {
        String mobile = freshUser();
        // Uploads a 9-pixel-wide image and records its path as the avatar, so the face image
        // reaching width 9 later proves the server's avatar was loaded.
        String avatar = upload(image("face.png", 9, 7));
        post("uploadAvatar", "mid", Constants.USERMID, "token", Constants.USERTOKEN, "avatar", avatar);
        TabActivity tab = start(TabActivity.class);
        View my = myTab(tab);
        TextView phone = (TextView) my.findViewById(R.id.tv_my_mobile);
        waitFor(() -> phone.getText().toString().contains("****"));
        // An 11-digit number keeps its first three and last four digits, with the middle four
        // shown as "****".
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), phone.getText().toString());
        assertEquals("余额: 0.00充电币", ((TextView) my.findViewById(R.id.tv_my_money)).getText().toString());
        ImageView face = (ImageView) my.findViewById(R.id.im_face);
        waitFor(() -> bitmapWidth(face) == 9);

        // Rows and screens are paired by index: clicking rows[i] must start screens[i].
        int[] rows = {R.id.Rel_updataFace, R.id.img_bell, R.id.img_setting, R.id.Rel_car, R.id.Rel_transactionRecord,
                R.id.Rel_AccountRecharge, R.id.Rel_rechargeRecord, R.id.Rel_MyCollection, R.id.Rel_findChargingPile,
                R.id.Rel_buildChargingPile, R.id.Rel_agent};
        Class<?>[] screens = {PersonInfoActivity.class, MessageActivity2.class, SettingActivity.class,
                CarCertificateActivity.class, TransactionRecordActivity.class, RechargeActivity.class,
                RechargeRecordsActivity.class, MyCollectionActivity.class, FindChargingPileActivity.class,
                BuildChargingPileActivity.class, WantAgentActivity.class};
        // Activities started while the tab set up are drained, so nextStarted returns only the one
        // each click starts.
        drainStarted(tab);
        for (int i = 0; i < rows.length; i++) {
            my.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(tab).getComponent().getClassName());
        }
    }

    @Test
    public void myPage_loggedOut() {
        TabActivity tab = start(TabActivity.class);
        View my = myTab(tab);
        assertEquals("未登陆", ((TextView) my.findViewById(R.id.tv_my_mobile)).getText().toString());
        drainStarted(tab);
        my.findViewById(R.id.Rel_updataFace).performClick();
        // Every started intent is drained and checked: with no session, tapping the face must not
        // open the profile screen.
        for (Intent i; (i = nextStarted(tab)) != null; ) {
            assertFalse(PersonInfoActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void personInfo() throws Exception {
        String mobile = freshUser();
        post("personThird", "mid", Constants.USERMID, "token", Constants.USERTOKEN, "type", "qq", "account", "qq" + mobile);
        PersonInfoActivity a = start(PersonInfoActivity.class);
        TextView qq = (TextView) a.findViewById(R.id.tv_person_qq);
        waitFor(() -> "已绑定".equals(qq.getText().toString()));
        // The default display name is a fixed prefix plus the mobile's last four digits, from
        // substring(7) of an 11-digit number.
        assertEquals("用户" + mobile.substring(7), text(a, R.id.tv_person_name));
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(a, R.id.tv_person_mobile));
        assertEquals("未绑定", text(a, R.id.tv_person_wx));
        assertEquals("未绑定", text(a, R.id.tv_person_wb));

        drainStarted(a);
        a.findViewById(R.id.Rel_tel).performClick();
        Intent change = nextStarted(a);
        assertEquals(ChangePhoneActivity.class.getName(), change.getComponent().getClassName());
        // The phone-change screen receives the loaded profile under the "info" extra.
        assertTrue(change.hasExtra("info"));
        a.findViewById(R.id.Rel_psw).performClick();
        assertEquals(UpdatePasswordActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        a.findViewById(R.id.Rel_updataFace).performClick();
        // A 12-pixel-wide image is used so that the logo reaching width 12 shows this new picture,
        // not the old one, is displayed.
        pick(a, image("avatar.png", 12, 5));
        waitForToast("头像修改成功");
        ImageView logo = (ImageView) a.findViewById(R.id.iv_logo);
        waitFor(() -> bitmapWidth(logo) == 12);
        // A changed avatar sets RESULT_OK, so the screen that opened the profile can tell it needs
        // to refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String avatar = post("personInfo", "mid", Constants.USERMID, "token", Constants.USERTOKEN)
                .getJSONObject("info").getString("avatar");
        assertTrue(avatar, avatar.startsWith("/uploads/"));

        a.findViewById(R.id.Rel_qq).performClick();
        waitForToast("解绑成功");
        waitFor(() -> "未绑定".equals(qq.getText().toString()));
    }

    @Test
    public void personInfo_refusals() throws Exception {
        freshUser();
        PersonInfoActivity a = start(PersonInfoActivity.class);
        TextView wb = (TextView) a.findViewById(R.id.tv_person_wb);
        waitFor(() -> "未绑定".equals(wb.getText().toString()));
        a.findViewById(R.id.Rel_sina).performClick();
        assertEquals("暂不支持绑定微博", toast());
        a.findViewById(R.id.Rel_wechat).performClick();
        assertEquals("微信未登录，无法绑定", toast());
        a.findViewById(R.id.Rel_updataFace).performClick();
        // A file name with no extension is refused locally with the format error toast, before any
        // upload.
        pick(a, image("noext", 4, 4));
        assertEquals("图片文件格式错误...", toast());
    }

    @Test
    public void messages() {
        freshUser();
        ActivityController<MessageActivity2> first = Robolectric.buildActivity(MessageActivity2.class).setup();
        // Tab 0 lists only the account's own welcome notice, while tab 1 pages the site-wide
        // notices ten at a time.
        PullToRefreshListView mine = notices(first.get(), 0);
        waitFor(() -> titles(mine).size() > 0);
        assertEquals(Arrays.asList("欢迎使用"), titles(mine));
        PullToRefreshListView site = notices(first.get(), 1);
        waitFor(() -> titles(site).size() == 10);
        assertEquals(Arrays.asList("充值优惠", "系统维护", "新站上线"), titles(site).subList(0, 3));
        // Pulling up at the list end loads the next page: 10 rows become 12, and the twelfth title
        // is the last site notice.
        pull(site, true);
        waitFor(() -> titles(site).size() == 12);
        assertEquals("宁波站筹建", titles(site).get(11));
        pull(site, true);
        // A further page is empty, so the screen shows the no-more-data toast and keeps its 12
        // rows.
        waitFor(() -> ShadowToast.showedToast("无更多数据..."));
        assertEquals(12, titles(site).size());
        // The first screen is torn down before a fresh one is opened, to check that the first page
        // of 10 loads again from scratch.
        first.pause().stop().destroy();
        MessageActivity2 again = start(MessageActivity2.class);
        PullToRefreshListView site2 = notices(again, 1);
        waitFor(() -> titles(site2).size() == 10);
        // again's 消息 load may still be under way, and its answer would reach the next screen's handler too
        waitForRequests();

        MessageActivity list = start(MessageActivity.class);
        PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.listView_message);
        waitFor(() -> titles(rows).size() == 1);
        assertEquals(Arrays.asList("欢迎使用"), titles(rows));
        // The right-hand button switches the list to the site notices, replacing the single
        // welcome row.
        list.findViewById(R.id.bt_noticeRight).performClick();
        waitFor(() -> titles(rows).size() == 10);
        pull(rows, true);
        waitFor(() -> titles(rows).size() == 12);
        // Pulling down refreshes from the first page, so the 12 paged rows drop back to 10.
        pull(rows, false);
        waitFor(() -> titles(rows).size() == 10);
    }

    @Test
    public void carCertification() throws Exception {
        freshUser();
        // The seeded mark "浙A12345" is shown split into its leading province character and the
        // rest, as the list check below expects.
        post("approve", "mid", Constants.USERMID, "token", Constants.USERTOKEN, "model", "比亚迪 秦",
                "number", "330106199001011234", "onset", "E1234567", "image", "/uploads/old.png", "mark", "浙A12345");
        CarCertificateActivity a = start(CarCertificateActivity.class);
        waitFor(() -> "比亚迪 秦".equals(text(a, R.id.tv_carType)));
        assertEquals(Arrays.asList("330106199001011234", "E1234567", "浙", "A12345"), Arrays.asList(text(a, R.id.ed_carNum),
                text(a, R.id.engineNum), text(a, R.id.tv_approve_addr), text(a, R.id.et_carNum)));

        a.findViewById(R.id.Rel_cartype).performClick();
        ShadowActivity.IntentForResult typeRequest = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CarTypeActivity.class.getName(), typeRequest.intent.getComponent().getClassName());
        // The type picker is started with the same intent the certification screen sent, so its
        // result can be fed back below.
        CarTypeActivity types = start(CarTypeActivity.class, typeRequest.intent);
        ListView brands = (ListView) types.findViewById(R.id.listview_cartype);
        waitFor(() -> brands.getAdapter() != null);
        assertEquals(Arrays.asList("比亚迪", "特斯拉", "北汽新能源"), rowTexts(brands));
        View tesla = brands.getChildAt(1);
        tesla.performClick();
        ListView models = (ListView) tesla.findViewById(R.id.listview_SmallCarType);
        assertEquals(View.VISIBLE, models.getVisibility());
        assertEquals(Arrays.asList("特斯拉 Model S", "特斯拉 Model X"), rowTexts(models));
        // Picking the second model of the open brand sets the result and finishes the picker.
        models.getAdapter().getView(1, null, models).performClick();
        assertTrue(types.isFinishing());
        // the open 特斯拉 row, reused for 北汽新能源, shows it closed
        View reused = brands.getAdapter().getView(2, tesla, brands);
        assertEquals(View.GONE, reused.findViewById(R.id.listview_SmallCarType).getVisibility());
        // Robolectric does not deliver the picker's result on its own, so its result code and
        // intent are passed back to the waiting screen by hand.
        shadowOf(a).receiveResult(typeRequest.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("特斯拉 Model X", text(a, R.id.tv_carType));

        // The province panel is opened from the view showing "省份". Choosing one fills the address
        // prefix and hides the panel again.
        byText(a.getWindow().getDecorView(), "省份").performClick();
        View provinces = a.findViewById(R.id.ll_select_addre);
        assertEquals(View.VISIBLE, provinces.getVisibility());
        byText(provinces, "沪").performClick();
        assertEquals("沪", text(a, R.id.tv_approve_addr));
        assertEquals(View.GONE, provinces.getVisibility());

        a.findViewById(R.id.Rel_picture).performClick();
        pick(a, image("licence.png", 8, 8));
        // "已选择" appears once the picked licence photo has finished uploading, and only then is
        // submit expected to succeed.
        waitFor(() -> "已选择".equals(text(a, R.id.tv_approve_img)));
        a.findViewById(R.id.bt_submit).performClick();
        waitForToast("提交成功，请等待审核");

        // A new screen must show the values just submitted, so the submission replaced the seeded
        // certification on the server.
        CarCertificateActivity again = start(CarCertificateActivity.class);
        waitFor(() -> "特斯拉 Model X".equals(text(again, R.id.tv_carType)));
        assertEquals("沪", text(again, R.id.tv_approve_addr));
        assertEquals("A12345", text(again, R.id.et_carNum));
    }

    @Test
    public void carCertification_incompleteRefused() throws Exception {
        freshUser();
        CarCertificateActivity a = start(CarCertificateActivity.class);
        ((EditText) a.findViewById(R.id.ed_carNum)).setText("330106199001011234");
        ((EditText) a.findViewById(R.id.engineNum)).setText("E1234567");
        ((EditText) a.findViewById(R.id.et_carNum)).setText("A12345");
        a.findViewById(R.id.Rel_picture).performClick();
        pick(a, image("licence.png", 8, 8));
        a.findViewById(R.id.bt_submit).performClick();
        // A submit made while the photo is still uploading is refused with the please-wait toast,
        // even though the form looks filled in.
        assertEquals("正在提交行驶证照片，请稍后", toast());
        waitFor(() -> "已选择".equals(text(a, R.id.tv_approve_img)));
        a.findViewById(R.id.bt_submit).performClick();
        // With the photo uploaded, submit is still refused as incomplete; the car type was never
        // chosen in this test.
        assertEquals("请填写完整", toast());

        // the saved certification cannot be fetched: the busy notice, and the screen stays
        Constants.MOBILE_SERVERS_URL = "http://127.0.0.1:1";
        CarCertificateActivity offline = start(CarCertificateActivity.class);
        waitForToast("服务器忙，请重试....");
        assertFalse(offline.isFinishing());
    }

    @Test
    public void agentApplication() {
        freshUser();
        WantAgentActivity a = start(WantAgentActivity.class);
        ((EditText) a.findViewById(R.id.ed_name)).setText("张三");
        ((EditText) a.findViewById(R.id.ed_tel)).setText("13900001111");
        a.findViewById(R.id.bt_submit).performClick();
        assertEquals("请先选择城市", toast());

        a.findViewById(R.id.Rel_award).performClick();
        // Running the main looper lets the three-level city picker appear before its lists are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView provinces = (ListView) a.findViewById(R.id.listView);
        ListView cities = (ListView) a.findViewById(R.id.listView2);
        ListView districts = (ListView) a.findViewById(R.id.listView3);
        choose(provinces, "浙江省");
        // Choosing a province fills the city list, and choosing a city fills the district list, so
        // the picks must be made in this order.
        assertTrue(rowTexts(cities).containsAll(Arrays.asList("杭州市", "宁波市")));
        choose(cities, "杭州市");
        assertTrue(rowTexts(districts).contains("西湖区"));
        choose(districts, "西湖区");
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen names are joined with single spaces, and the picker views are removed, so
        // listView can no longer be found.
        assertEquals("浙江省 杭州市 西湖区", text(a, R.id.tv_agent_city));
        assertNull(a.findViewById(R.id.listView));

        a.findViewById(R.id.bt_submit).performClick();
        waitForToast("提交成功，我们会尽快与您联系");
        assertTrue(a.isFinishing());
        // The stored form carries the district as the same space-joined text that the screen
        // shows.
        JSONObject form = lastForm("agency");
        assertEquals(Arrays.asList("张三", "13900001111", "浙江省 杭州市 西湖区"),
                Arrays.asList(form.getString("name"), form.getString("tel"), form.getString("district")));

        // A new, untouched screen that is submitted gets the empty-data toast, not the
        // choose-a-city toast shown above.
        WantAgentActivity empty = start(WantAgentActivity.class);
        empty.findViewById(R.id.bt_submit).performClick();
        assertEquals("数据不能为空", toast());
    }

    @Test
    public void reportPile() throws Exception {
        freshUser();
        FindChargingPileActivity a = start(FindChargingPileActivity.class);
        View submit = byText(a.getWindow().getDecorView(), "提交");
        submit.performClick();
        assertEquals("请填写完整", toast());
        ImageView pic = (ImageView) a.findViewById(R.id.im_build_pic);
        pic.performClick();
        pick(a, image("found.png", 6, 6));
        submit.performClick();
        // A submit made during the photo upload is refused, and the width check that follows waits
        // for the upload to finish.
        assertEquals("正在上传图片，请稍后", toast());
        waitFor(() -> bitmapWidth(pic) == 6);
        ((EditText) a.findViewById(R.id.et_charge_name)).setText("城西银泰充电桩");
        ((EditText) a.findViewById(R.id.et_address)).setText("杭州市拱墅区丰潭路380号");
        ((EditText) a.findViewById(R.id.et_remarks)).setText("地下二层");
        submit.performClick();
        waitForToast("提交成功，感谢您的分享");
        assertTrue(a.isFinishing());
        JSONObject form = lastForm("findStake");
        assertEquals("城西银泰充电桩", form.getString("title"));
        // The form carries the server's path for the uploaded photo, not the local file name.
        assertTrue(form.getString("image").startsWith("/uploads/"));
    }

    @Test
    public void buildPile() throws Exception {
        freshUser();
        BuildChargingPileActivity a = start(BuildChargingPileActivity.class);
        View submit = byText(a.getWindow().getDecorView(), "提交");
        submit.performClick();
        assertEquals("请填写完整", toast());
        int[] fields = {R.id.et_charge_name, R.id.et_owner_name, R.id.et_contact_phone, R.id.et_address, R.id.et_zl_num,
                R.id.et_jl_num};
        String[] values = {"我的充电站", "李四", "13900002222", "杭州市西湖区文三路1号", "2", "3"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        // Marks the pile as not charging. The stored form is checked below for its dispark and
        // toll values.
        a.findViewById(R.id.rbtn_uncharge).performClick();
        // Only the first and third picture slots are filled, leaving the second empty, to check
        // that the submitted list holds just the chosen ones.
        ImageView first = (ImageView) a.findViewById(R.id.im_build_pic), third = (ImageView) a.findViewById(R.id.im_build_pic3);
        first.performClick();
        pick(a, image("site1.png", 5, 5));
        third.performClick();
        pick(a, image("site3.png", 7, 7));
        waitFor(() -> bitmapWidth(first) == 5 && bitmapWidth(third) == 7);
        submit.performClick();
        waitForToast("建桩申请已提交");
        assertTrue(a.isFinishing());
        JSONObject form = lastForm("building");
        assertEquals(Arrays.asList("我的充电站", "2", "3", "1", "0"), Arrays.asList(form.getString("title"),
                form.getString("cocurrent"), form.getString("exchange"), form.getString("dispark"), form.getString("toll")));
        // Two pictures were picked, so the image field holds two comma-separated paths.
        assertEquals(2, form.getString("image").split(",").length);
    }

    @Test
    public void uploadImage() throws Exception {
        freshUser();
        UpImageActivity a = start(UpImageActivity.class);
        byText(a.getWindow().getDecorView(), "上传图片").performClick();
        File f = image("up.png", 3, 3);
        pick(a, f);
        // The screen toasts the server path of the upload. Fetching that path from the server must
        // return the same bytes as the local file.
        waitFor(() -> toast() != null && toast().startsWith("/uploads/"));
        assertTrue(Arrays.equals(Files.readAllBytes(f.toPath()),
                new URL(System.getProperty("chargingpile.server") + toast()).openStream().readAllBytes()));

        List<Message> replies = new ArrayList<>();
        // The observer is joined to both logics the screen uses, so each button's reply is counted
        // whichever logic sends it.
        Handler observer = new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg)));
        ((ILogic) a.getLogicByInterfaceClass(IMainLogic.class)).addHandler(observer);
        ((ILogic) a.getLogicByInterfaceClass(IOtherLogic.class)).addHandler(observer);
        byText(a.getWindow().getDecorView(), "申请代理").performClick();
        // The agent request must yield exactly one reply, with what 411041793, and a stored agency
        // form under the screen's own name.
        waitFor(() -> replies.size() == 1);
        assertEquals(411041793, replies.get(0).what);
        assertEquals("demo", lastForm("agency").getString("name"));
        byText(a.getWindow().getDecorView(), "获取城市").performClick();
        waitFor(() -> replies.size() == 2);
        assertEquals(335544326, replies.get(1).what);
        // The second reply, with what 335544326, carries a list of CityInfo whose first entry is
        // the first province.
        assertEquals("浙江省", ((List<CityInfo>) replies.get(1).obj).get(0).getName());
    }

    // ---- helpers

    /** Registers a new account (the code read from the stand-in's SMS print) and logs it in. */
    private static String freshUser() {
        String mobile = freshAccount("123456");
        session(mobile, "123456");
        return mobile;
    }

    /** Uploads a file the way the app does (precondition); returns the server's path for it. */
    private static String upload(File f) {
        String[] got = new String[1];
        new OtherHttpManager().upImage(f.getPath(), "png", new IHttpListener() {
            @Override
            public void onResult(int mark, Response response) {
                // The response data is a JSON object, and its "info" field holds the server path
                // of the stored file.
                got[0] = JSON.parseObject(response.getData()).getString("info");
            }

            @Override
            public void onProgress(boolean isShow) {
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    /** A real PNG of the given size in the app's files dir. */
    private static File image(String name, int w, int h) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // ImageIO writes real PNG bytes, so the app decodes a bitmap of exactly w by h pixels,
        // which the width checks rely on.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** Plays the system picker the screen started: hands back the file's URI. */
    private static void pick(Activity a, File f) {
        // The screen wraps its request in a chooser, so the inner intent is read from EXTRA_INTENT
        // and checked as an image GET_CONTENT request.
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** The latest form of this kind the stand-in received from the logged-in user. */
    private static JSONObject lastForm(String kind) {
        List<JSONObject> inbox = StandIns.backend().inbox();
        // Scans the inbox from newest to oldest, and entries from other accounts are skipped by
        // comparing mid. Throws AssertionError when nothing matches.
        for (int i = inbox.size() - 1; i >= 0; i--) {
            if (inbox.get(i).getString("kind").equals(kind) && inbox.get(i).getString("mid").equals(Constants.USERMID)) {
                return inbox.get(i);
            }
        }
        throw new AssertionError("no " + kind);
    }

    /** The first text of each row (headers and footers aside) of a list's adapter. */
    private static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        // Positions run from after the header views up to before the footer views. Each row is
        // built fresh with a null convertView, so the texts come from adapter data, including rows
        // that are off screen.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return out;
    }

    /** Taps the row of a menu list that shows the text. */
    private static void choose(ListView list, String text) {
        // indexOf counts from the first row after any header views, so the position matches the
        // adapter only for lists with no headers. The same value is passed as both position and
        // id.
        int i = rowTexts(list).indexOf(text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text matches
     * exactly, or null when none does.
     */
    private static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows tab 消息 (0) or 公告 (1) of the notices screen; its list. */
    private static PullToRefreshListView notices(MessageActivity2 m, int tab) {
        ((TabHost) m.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(tab).performClick();
        // Running the main looper lets the tab's fragment be created, so findFragmentByTag can
        // find it under the tab's title.
        shadowOf(Looper.getMainLooper()).idle();
        return (PullToRefreshListView) m.getSupportFragmentManager().findFragmentByTag(tab == 0 ? "消息" : "公告")
                .getView().findViewById(R.id.listView_message);
    }

    private static List<String> titles(PullToRefreshListView v) {
        return rowTexts(v.getRefreshableView());
    }

    /** Scrolls the list to its top (pull down) or end (pull up) and drags it past the refresh point. */
    private static void pull(PullToRefreshListView v, boolean up) {
        ListView list = v.getRefreshableView();
        // Twenty half-height scrolls move the list to its end for a pull up, or to its top for a
        // pull down, before the drag begins.
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(up ? list.getHeight() / 2 : -list.getHeight() / 2);
        }
        // The drag starts at the view's middle and moves 200 dp: upward for a pull up, downward
        // otherwise. At density 1 that is 200 pixels.
        float from = v.getHeight() / 2f, to = from + (up ? -1 : 1) * 200 * v.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events are spaced 50 ms apart at a fixed x of 10. Only the DOWN starts at the
            // middle; both MOVEs and the UP sit at the end point.
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 10, i == 0 ? from : to, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static int bitmapWidth(ImageView v) {
        // Returns -1 while no bitmap is shown, so waits on a real pixel width cannot pass early.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : -1;
    }

    private static View myTab(TabActivity tab) {
        ((TabHost) tab.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getSupportFragmentManager().findFragmentByTag("我的").getView();
    }

    private static void drainStarted(Activity a) {
        // Pops started intents until none remain, so a later nextStarted returns only activities
        // started after this point.
        while (nextStarted(a) != null) {
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
