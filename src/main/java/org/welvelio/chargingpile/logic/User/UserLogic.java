/*
 * Turns the user-account actions into HTTP requests and reports each server reply as a message.
 * Every public method builds a fresh UserHttpManager and passes it the caller's arguments plus an
 * anonymous IHttpListener. When a reply passes the inherited isDataOk check, its payload text is
 * parsed with fastjson into a bean. A status of 1 selects the success message id; any other status
 * selects the failure id, which in every pair is the success id plus one. Results reach the
 * receiver only through sendMessage, since every method is void.
 */
package org.welvelio.chargingpile.logic.User;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.welvelio.chargingpile.component.net.http.IHttpListener;
import org.welvelio.chargingpile.component.net.http.Response;
import org.welvelio.chargingpile.component.service.app.IServiceSender;
import org.welvelio.chargingpile.framework.logic.BaseLogic;
import org.welvelio.chargingpile.javabean.MessageBean;
import org.welvelio.chargingpile.javabean.MessageResult;
import org.welvelio.chargingpile.javabean.RechargeRecordResult;
import org.welvelio.chargingpile.javabean.pack.UserInfoPack;
import org.welvelio.chargingpile.logic.adapter.http.UserHttpManager;
import org.welvelio.chargingpile.ui.user.IUserLogic;

/**
 * Relies on isDataOk and sendMessage inherited from BaseLogic; every listener below uses both and
 * nothing else from the class.
 */
public class UserLogic extends BaseLogic implements IUserLogic {

    Context context;

    /**
     * The context goes to BaseLogic and is also kept in the field; serviceSender is only passed on
     * to the base class.
     */
    public UserLogic(Context context, IServiceSender serviceSender) {
        super(context, serviceSender);
        this.context = context;
    }

    @Override
    public void getUserInfo() {
        // A new manager per call, so two requests in flight never share a manager instance.
        UserHttpManager userHttpManager = new UserHttpManager();
        userHttpManager.getUserinfo(new IHttpListener() {

            @Override
            public void onResult(int action, Response response) {
                // Logged before the isDataOk check, so the payload of every reply is printed,
                // including replies that are then dropped.
                Log.i("log", "接收信息"+response.getObj());
                // When isDataOk rejects the reply, nothing is sent at all, so the receiver hears
                // of neither success nor failure; the same holds in every listener below.
                if (isDataOk(response)) {
                    // The payload is turned to text with toString and parsed again, so getObj must
                    // hold something whose text is the JSON for UserInfoPack.
                    UserInfoPack userInfoPack = JSON.parseObject(response.getObj().toString(), UserInfoPack.class);
                    // Only status 1 counts as success; for example, status 0 or -1 sends id
                    // 352321538 with the server's msg text.
                    if (userInfoPack.getStatus() == 1) {
                        // On success the payload is the info object, not the msg text.
                        sendMessage(352321537, userInfoPack.getInfo());
                    } else {
                        sendMessage(352321538, userInfoPack.getMsg());
                    }
                }
            }

            // Progress events are ignored here and in every listener below; only onResult produces
            // messages.
            @Override
            public void onProgress(boolean isInProgress) {
            }
        });
    }

    @Override
    public void cancelUser() {
        UserHttpManager userHttpManager = new UserHttpManager();
        userHttpManager.cancelUser(new IHttpListener() {

            @Override
            public void onResult(int action, Response response) {
                if (isDataOk(response)) {
                    MessageBean bean = JSON.parseObject(response.getObj().toString(), MessageBean.class);

                    // Both branches send bean.getMsg(), so the receiver can tell success from
                    // failure only by the message id, 352321539 or 352321540.
                    if (bean.getStatus() == 1) {
                        sendMessage(352321539, bean.getMsg());
                    } else {
                        sendMessage(352321540, bean.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isInProgress) {
            }
        });
    }

    @Override
    public void updataPwd(String oldPassword, String password) {
        UserHttpManager userHttpManager = new UserHttpManager();
        // Both passwords go to the manager exactly as given; nothing here checks that they are
        // non-empty or differ.
        userHttpManager.updataPwd(oldPassword, password, new IHttpListener() {

            @Override
            public void onResult(int action, Response response) {
                if (isDataOk(response)) {
                    MessageBean bean = JSON.parseObject(response.getObj().toString(), MessageBean.class);

                    if (bean.getStatus() == 1) {
                        sendMessage(352321541, bean.getMsg());
                    } else {
                        sendMessage(352321542, bean.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isInProgress) {
            }
        });
    }

    @Override
    public void updataPerson(String email, String mobile, String trueName) {
        UserHttpManager userHttpManager = new UserHttpManager();
        // The three profile fields are forwarded unchanged and in the same order; any of them may
        // be null as far as this method is concerned.
        userHttpManager.updataPerson(email, mobile, trueName, new IHttpListener() {

            @Override
            public void onResult(int action, Response response) {
                if (isDataOk(response)) {
                    MessageBean bean = JSON.parseObject(response.getObj().toString(), MessageBean.class);

                    if (bean.getStatus() == 1) {
                        sendMessage(352321543, bean.getMsg());
                    } else {
                        sendMessage(352321544, bean.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isInProgress) {
            }
        });
    }

    @Override
    public void rechargeRecord(int page, int limit) {
        UserHttpManager userHttpManager = new UserHttpManager();
        // page and limit are forwarded as ints; on success the info part of RechargeRecordResult
        // is sent rather than the msg text.
        userHttpManager.rechargeRecord(page, limit, new IHttpListener() {

            @Override
            public void onResult(int action, Response response) {
                if (isDataOk(response)) {
                    RechargeRecordResult bean = JSON.parseObject(response.getObj().toString(), RechargeRecordResult.class);

                    if (bean.getStatus() == 1) {
                        sendMessage(352321545, bean.getInfo());
                    } else {
                        sendMessage(352321546, bean.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isInProgress) {
            }
        });
    }

    @Override
    public void RelateThirdAccount(String openid, String type, String verify, String oldAccount) {
        UserHttpManager userHttpManager = new UserHttpManager();
        // Uses the pair 352321549/352321550; ids are paired per action, not numbered in the order
        // the methods appear.
        userHttpManager.relateThirdAccount(openid, type, verify, oldAccount, new IHttpListener() {

            @Override
            public void onResult(int action, Response response) {
                if (isDataOk(response)) {
                    MessageBean bean = JSON.parseObject(response.getObj().toString(), MessageBean.class);

                    if (bean.getStatus() == 1) {
                        sendMessage(352321549, bean.getMsg());
                    } else {
                        sendMessage(352321550, bean.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isInProgress) {
            }
        });
    }

    @Override
    public void AntiUnionAccount(String account, String type) {
        UserHttpManager userHttpManager = new UserHttpManager();
        // The account and its type go to the manager as given; as in the other MessageBean
        // replies, only msg text travels in either branch.
        userHttpManager.antiUnionAccount(account, type, new IHttpListener() {

            @Override
            public void onResult(int action, Response response) {
                if (isDataOk(response)) {
                    MessageBean bean = JSON.parseObject(response.getObj().toString(), MessageBean.class);

                    if (bean.getStatus() == 1) {
                        sendMessage(352321551, bean.getMsg());
                    } else {
                        sendMessage(352321552, bean.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isInProgress) {
            }
        });
    }

    @Override
    public void connectMobile(String oldAccount, String account, String type, String verify, String mid, String token) {
        UserHttpManager userHttpManager = new UserHttpManager();
        // All six arguments are forwarded in the same order; this action uses the pair
        // 352321547/352321548.
        userHttpManager.connectMobile(oldAccount, account, type, verify, mid, token, new IHttpListener() {

            @Override
            public void onResult(int action, Response response) {
                if (isDataOk(response)) {
                    MessageBean bean = JSON.parseObject(response.getObj().toString(), MessageBean.class);

                    if (bean.getStatus() == 1) {
                        sendMessage(352321547, bean.getMsg());
                    } else {
                        sendMessage(352321548, bean.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isInProgress) {
            }
        });
    }

    @Override
    public void MessageRecord(String tmpid, int page, int limit) {
        UserHttpManager userHttpManager = new UserHttpManager();
        // Parses into the same MessageResult type as SiteAnnouncement; only the manager method and
        // the ids 352321553/352321554 differ, which is how the receiver tells the two lists apart.
        userHttpManager.messageRecord(tmpid, page, limit, new IHttpListener() {

            @Override
            public void onResult(int action, Response response) {
                if (isDataOk(response)) {
                    MessageResult bean = JSON.parseObject(response.getObj().toString(), MessageResult.class);

                    if (bean.getStatus() == 1) {
                        sendMessage(352321553, bean.getInfo());
                    } else {
                        sendMessage(352321554, bean.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isInProgress) {
            }
        });
    }

    @Override
    public void SiteAnnouncement(String tmpid, int page, int limit) {
        UserHttpManager userHttpManager = new UserHttpManager();
        // Same flow as MessageRecord, with ids 352321555/352321556 and the siteAnnouncement
        // request.
        userHttpManager.siteAnnouncement(tmpid, page, limit, new IHttpListener() {

            @Override
            public void onResult(int action, Response response) {
                if (isDataOk(response)) {
                    MessageResult bean = JSON.parseObject(response.getObj().toString(), MessageResult.class);

                    if (bean.getStatus() == 1) {
                        sendMessage(352321555, bean.getInfo());
                    } else {
                        sendMessage(352321556, bean.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isInProgress) {
            }
        });
    }

}
