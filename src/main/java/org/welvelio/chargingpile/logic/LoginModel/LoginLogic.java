/*
 * Runs the login-related network requests: registration, verification code, login and password
 * recovery. Each method creates a new LoginHttpManager and gives it the inputs plus a listener.
 * When a response passes isDataOk, the listener turns the response object into a JSON string,
 * parses it, and sends a success message code for status 1 or a paired failure code for anything
 * else. A response that fails isDataOk produces no message, and progress callbacks are ignored.
 */
package org.welvelio.chargingpile.logic.LoginModel;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.welvelio.chargingpile.component.net.http.IHttpListener;
import org.welvelio.chargingpile.component.net.http.Response;
import org.welvelio.chargingpile.component.service.app.IServiceSender;
import org.welvelio.chargingpile.framework.logic.BaseLogic;
import org.welvelio.chargingpile.javabean.MessageBean;
import org.welvelio.chargingpile.javabean.pack.LoginPack;
import org.welvelio.chargingpile.logic.adapter.http.LoginHttpManager;
import org.welvelio.chargingpile.ui.LoginModel.ILoginLogic;

public class LoginLogic extends BaseLogic implements ILoginLogic{
    private Context context;
    public LoginLogic(Context context, IServiceSender sender) {
        super(context, sender);
        this.context = context;
    }
    
    /**
     * On both success and failure the whole parsed MessageBean is sent, so the receiver has the
     * full bean either way.
     */
    @Override
    public void register(String account, String pwd, String verifyCode) {
        LoginHttpManager manager = new LoginHttpManager();
        manager.register(account, pwd, verifyCode, new IHttpListener() {
            
            @Override
            public void onResult(int mark, Response response) {
                // A response that fails isDataOk sends nothing from this listener.
                if(isDataOk(response)){
                    // The response object is turned back into a string before fastjson maps it
                    // onto MessageBean.
                    String json = response.getObj().toString();
                    MessageBean bean = JSON.parseObject(json, MessageBean.class);
                    // Only a status of exactly 1 counts as success; any other value, for example
                    // 0, sends the failure code.
                    if(bean.getStatus() == 1){
                        sendMessage(268435459, bean);
                    }else{
                        sendMessage(268435460, bean);
                    }
                }
            }
            
            // This logic shows no progress of its own.
            @Override
            public void onProgress(boolean flag) {
            }
        });
    }

    /**
     * Uses its own pair of success and failure codes, separate from register's, so a receiver can
     * tell which request finished.
     */
    @Override
    public void getcode(String mobile) {
        LoginHttpManager manager = new LoginHttpManager();
        manager.getcode(mobile, new IHttpListener() {
            
            @Override
            public void onResult(int mark, Response response) {
                if (isDataOk(response)) {
                    String json = response.getObj().toString();
                    MessageBean bean = JSON.parseObject(json, MessageBean.class);
                    if (bean.getStatus() == 1) {
                        sendMessage(268435457, bean);
                    } else {
                        sendMessage(268435458, bean);
                    }
                }
            }
            
            @Override
            public void onProgress(boolean flag) {
            }
        });
    }

    /**
     * All six inputs are passed unchanged to LoginHttpManager.login.
     */
    @Override
    public void login(String account, String pwd, String type, String openid, String verifyCode,
            String unionid) {
        LoginHttpManager manager = new LoginHttpManager();
        manager.login(account, pwd, type, openid, verifyCode, unionid, new IHttpListener() {
            
            @Override
            public void onResult(int mark, Response response) {
                if (isDataOk(response)) {
                    String json = response.getObj().toString();
                    // Login results parse into LoginPack instead of MessageBean.
                    LoginPack bean = JSON.parseObject(json, LoginPack.class);
                    if (bean.getStatus() == 1) {
                        sendMessage(268435461, bean);
                    } else {
                        // Unlike the other methods, a failed login sends only the message string,
                        // not the whole bean.
                        sendMessage(268435462, bean.getMsg());
                    }
                }
            }
            
            @Override
            public void onProgress(boolean flag) {
            }
        });
    }

    /**
     * The password and its confirmation are both forwarded as they are; this method does not
     * compare them.
     */
    @Override
    public void findPwd(String account, String pwd, String confirmPwd, String verifyCode) {
        LoginHttpManager manager = new LoginHttpManager();
        manager.findPwd(account, pwd, confirmPwd, verifyCode, new IHttpListener() {
            
            @Override
            public void onResult(int mark, Response response) {
                if (isDataOk(response)) {
                    String json = response.getObj().toString();
                    MessageBean bean = JSON.parseObject(json, MessageBean.class);
                    if (bean.getStatus() == 1) {
                        sendMessage(268435463, bean);
                    } else {
                        sendMessage(268435464, bean);
                    }
                }
            }
            
            @Override
            public void onProgress(boolean flag) {
            }
        });
    }

}
