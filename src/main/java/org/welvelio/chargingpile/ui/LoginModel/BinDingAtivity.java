/*
 * Phone-binding screen that LoginActivity opens when a login reply's mobilestatus is not "1". It
 * expects a LoginInfo in the extra "info", requests a verification code for the typed number, and
 * then submits number and code together with that login's type, mid and token. On the success code
 * it returns the same LoginInfo with RESULT_OK and closes; every other handled reply only shows a
 * toast.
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

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.LoginInfo;
import org.welvelio.chargingpile.javabean.MessageBean;
import org.welvelio.chargingpile.ui.user.IUserLogic;

/**
 * 绑定手机
 */

public class BinDingAtivity extends ActionBarActivity {
    ILoginLogic loginLogic;
    IUserLogic userLogic;
    EditText et_code;
    EditText et_mobile;
    LoginInfo info;
    /**
     * Starts empty but is replaced in initLogics by the type from the LoginInfo extra.
     */
    String type = "";

    @Override
    protected View addMainView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_binding, parent, false);
        setActionBarTitle("绑定手机");
        return view;
    }

    @Override
    protected void initLogics() {
        super.initLogics();
        userLogic = (IUserLogic) getLogicByInterfaceClass(IUserLogic.class);
        loginLogic = (ILoginLogic) getLogicByInterfaceClass(ILoginLogic.class);
        // The "info" extra must be present, because getType is called on it right away.
        info = (LoginInfo) getIntent().getSerializableExtra("info");
        type=info.getType();
    }

    @Override
    protected void initViews() {
        super.initViews();
        et_code = (EditText) findViewById(R.id.et_code);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // Both getCode and submit open the progress dialog, so every reply closes it first.
        this.closeProgressDialog();
        switch (msg.what) {
            // These two codes deliver a MessageBean, while the two codes below deliver a value
            // shown through toString.
            case 268435457:
                showToast(((MessageBean) msg.obj).getMsg());
                break;
            case 268435458:
                showToast(((MessageBean) msg.obj).getMsg());
                break;
            case 352321547:
                showToast(msg.obj.toString());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The LoginInfo received at start is returned unchanged in the result intent.
                bundle.putSerializable("info", info);
                intent.putExtras(bundle);

                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case 352321548:
                showToast(msg.obj.toString());
                break;
        }
    }

    public void getCode(View view) {
        if (et_mobile.getText().toString().trim().length() > 0) {
            showProgressDialog();
            loginLogic.getcode(et_mobile.getText().toString().trim());
        } else {
            showToast("请填写绑定的手机号!");
        }
    }

    public void submit(View view) {
        // Both trimmed fields must be non-empty; otherwise the method toasts and returns before
        // opening the dialog.
        if (et_mobile.getText().toString().trim().length() > 0 && et_code.getText().toString().trim().length() > 0) {

        } else {
            showToast("请填写完整信息!");
            return;
        }
        showProgressDialog();
        // There is no old number, so the first argument is null; mid and token come from the
        // LoginInfo that was passed in.
        userLogic.connectMobile(null,et_mobile.getText().toString().trim(),type,et_code.getText().toString().trim(),info.getMid(),info.getToken());

    }

}
