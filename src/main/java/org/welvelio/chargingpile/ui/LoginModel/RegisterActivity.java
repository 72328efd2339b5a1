/*
 * Runs the registration screen: it inflates activity_register, reads the phone, password and
 * verification-code fields, and sends them through the ILoginLogic looked up in initLogics.
 * getcode and registerAction check their input, call the logic and open a progress dialog.
 * handleStateMessage receives the resulting messages, closes that dialog and toasts the
 * MessageBean text. initLogics must have run before either action, because iLoginLogic starts
 * null.
 */
package org.welvelio.chargingpile.ui.LoginModel;

import android.content.Context;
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
 * 注册界面
 */
public class RegisterActivity extends ActionBarActivity{
    private Button bt_getverifycode;
    private EditText et_tel, et_pasw, et_verifycode;
    /**
     * Stays null until initLogics assigns it, so getcode or registerAction would throw a
     * NullPointerException if called earlier.
     */
    ILoginLogic iLoginLogic;


    @Override
    protected View addMainView(ViewGroup mainView) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false the inflater returns the layout's own root rather than mainView,
        // and this method hands that root back to the caller.
        View view = inflater.inflate(R.layout.activity_register, mainView,false);
        setActionBarTitle(getResources().getString(R.string.RegisterActivity));
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // 控件获取
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_pasw = (EditText) findViewById(R.id.et_pasw);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);

        bt_getverifycode = (Button) findViewById(R.id.bt_getverifycode);
    }

    @Override
    protected void initLogics() {
        super.initLogics();
        iLoginLogic = (ILoginLogic)getLogicByInterfaceClass(ILoginLogic.class);
    }

    /**
     * 发送验证码，请求网络
     * @param v
     */
    public void getcode(View v) {
        // Trimming first means a field holding only spaces counts as empty; the number's format is
        // not checked.
        if (et_tel.getText().toString().trim().length() <=0) {
            showToast("请输入手机号");
        } else {
            iLoginLogic.getcode(et_tel.getText().toString().trim());
            // The dialog opens after the request is issued; handleStateMessage closes it whatever
            // message arrives.
            showProgressDialog("正在加载...");
        }
    }

    /**
     * 注册
     * @param v
     */
    public void registerAction(View v) {
        String username =  et_tel.getText().toString().trim();
        String pass =  et_pasw.getText().toString().trim();
        String code =  et_verifycode.getText().toString().trim();
        // All three trimmed fields must be non-empty; a single blank one blocks the request.
        if (username.length() <= 0 || pass.length()<= 0|| code.length() <=0) {
            showToast("账户/密码/验证码不能为空...");
        } else {
            //请求接口
            iLoginLogic.register(username, pass, code);
            showProgressDialog("正在注册...");
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // The dialog is dismissed before the switch, so a message whose what matches no case still
        // closes it.
        closeProgressDialog();
        MessageBean obj = null;
        switch (msg.what) {
            case 268435457:

                // The cast assumes msg.obj holds a MessageBean for these codes; any other type
                // throws ClassCastException.
                obj = (MessageBean) msg.obj;
                showToast(obj.getMsg());
                break;
            case 268435458:

                obj = (MessageBean) msg.obj;
                showToast(obj.getMsg());
                break;

            case 268435459:

                obj = (MessageBean) msg.obj;
                showToast(obj.getMsg());
                // Only this case closes the screen after showing its toast.
                finish();
                break;
            case 268435460:
                obj = (MessageBean) msg.obj;
                showToast(obj.getMsg());
                break;

        }
    }
}
