/*
 * Login screen with two paths: account and password through loginAction, or WeChat authorization
 * started from the im_weixin icon. Message 342097923 brings the id that PayLogic.getWXopenid
 * posts, and this screen then logs in with type weixin. A successful login reply either stores mid
 * and token and closes with RESULT_OK, or opens BinDingAtivity for a result. After that screen
 * returns RESULT_OK, the WeChat login is repeated with the saved openId.
 */
package org.welvelio.chargingpile.ui.LoginModel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.pack.LoginPack;

public class LoginActivity extends ActionBarActivity {
    /**
     * Request code for BinDingAtivity; it is the only request code onActivityResult acts on.
     */
    public static final int BINDINGUSER = 0x216;

    private EditText et_tel, et_pasw;
    private ImageView im_qq, im_weixin, im_weibo;
    ILoginLogic loginLogic;

    @Override
    protected View addMainView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_login, parent, false);
        setActionBarTitle(this.getResources().getString(R.string.LoginActivity));
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        isAgain = getIntent().getBooleanExtra("isAgain", false);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_pasw = (EditText) findViewById(R.id.et_pasw);
        im_qq = (ImageView) findViewById(R.id.im_qq);
        im_weixin = (ImageView) findViewById(R.id.im_weixin);
        im_weibo = (ImageView) findViewById(R.id.im_weibo);
        // All three icons route clicks to onClick, but only im_weixin has a case there; the others
        // fall to default.
        im_qq.setOnClickListener(this);
        im_weixin.setOnClickListener(this);
        im_weibo.setOnClickListener(this);


    }

    @Override
    protected void initLogics() {
        super.initLogics();
        loginLogic = (ILoginLogic) getLogicByInterfaceClass(ILoginLogic.class);
    }

    boolean isAgain = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_weixin:
                // The API object is created and registered on every tap, and registerApp runs
                // before sendReq.
                wxApi = WXAPIFactory.createWXAPI(LoginActivity.this, Constants.APPWX_ID, true);
                wxApi.registerApp(Constants.APPWX_ID);
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks WeChat for user-info authorization, and WeChat returns
                // state unchanged in its response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);

                break;
            default:
                break;

        }
    }

    public void loginAction(View view) {
        String user = et_tel.getText().toString().trim();
        String pwd = et_pasw.getText().toString().trim();
        // Both trimmed fields must be non-empty; otherwise nothing is sent and no dialog opens.
        if (user.length() > 0 && pwd.length() > 0) {
            // Only account and password are passed; the other four arguments are null.
            loginLogic.login(user, pwd, null, null, null, null);
            showProgressDialog("正在登陆");
        } else {
            showToast("请输入用户/密码...");
        }

    }

    public void register(View view) {
        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
        startActivity(intent);
    }

    public void forget(View view) {
        Intent intent = new Intent(getApplicationContext(), FindPasswordActivity.class);
        startActivity(intent);
    }

    IWXAPI wxApi;
    /**
     * Saved from message 342097923 so the same WeChat login can be repeated after binding.
     */
    private String openId;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        this.closeProgressDialog();
        switch (msg.what) {
            case 268435461:
                LoginPack info = (LoginPack) msg.obj;
                // Only a mobilestatus of exactly "1" stores the credentials and closes the screen;
                // any other value goes to the binding screen instead.
                if (info.getInfo().getMobilestatus().equals("1")) {
                    putSharePreference("mid", info.getInfo().getMid());
                    putSharePreference("token", info.getInfo().getToken());
                    // Credentials are written both to shared preferences and to the static
                    // Constants fields, so values from before this login are replaced.
                    Constants.USERTOKEN = info.getInfo().getToken();
                    Constants.USERMID = info.getInfo().getMid();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Intent toBinding = new Intent(LoginActivity.this, BinDingAtivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", info.getInfo());
                    toBinding.putExtras(bundle);
                    // The login screen stays open while binding; it continues in onActivityResult.
                    startActivityForResult(toBinding, BINDINGUSER);

                }
                break;
            case 268435462:
                showToast(msg.obj.toString());
                break;
            case 342097923:
                openId = msg.obj.toString();
                loginLogic.login(null, null, "weixin", openId, null, "unionid");
                showProgressDialog("正在登陆");
                break;
            case 342097924:
                showToast(msg.obj.toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as leaving BinDingAtivity with back, leaves this
        // screen waiting with no request sent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BINDINGUSER:
                    showProgressDialog();
                    // Repeats the weixin login with the openId saved at 735; if mobilestatus is
                    // now "1", the reply handler stores the credentials and finishes.
                    loginLogic.login(null, null, "weixin", openId, null, "unionid");
                    break;
                default:
                    break;

            }
        }
    }
}
