/*
 * Drives the account screens end to end under Robolectric against the backend reached through
 * AppTest. Each test starts a screen with start, fills fields with type, and taps buttons found by
 * their text with click. It then waits with waitFor or waitForToast for answers that arrive from
 * request threads. Checks read back both the app's state (Constants.USERMID and USERTOKEN, the
 * shared preferences) and the backend, through post. Tests that need their own account or phone
 * take one from freshAccount or freshPhone so they do not disturb each other, and verification
 * codes are read from the server's printed SMS by code.
 */
package org.welvelio.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.framework.logic.BaseLogic;
import org.welvelio.chargingpile.javabean.UserInfo;
import org.welvelio.chargingpile.logic.pay.IPayLogic;
import org.welvelio.chargingpile.ui.LoginModel.BinDingAtivity;
import org.welvelio.chargingpile.ui.LoginModel.ChangePhoneActivity;
import org.welvelio.chargingpile.ui.LoginModel.FindPasswordActivity;
import org.welvelio.chargingpile.ui.LoginModel.LoginActivity;
import org.welvelio.chargingpile.ui.LoginModel.RegisterActivity;
import org.welvelio.chargingpile.ui.LoginModel.UpdatePasswordActivity;
import org.welvelio.chargingpile.ui.other.HelpGuideActivity;
import org.welvelio.chargingpile.ui.other.ProblemFeedbackActivity;
import org.welvelio.chargingpile.ui.personInfo.AboutUsActivity;
import org.welvelio.chargingpile.ui.personInfo.SettingActivity;

/** Log in, session expiry, register, reset/change password, bind/change phone, settings. */
public class AccountTest extends AppTest {

    @Test
    public void logIn() {
        // The login screen is started through start so that its result code can be read from its
        // shadow once it finishes.
        LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        type(login, R.id.et_tel, "13800000000");
        type(login, R.id.et_pasw, "123456");
        click(login, "登录");
        // Login answers on a request thread, so the test waits on isFinishing instead of checking
        // right after the click.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The seeded account's mid is "1"; a successful login stores the same mid and token both
        // in Constants and in the preferences read by prefs.
        assertEquals("1", Constants.USERMID);
        assertFalse(Constants.USERTOKEN.isEmpty());
        assertEquals("1", prefs().getString("mid", null));
        assertEquals(Constants.USERTOKEN, prefs().getString("token", null));
    }

    @Test
    public void logInRefused() {
        LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        type(login, R.id.et_tel, "13800000000");
        click(login, "登录");
        // With no password typed the refusal comes without a request, so the toast is read at
        // once; the wrong password below needs the server's answer and so uses waitForToast.
        assertEquals("请输入用户/密码...", toast());
        type(login, R.id.et_pasw, "654321");
        click(login, "登录");
        waitForToast("密码错误");
        login.findViewById(R.id.im_weixin).performClick();
        assertEquals("微信未登录", toast());
        // After all three refusals the screen stays open and no token has been set.
        assertFalse(login.isFinishing());
        assertEquals("", Constants.USERTOKEN);
    }

    /** Log in with an account without a phone, then bind one on BinDingAtivity. */
    @Test
    public void accountWithoutPhoneBindsPhone() {
        LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        // WeChat's authorisation answer, as PayLogic.getWXopenid hands it on: a new WeChat account has no phone
        String openid = "wx_" + freshPhone();
        ((BaseLogic) login.getLogicByInterfaceClass(IPayLogic.class)).sendMessage(342097923, openid);
        // The bind screen is started for a result, so it is looked for among the
        // started-for-result intents, not the plain ones.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toBind = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginActivity.BINDINGUSER, toBind.requestCode);
        // The bind screen starts with the exact intent the login screen built, so every extra it
        // passes arrives as it would in the app.
        BinDingAtivity bind = start(BinDingAtivity.class, toBind.intent);

        // With both fields empty the tap is refused before any request is made.
        click(bind, "绑定");
        assertEquals("请填写完整信息!", toast());
        String phone = freshPhone();
        type(bind, R.id.et_mobile, phone);
        String code = code(phone, bind, "获取验证码");
        // wrong(code) differs from the real code only in its last digit, so this refusal comes
        // from the server's check and not from the form.
        type(bind, R.id.et_code, wrong(code));
        click(bind, "绑定");
        waitForToast("验证码错误");
        assertFalse(bind.isFinishing());
        type(bind, R.id.et_code, code);
        click(bind, "绑定");
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // Hands the bind screen's result back to the login screen as onActivityResult would; login
        // finishes only after this.
        shadowOf(login).receiveResult(toBind.intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(Constants.USERMID, prefs().getString("mid", null));
        // The backend's profile for the new session must show the phone just bound.
        assertEquals(phone, post("personInfo", "mid", Constants.USERMID, "token", Constants.USERTOKEN)
                .getJSONObject("info").getString("mobile"));
    }

    @Test
    public void sessionExpiry() {
        // session logs in on the backend and sets Constants; logout then makes that token invalid
        // on the server while the app still holds it, both in Constants and in the preferences
        // written next.
        session("13800000000", "123456");
        post("logout", "mid", Constants.USERMID, "token", Constants.USERTOKEN);
        prefs().edit().putString("mid", Constants.USERMID).putString("token", Constants.USERTOKEN).commit();
        UpdatePasswordActivity screen = start(UpdatePasswordActivity.class, new Intent(app(), UpdatePasswordActivity.class));
        type(screen, R.id.ed_psword, "123456");
        type(screen, R.id.ed_newPsword, "123456");
        click(screen, "确定");
        // The server's refusal makes the app clear the session and open LoginActivity, as the
        // checks below show.
        waitForToast("未登陆或登陆过期....");
        // The login screen's intent is taken from the application's record of started activities.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", Constants.USERMID);
        assertEquals("", Constants.USERTOKEN);
        // Both Constants and the stored keys must be cleared, not just one of them.
        assertNull(prefs().getString("mid", null));
        assertNull(prefs().getString("token", null));
    }

    @Test
    public void register() {
        LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        click(login, "注册");
        // started asserts that the tap launched RegisterActivity and hands over that intent.
        RegisterActivity register = start(RegisterActivity.class, started(login, RegisterActivity.class));
        String phone = freshPhone();
        type(register, R.id.et_tel, phone);
        String code = code(phone, register, "获取验证码");
        // The password holds the form-reserved characters &, +, = and %, so the login at the end
        // succeeds only if the app sent them encoded and the server stored them intact.
        type(register, R.id.et_pasw, "a&b+c=1%");
        type(register, R.id.et_verifycode, code);
        click(register, "注册");
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        // personLogin answers status 1 when the account and password match.
        assertEquals(1, post("personLogin", "account", phone, "password", "a&b+c=1%").getIntValue("status"));
    }

    @Test
    public void registerRefused() {
        RegisterActivity register = start(RegisterActivity.class, new Intent(app(), RegisterActivity.class));
        click(register, "获取验证码");
        assertEquals("请输入手机号", toast());
        click(register, "注册");
        assertEquals("账户/密码/验证码不能为空...", toast());
        String phone = freshPhone();
        type(register, R.id.et_tel, phone);
        String code = code(phone, register, "获取验证码");
        type(register, R.id.et_pasw, "abc123");
        type(register, R.id.et_verifycode, wrong(code));
        click(register, "注册");
        waitForToast("验证码错误");
        assertFalse(register.isFinishing());
        // A login answering status 0 shows that no account was created for the phone.
        assertEquals(0, post("personLogin", "account", phone, "password", "abc123").getIntValue("status"));
    }

    @Test
    public void resetPassword() {
        // freshAccount registers on the backend directly, so only the reset flow itself runs
        // through the screens.
        String phone = freshAccount("abc123");
        LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        click(login, "忘记密码");
        FindPasswordActivity find = start(FindPasswordActivity.class, started(login, FindPasswordActivity.class));
        type(find, R.id.et_findpsw_tel, phone);
        String code = code(phone, find, "获取验证码");
        type(find, R.id.et_findpsw_pasw, "new456");
        type(find, R.id.ed_findpsw_agin, "new456");
        type(find, R.id.et_findpsw_verifycode, code);
        click(find, "确定");
        waitForToast("密码重置成功");
        // close pauses and destroys the reset screen so the login screen beneath handles the next
        // taps.
        close(find);

        // This is still the login screen that started the reset.
        type(login, R.id.et_tel, phone);
        type(login, R.id.et_pasw, "new456");
        click(login, "登录");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(Constants.USERTOKEN.isEmpty());
    }

    @Test
    public void resetPasswordRefused() {
        String phone = freshAccount("abc123");
        FindPasswordActivity find = start(FindPasswordActivity.class, new Intent(app(), FindPasswordActivity.class));
        click(find, "获取验证码");
        assertEquals("请输入手机号...", toast());
        type(find, R.id.et_findpsw_tel, phone);
        // The phone alone is not enough: with the passwords and code empty the form is refused
        // before any request.
        click(find, "确定");
        assertEquals("输入数据不能为空...", toast());
        String code = code(phone, find, "获取验证码");
        type(find, R.id.et_findpsw_pasw, "new456");
        type(find, R.id.ed_findpsw_agin, "new456");
        type(find, R.id.et_findpsw_verifycode, wrong(code));
        click(find, "确定");
        waitForToast("验证码错误");
        // The old password still logs in, so the refused reset changed nothing.
        assertEquals(1, post("personLogin", "account", phone, "password", "abc123").getIntValue("status"));
    }

    @Test
    public void changePhone() {
        String old = freshAccount("abc123");
        session(old, "abc123");
        UserInfo info = new UserInfo();
        info.setMobile(old);
        // ChangePhoneActivity reads the current phone from the "info" extra, so a UserInfo holding
        // it is passed as the app would.
        ChangePhoneActivity change = start(ChangePhoneActivity.class,
                new Intent(app(), ChangePhoneActivity.class).putExtra("info", info));
        // With the new-phone field empty the code request is refused.
        click(change, "获取验证码");
        assertEquals("请填写绑定的手机号!", toast());
        String phone = freshPhone();
        type(change, R.id.et_mobile, phone);
        String code = code(phone, change, "获取验证码");
        type(change, R.id.et_code, wrong(code));
        click(change, "提交");
        waitForToast("验证码错误");
        assertFalse(change.isFinishing());
        type(change, R.id.et_code, code);
        click(change, "提交");
        waitForToast("手机号更换成功");
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The password is unchanged, so logging in with the new phone proves the account moved to
        // it.
        assertEquals(1, post("personLogin", "account", phone, "password", "abc123").getIntValue("status"));
    }

    @Test
    public void changePassword() {
        String phone = freshAccount("abc123");
        session(phone, "abc123");
        UpdatePasswordActivity screen = start(UpdatePasswordActivity.class, new Intent(app(), UpdatePasswordActivity.class));
        // Only the new password is filled, so the form is refused locally.
        type(screen, R.id.ed_newPsword, "new789");
        click(screen, "确定");
        assertEquals("输入数据不能为空", toast());
        type(screen, R.id.ed_psword, "abc999");
        click(screen, "确定");
        // A wrong old password is refused by the server and the screen stays open.
        waitForToast("原密码错误");
        assertFalse(screen.isFinishing());
        type(screen, R.id.ed_psword, "abc123");
        click(screen, "确定");
        waitForToast("密码修改成功");
        assertTrue(screen.isFinishing());
        // After the change only the new password logs in.
        assertEquals(1, post("personLogin", "account", phone, "password", "new789").getIntValue("status"));
        assertEquals(0, post("personLogin", "account", phone, "password", "abc123").getIntValue("status"));
    }

    @Test
    public void settings() {
        // The settings entries are opened with a session in place.
        session("13800000000", "123456");
        SettingActivity settings = start(SettingActivity.class, new Intent(app(), SettingActivity.class));

        settings.findViewById(R.id.Rel_guide).performClick();
        // The help guide fills its list asynchronously; the waitFor below runs the main looper
        // until the adapter is set.
        HelpGuideActivity guide = start(HelpGuideActivity.class, started(settings, HelpGuideActivity.class));
        ListView list = (ListView) guide.findViewById(R.id.listView_helpGuide);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // getView builds the first row directly so its title can be read without laying out the
        // list.
        assertEquals("第1步", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());

        settings.findViewById(R.id.Rel_problem).performClick();
        ProblemFeedbackActivity feedback = start(ProblemFeedbackActivity.class, started(settings, ProblemFeedbackActivity.class));
        type(feedback, R.id.ed_problem, "充电桩二维码模糊");
        click(feedback, "提交");
        waitForToast("感谢您的反馈");

        settings.findViewById(R.id.Rel_about).performClick();
        AboutUsActivity about = start(AboutUsActivity.class, started(settings, AboutUsActivity.class));
        about.findViewById(R.id.tv_phone).performClick();
        // Tapping the phone number shows a confirmation dialog, found as the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("是否呼叫客户电话？"));
        // The dialog's 确定 is searched for in the dialog's own decor view, not the activity's.
        click(dialog.getWindow().getDecorView(), "确定");
        // The call intent is recorded against the about screen, which started it.
        Intent call = nextStarted(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void logOut() {
        session("13800000000", "123456");
        String mid = Constants.USERMID, token = Constants.USERTOKEN;
        // The mobile key is stored too so that its removal on logout can be checked.
        prefs().edit().putString("mid", mid).putString("token", token).putString("mobile", "13800000000").commit();
        SettingActivity settings = start(SettingActivity.class, new Intent(app(), SettingActivity.class));
        click(settings, "注销");
        waitForToast("注销成功");
        assertTrue(settings.isFinishing());
        assertEquals("", Constants.USERMID);
        assertEquals("", Constants.USERTOKEN);
        assertNull(prefs().getString("token", null));
        assertNull(prefs().getString("mobile", null));
        // The backend rejects the old token afterwards (status -1), so logout reached the server
        // and did not only clear local state.
        assertEquals(-1, post("personInfo", "mid", mid, "token", token).getIntValue("status"));
    }

    // ---- helpers

    private static Intent started(Activity from, Class<?> type) {
        // Each call consumes one recorded intent; the test fails if there is none or it names
        // another class.
        Intent next = nextStarted(from);
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is private mode; the name must be the file the app keeps its session in, or the
        // checks on mid and token would read an empty file.
        return app().getSharedPreferences("filecloudreader", 0);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, String text) {
        // Searches from the window's decor view so that buttons anywhere in the layout are found.
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the clickable view showing the text, with the toast record cleared first. */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no button " + text, view);
        // Clearing the toast record first means toast() afterwards shows only what this click
        // caused, not an earlier toast with the same text.
        ShadowToast.reset();
        view.performClick();
        // Idling the main looper runs what the click posted, so refusals that need no request are
        // visible as soon as click returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search: an invisible view hides its whole subtree, and only a TextView (buttons
     * included) with a click listener and exactly the given text matches. The first match in
     * layout order wins, so of two visible buttons with the same text the earlier one is returned.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static String wrong(String code) {
        // Keeps the first five characters and replaces the sixth digit by its successor modulo 10,
        // e.g. "123459" becomes "123450", so the result always differs from the code. It needs a
        // digit at index 5, which the six-digit codes from sms have.
        return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
    }

    /** Taps the screen's send-code button and reads the code the server prints as SMS. */
    private static String code(String mobile, Activity screen, String button) {
        // Waiting for the sent toast inside the capture keeps System.out redirected until the
        // server has printed the code.
        return sms(mobile, () -> {
            click(screen, button);
            waitForToast("验证码已发送");
        });
    }

}
