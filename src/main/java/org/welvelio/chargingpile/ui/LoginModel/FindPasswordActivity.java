/*
 * Password recovery screen. getCode asks for a verification code for the entered phone number.
 * findPwd sends the phone number, the new password, the repeated password and the code to
 * ILoginLogic.findPwd. Every reply is shown as a toast of its MessageBean msg.
 */
package org.welvelio.chargingpile.ui.LoginModel;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.MessageBean;

/**
 * 找回密码Activity
 */
public class FindPasswordActivity extends ActionBarActivity {
    ILoginLogic iLoginLogic;
    private EditText et_findpsw_tel,et_findpsw_pasw,et_findpsw_verifycode,et_findpsw_agin;
    private Button bt_findpsw_getverifycode,btn_findpsw_sure;
    @Override
    protected View addMainView(ViewGroup parent) {
        LayoutInflater inflater= (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.activity_findpassword,parent,false);
        setActionBarTitle(this.getResources().getString(R.string.FindPasswordActivity));
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        et_findpsw_tel= (EditText) findViewById(R.id.et_findpsw_tel);
        et_findpsw_pasw= (EditText) findViewById(R.id.et_findpsw_pasw);
        et_findpsw_verifycode= (EditText) findViewById(R.id.et_findpsw_verifycode);
        // This field is bound to the view id ed_findpsw_agin, whose prefix differs from the field
        // name.
        et_findpsw_agin= (EditText) findViewById(R.id.ed_findpsw_agin);
        bt_findpsw_getverifycode= (Button) findViewById(R.id.bt_findpsw_getverifycode);
        btn_findpsw_sure= (Button) findViewById(R.id.btn_findpsw_sure);

    }

    @Override
    protected void initLogics() {
        super.initLogics();
        iLoginLogic = (ILoginLogic) getLogicByInterfaceClass(ILoginLogic.class);
    }
    public void getCode(View view) {
        if(isNoLen(et_findpsw_tel)){
            showToast("请输入手机号...");
        }else {
            // The request is sent before the dialog opens; handleStateMessage closes the dialog
            // when any reply arrives.
            iLoginLogic.getcode(et_findpsw_tel.getText().toString().trim());
            showProgressDialog("正在加载...");
        }

    }

    public void findPwd(View view) {
        String tel=et_findpsw_tel.getText().toString().trim();
        String pasw=et_findpsw_pasw.getText().toString().trim();
        String paswagin=et_findpsw_agin.getText().toString().trim();
        String code=et_findpsw_verifycode.getText().toString().trim();
        // All four fields are forwarded exactly as trimmed above.
        if(isNoLen(et_findpsw_tel,et_findpsw_pasw,et_findpsw_agin,et_findpsw_verifycode)){
            showToast("输入数据不能为空...");
        }else {
            iLoginLogic.findPwd(tel,pasw,paswagin,code);
            showProgressDialog("正在加载...");
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        closeProgressDialog();
        // The cast happens before the switch, so every message that reaches this screen must carry
        // a MessageBean in obj.
        MessageBean bean= (MessageBean) msg.obj;
        switch (msg.what){
            // The named code and the default branch do the same thing, so every code shows the
            // bean's msg.
            case 268435463:
                showToast(bean.getMsg());
                break;
            default:
                showToast(bean.getMsg());

        }
    }
}
