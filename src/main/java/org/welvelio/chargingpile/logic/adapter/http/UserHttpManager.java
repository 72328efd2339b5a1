/*
 * Builds the user-centre HTTP requests: each public method puts its form fields into a new map and
 * hands that map, one of the action constants and the caller's listener to the inherited send.
 * getUrl turns an action constant into the server base URL plus an index.php query naming the
 * endpoint. getBody flattens a map into a key=value&key=value string, and handleData returns the
 * response's data as it is. The class has no fields apart from static constants, so one instance
 * can issue several requests.
 */
package org.welvelio.chargingpile.logic.adapter.http;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.component.net.http.HttpManager;
import org.welvelio.chargingpile.component.net.http.IHttpListener;
import org.welvelio.chargingpile.component.net.http.Response;

/**
 * 用户中心网络请求类
 */
public class UserHttpManager extends HttpManager {
    /** 获取用户信息 */
    private final static int GET_USERINFO = 0x1200010;
    /**  取消用户账号*/
    private final static int CANCEL_USER = 0x1200012;
    /**  修改密码*/
    private final static int UP_PWD = 0x1200013;
    /** 更新用户信息*/
    private final static int UP_PERSION = 0x1200014;
    /** 获取充值记录*/
    private final static int RECHARGERECORD = 0x1200015;
    /** 绑定移动账号*/
    private final static int CONNECT_USER = 0x1200016;
    /** 绑定第三方账号*/
    private final static int RELATETHIRDACCOUNT = 0x1200017;
    /** 解绑第三方账号*/
    private final static int ANTIUNIONACCOUNT = 0x1200018;
    /** 获取消息反馈*/
    private final static int MESSAGERECORD = 0x1200019;
    /** 获取站内公告*/
    private final static int SITEANNOUNCEMENT = 0x1200020;

    /**
     * Form field names used as map keys; getBody writes each key exactly as it is, so these
     * strings are the parameter names that appear in the body, and TURENAME writes the key name.
     */
    private final static String MOBILEPHONE = "mobilephone";
    private final static String EMAIL = "email";
    private final static String ACCOUNT = "account";
    private final static String TURENAME ="name";
    private final static String OLD_PWD = "oldpassword";
    private final static String NEW_PWD = "password";
    private final static String CF_PWD = "cfpassword";
    /**
     * These page and limit keys are shared by rechargeRecord, messageRecord and siteAnnouncement,
     * not only recharge records.
     */
    private final static String RECHARGERRECORD_PAGE = "page";
    private final static String RECHARGERRECORD_LIMIT = "limit";
    private final static String OLDACCOUNT = "oldaccount";
    private final static String VERIFY = "verify";
    private final static String TYPE = "type";
    private final static String NOBLE="noble";
    private final static String MEID = "meid";
    private final static String AEID = "aeid";

    /**
     * 获取用户信息
     * @param listener Http监听
     */
    public void getUserinfo(IHttpListener listener){
        // The map stays empty, and getBody returns null rather than a string for an empty map.
        final HashMap<String,Object> data = new HashMap<>();
        this.send(GET_USERINFO,data, listener);
    }

    /**
     * 取消用户账号
     * @param listener Http监听
     */
    public void cancelUser(IHttpListener listener){
        // Also sent with an empty map; getUrl routes CANCEL_USER to the a=logout action under
        // m=app and c=public.
        final HashMap<String,Object> data = new HashMap<>();
        this.send(CANCEL_USER, data, listener);
    }

    /**
     * 修改密码
     * @param oldPwd
     * @param newPwd
     * @param listener
     */
    public void updataPwd(String oldPwd, String newPwd, IHttpListener listener){
        final HashMap<String,Object> data = new HashMap<>();
        data.put(OLD_PWD, oldPwd);
        data.put(NEW_PWD, newPwd);
        // The new password is also sent as the confirmation field, so the two always match; any
        // check that the user typed it twice has to happen before this call.
        data.put(CF_PWD, newPwd);
        this.send(UP_PWD, data, listener);
    }

    /**
     * 更新个人信息
     * @param listener
     */
    public void updataPerson(String email, String mobilephone, String turename, IHttpListener listener) {
        final HashMap<String, Object> data = new HashMap<>();
        // All three fields are put even when null, and getBody's string concatenation then writes
        // the literal text null, for example email=null.
        data.put(EMAIL, email);
        data.put(MOBILEPHONE, mobilephone);
        data.put(TURENAME, turename);
        this.send(UP_PERSION, data, listener);
    }

    /**
     * 充值记录
     * @param listener
     */
    public void rechargeRecord(int page, int limit, IHttpListener listener) {
        final HashMap<String, Object> data = new HashMap<>();
        // page and limit are boxed to Integer and written by concatenation, for example
        // page=2&limit=20, in whatever order the HashMap yields.
        data.put(RECHARGERRECORD_PAGE, page);
        data.put(RECHARGERRECORD_LIMIT, limit);
        this.send(RECHARGERECORD, data, listener);
    }

    /**
     * 合并移动账号
     * @param oldaccount
     * @param account
     * @param type
     * @param verify
     * @param mid
     * @param token
     * @param listener
     */
    public void connectMobile(String oldaccount, String account, String type, String verify, String mid, String token,IHttpListener listener) {
        final HashMap<String,Object> data = new HashMap<>();
        // oldaccount is optional and is left out entirely when null, while the other five fields
        // are put even when null and would appear in the body as the text null.
        if(oldaccount!=null) {
            data.put(OLDACCOUNT, oldaccount);
        }
        data.put("mid", mid);
        data.put("token", token);
        data.put(ACCOUNT, account);
        data.put(TYPE, type);
        data.put(VERIFY, verify);
        this.send(CONNECT_USER,data,listener);
    }

    /**
     * 合并第三方账号
     * @param account
     * @param type
     * @param verify
     * @param noble
     * @param listener
     */
    public void relateThirdAccount(String account, String type, String verify, String noble, IHttpListener listener) {
        final HashMap<String, Object> data = new HashMap<>();
        data.put(ACCOUNT, account);
        data.put(TYPE, type);
        data.put(VERIFY,verify);
        data.put(NOBLE, noble);
        this.send(RELATETHIRDACCOUNT, data, listener);
    }

    /**
     * 解绑第三方账号
     * @param account
     * @param type
     * @param listener
     */
    public void antiUnionAccount(String account, String type, IHttpListener listener) {
        final HashMap<String, Object> data = new HashMap<>();
        data.put(ACCOUNT, account);
        data.put(TYPE, type);
        this.send(ANTIUNIONACCOUNT, data, listener);
    }

    /**
     * 消息反馈
     * @param meid
     * @param listener
     */
    public void messageRecord(String meid, int page, int limit, IHttpListener listener) {
        final HashMap<String, Object> data = new HashMap<>();
        // meid is sent alongside the same page and limit keys that rechargeRecord uses.
        data.put(MEID, meid);
        data.put(RECHARGERRECORD_PAGE, page);
        data.put(RECHARGERRECORD_LIMIT, limit);
        this.send(MESSAGERECORD, data, listener);
    }

    /**
     * 站内公告
     * @param aeid
     * @param page
     * @param limit
     * @param listener
     */
    public void siteAnnouncement(String aeid, int page, int limit, IHttpListener listener) {
        final HashMap<String, Object> data = new HashMap<>();
        // Same layout as messageRecord, with aeid in place of meid.
        data.put(AEID, aeid);
        data.put(RECHARGERRECORD_PAGE, page);
        data.put(RECHARGERRECORD_LIMIT, limit);
        this.send(SITEANNOUNCEMENT, data, listener);
    }
    /**
     * Appends the endpoint path for the action to Constants.MOBILE_SERVERS_URL. For example,
     * UP_PWD gives the base URL followed by /index.php?m=wap&c=api&a=passwordModify. sendData is
     * not read, and an action with no case returns the bare base URL because the switch has no
     * default.
     */
    @Override
    protected String getUrl(int action, Map<String, Object> sendData) {
        String url = Constants.MOBILE_SERVERS_URL;
        switch (action){
            case GET_USERINFO: // 获取用户信息
                url += "/index.php?m=wap&c=api&a=personInfo";
                break;

            // This case alone uses m=app and c=public; every other case uses m=wap and c=api.
            case CANCEL_USER:
                url += "/index.php?m=app&c=public&a=logout";
                break;

            case UP_PWD:
                url += "/index.php?m=wap&c=api&a=passwordModify";
                break;

            case UP_PERSION:
                url += "/index.php?m=wap&c=api&a=personModify";
                break;

            case RECHARGERECORD:
                url +="/index.php?m=wap&c=api&a=personRecharge";
                break;

            case CONNECT_USER:
                url += "/index.php?m=wap&c=api&a=linkAccount";
                break;

            case RELATETHIRDACCOUNT:
                url +="/index.php?m=wap&c=api&a=personThird";
                break;

            case ANTIUNIONACCOUNT:
                url +="/index.php?m=wap&c=api&a=unLinkAccount";
                break;

            case MESSAGERECORD:
                url +="/index.php?m=wap&c=api&a=personMessage";
                break;

            case SITEANNOUNCEMENT:
                url +="/index.php?m=wap&c=api&a=siteAffiche";
                break;
        }
        return url;
    }

    /**
     * Joins every entry as key=value followed by &, then drops the final & with substring. For
     * example, {page=1, limit=10} gives page=1&limit=10 or limit=10&page=1, because HashMap key
     * order is not insertion order. A null or empty map returns null rather than an empty string.
     */
    @Override
    protected String getBody(int action, Map<String, Object> sendData) {
        String body = "";
        if(sendData != null && sendData.size() > 0){
            Set<String> set = sendData.keySet();
            for (Object key : set){
                body += key + "=" + sendData.get(key) + "&";
            }
            // The map is non-empty here, so body ends with at least one & and removing its last
            // character always leaves a valid string.
            body = body.substring(0, body.length() -1);
            return body;
        }
        return null;
    }

    /**
     * No parsing or status check happens here; the data object is returned unchanged.
     */
    @Override
    protected Object handleData(int action, Map<String, Object> sendData, Response response) {
        return response.getData();
    }
}
