/*
 * Screen that replaces the account's phone number. The user types a new number, requests a code
 * for it, and submits both along with the current number taken from the UserInfo extra "info".
 * Replies are handled like in BinDingAtivity, except that success only sets RESULT_OK and closes,
 * without returning data.
 */
package org.welvelio.chargingpile.ui.LoginModel;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.MessageBean;
import org.welvelio.chargingpile.javabean.UserInfo;
import org.welvelio.chargingpile.ui.user.IUserLogic;

/**
 * 更换手机
 */

public class ChangePhoneActivity extends ActionBarActivity {
    ILoginLogic loginLogic;
    IUserLogic userLogic;
    EditText et_code;
    EditText et_mobile;
    UserInfo info;

    @Override
    protected View addMainView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_changephone, parent, false);
        setActionBarTitle("更换手机");
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        et_code = (EditText) findViewById(R.id.et_code);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        // info is read here rather than in initLogics; it is first used in submit, to supply the
        // current mobile number.
        info= (UserInfo) getIntent().getSerializableExtra("info");
    }

    @Override
    protected void initLogics() {
        super.initLogics();
        userLogic = (IUserLogic) getLogicByInterfaceClass(IUserLogic.class);
        loginLogic = (ILoginLogic) getLogicByInterfaceClass(ILoginLogic.class);
    }

    public void getCode(View view) {
        if (et_mobile.getText().toString().trim().length() > 0) {
            showProgressDialog();
            // The code is requested for the newly typed number, not for the number already on the
            // account.
            loginLogic.getcode(et_mobile.getText().toString().trim());
        } else {
            showToast("请填写绑定的手机号!");
        }
    }

    public void submit(View view) {
        if (et_mobile.getText().toString().trim().length() > 0 && et_code.getText().toString().trim().length() > 0) {

        } else {
            showToast("请填写完整信息!");
            return;
        }
        showProgressDialog();
        // Unlike BinDingAtivity, this passes the old number, the fixed type "mobile", and null for
        // both mid and token.
        userLogic.connectMobile(info.getMobile(),et_mobile.getText().toString().trim(),"mobile",et_code.getText().toString().trim(),null,null);

    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // Closed for every reply, since getCode and submit both show the dialog.
        this.closeProgressDialog();
        switch (msg.what) {
            case 268435457:
                showToast(((MessageBean) msg.obj).getMsg());
                break;
            case 268435458:
                showToast(((MessageBean) msg.obj).getMsg());
                break;
            case 352321547:
                showToast(msg.obj.toString());
                // Success carries no intent data; the caller only sees RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 352321548:
                showToast(msg.obj.toString());
                break;
        }
    }
}
