/*
 * Builds the registration, verification-code, login and password-reset requests for the same
 * server. The public methods fill a HashMap and call send with one of four action codes. The
 * overrides map that code to a route, join the fields into a key=value body, and hand back the
 * response data unchanged. Register, the code request and reset use m=app&c=public routes, while
 * login uses m=wap&c=api.
 */
package org.welvelio.chargingpile.logic.adapter.http;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.component.net.http.HttpManager;
import org.welvelio.chargingpile.component.net.http.IHttpListener;
import org.welvelio.chargingpile.component.net.http.Response;

public class LoginHttpManager extends HttpManager {

    /**
     * Codes 1 to 4 each match exactly one case in getUrl.
     */
    private static final int REGISTER = 1;
    private static final int GET_VERIFY = 2;
    private static final int LOGIN = 3;
    private static final int FINDPWD = 4;

    private static final String MOBILE = "mobile";
    /**
     * The constant name is spelled PASSOWRD, but its value is the field name password.
     */
    private static final String PASSOWRD = "password";
    private static final String VERIFY = "verify";
    private static final String ACCOUNT = "account";
    private static final String TYPE = "type";
    private static final String OPENID = "openid";
    private static final String CFPASSWORD = "cfpassword";

    /**
     * 注册
     *
     * @param mobile   手机号
     * @param password 密码
     * @param verify   验证码
     */
    public void register(String mobile, String password, String verify, IHttpListener httpListener) {
        Map<String, Object> sendData = new HashMap<String, Object>();
        sendData.put(MOBILE, mobile);
        sendData.put(PASSOWRD, password);
        sendData.put(VERIFY, verify);
        send(REGISTER, sendData, httpListener);
    }

    /**
     * 发送验证码
     *
     * @param mobile   手机号
     */
    public void getcode(String mobile, IHttpListener httpListener) {
        Map<String, Object> sendData = new HashMap<String, Object>();
        sendData.put(MOBILE, mobile);
        send(GET_VERIFY, sendData, httpListener);
    }

    /**
     * 登录
     *
     * @param account        账户
     * @param password       密码
     * @param type           第三方登录类型，为null时使用账户密码登录
     * @param openid         是OPENID
     * @param verify         验证
     */
    public void login(String account, String password, String type, String openid, String verify, String nickName, IHttpListener httpListener) {
        Map<String, Object> sendData = new HashMap<String, Object>();
        // Only null selects account-and-password login; any non-null type, even an empty string,
        // switches to the third-party branch.
        if (type == null) {
            sendData.put(ACCOUNT, account);
            sendData.put(PASSOWRD, password);
        } else {
            // The openid is sent under the account key and the nickname under noble; the account
            // and password arguments are ignored on this path.
            sendData.put(ACCOUNT, openid);
            sendData.put(TYPE, type);
            sendData.put(VERIFY, verify);
            sendData.put("noble", nickName);
        }
        send(LOGIN, sendData, httpListener);
    }

    /**
     * 忘记密码
     *
     * @param mobile       手机号
     * @param password     新密码
     * @param cfpassword   验证密码
     * @param verify      验证码
     */
    public void findPwd(String mobile, String password, String cfpassword, String verify, IHttpListener httpListener) {
        Map<String, Object> sendData = new HashMap<String, Object>();
        sendData.put(MOBILE, mobile);
        sendData.put(PASSOWRD, password);
        sendData.put(CFPASSWORD, cfpassword);
        // Both password and cfpassword are sent as given; this class does not compare them.
        sendData.put(VERIFY, verify);
        send(FINDPWD, sendData, httpListener);
    }

    @Override
    protected String getUrl(int action, Map<String, Object> sendData) {
        // An unknown action leaves the URL as the bare server base with no route appended.
        String url = Constants.MOBILE_SERVERS_URL;
        switch (action) {
            case REGISTER:
                url += "/index.php?m=app&c=public&a=register";
                break;
            case GET_VERIFY:
                url += "/index.php?m=app&c=public&a=checkansend";
                break;
            case LOGIN:
                url += "/index.php?m=wap&c=api&a=personLogin";
                break;
            case FINDPWD:
                url += "/index.php?m=app&c=public&a=forgetpw";
                break;
        }
        return url;
    }

    @Override
    protected String getBody(int action, Map<String, Object> sendData) {
        String body = "";
        if (null != sendData) {
            Set<String> set = sendData.keySet();
            // The body is built as in ChargeHttpManager: HashMap order, values form-encoded by
            // HttpManager.send, and null values written as "null".
            for (Object key : set) {
                body += key + "=" + sendData.get(key) + "&";
                // values may hold passwords, so only the key is printed
                System.out.println(key);
            }
            // Every request built here has at least one field, from one for getcode to four for
            // findPwd, so the body always ends in '&' and this removes that separator.
            body = body.substring(0, body.length() - 1);

            return body;
        }
        return null;
    }

    @Override
    protected Object handleData(int action, Map<String, Object> sendData,
                                Response responseResult) {
        switch (action) {
            // As in ChargeHttpManager, every action returns the response data unchanged through
            // the single default branch.
            default:
                return responseResult.getData();
        }
    }
}
