/*
 * Forwards the arguments of each IMainLogic call to the matching method on a new MainHttpManager,
 * then reports the reply through sendMessage. Each anonymous listener decodes the reply with
 * fastjson into a bean chosen per call: MessageBean for most calls, and CommentsPack,
 * FavoriteData, GetCarTypeResult, CertifiedCarResult or RecordData for the others. A status of 1
 * sends a success code, and other statuses send a failure code. Calls that only acknowledge send
 * the bean's msg with either code, while calls that fetch data send getInfo or the whole bean on
 * success. Replies rejected by isDataOk send nothing, and every onProgress body is empty.
 */
package org.welvelio.chargingpile.logic.main;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.welvelio.chargingpile.component.net.http.IHttpListener;
import org.welvelio.chargingpile.component.net.http.Response;
import org.welvelio.chargingpile.component.service.app.IServiceSender;
import org.welvelio.chargingpile.framework.logic.BaseLogic;
import org.welvelio.chargingpile.javabean.CertifiedCarResult;
import org.welvelio.chargingpile.javabean.FavoriteData;
import org.welvelio.chargingpile.javabean.GetCarTypeResult;
import org.welvelio.chargingpile.javabean.MessageBean;
import org.welvelio.chargingpile.javabean.RecordData;
import org.welvelio.chargingpile.javabean.pack.CommentsPack;
import org.welvelio.chargingpile.logic.adapter.http.MainHttpManager;
import org.welvelio.chargingpile.ui.main.IMainLogic;

public class MainLogic extends BaseLogic implements IMainLogic {
    Context context;
    /**
     * The application context is handed to BaseLogic together with the sender, and is also kept in
     * the context field.
     */
    public MainLogic(Context appContext,IServiceSender sender){
        super(appContext,sender);
        context=appContext;
    }

    @Override
    public void upProxy(String name, String tel, String district, String remark) {
        // name, tel, district and remark are passed on unchanged; the reply's msg goes out with
        // 411041793 on status 1 or 411041794 otherwise, so the server's text reaches the receiver
        // in both cases.
        new MainHttpManager().upProxy(name, tel, district, remark,new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    MessageBean content = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                    if (content.getStatus() == 1) {
                        sendMessage(411041793, content.getMsg());
                    } else {
                        sendMessage(411041794, content.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }

    @Override
    public void upComment(int sku_id, String comment, String order_sn, int star, String username) {
        // The interface method upComment calls MainHttpManager.SubComment with the same five
        // arguments in the same order.
        new MainHttpManager().SubComment( sku_id,  comment,  order_sn,  star ,username,new IHttpListener() {

            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    MessageBean content = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                    if (content.getStatus() == 1) {
                        // A status of 1 sends msg with 411041795, any other status with 411041796.
                        sendMessage(411041795, content.getMsg());
                    } else {
                        sendMessage(411041796, content.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }

        });
    }

    @Override
    public void newCharge(String name, String tel, String address, String title, int cocurrent, int exchange, String dispark, String toll, String remark, String image) {
        // All ten fields go through unchanged, including the int values cocurrent and exchange and
        // the image string; the result uses 411041797 or 411041798 with msg.
        new MainHttpManager().newCharge( name,tel,address,title,cocurrent,exchange,dispark,toll,remark,image,new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    MessageBean content = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                    if (content.getStatus() == 1) {
                        sendMessage(411041797, content.getMsg());
                    } else {
                        sendMessage(411041798, content.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }

    @Override
    public void findChargePile(String image, String address, String remark,String title) {
        // Arguments are forwarded in the order image, address, remark, title, matching this
        // method's own parameter order.
        new MainHttpManager().findChargePile(image,address,remark,title,new IHttpListener() {

            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    MessageBean messageBean = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                    // Status 1 sends msg with 411041815, otherwise with 411041816.
                    if (messageBean.getStatus() == 1) {
                        sendMessage(411041815, messageBean.getMsg());
                    } else {
                        sendMessage(411041816, messageBean.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }

    @Override
    public void approveCar(String model, String logo, String number, String onset, String image, String mark) {
        // The six string arguments are forwarded in their declared order; the result is 411041799
        // or 411041800 with msg.
        new MainHttpManager().approveCar( model, logo,  number,  onset,  image,  mark,new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    MessageBean content = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                    if (content.getStatus() == 1) {
                        sendMessage(411041799, content.getMsg());
                    } else {
                        sendMessage(411041800, content.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }

    @Override
    public void getApproStatus() {
        // No arguments are sent. The outcome is carried by which code is sent, 411041809 for
        // status 1 and 411041810 otherwise, always with msg as the payload.
        new MainHttpManager().getApproStatus(new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    MessageBean content = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                    if (content.getStatus() == 1) {
                        sendMessage(411041809, content.getMsg());
                    } else {
                        sendMessage(411041810, content.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }

    @Override
    public void getComments(int sku_id, int page, int limit) {
        new MainHttpManager().getComments(sku_id,page,limit,new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    // Unlike the MessageBean handlers, success sends the whole CommentsPack, so
                    // the receiver gets status and msg with it; failure still sends only msg.
                    CommentsPack content = JSON.parseObject(response.getObj().toString(), CommentsPack.class);
                    if (content.getStatus() == 1) {
                        sendMessage(GET_COMMENTS_SUCCESS, content);
                    } else {
                        sendMessage(GET_COMMENTS_FAILED, content.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }

    @Override
    public void addFavorite(int stakeid) {
        // The stake id goes through as an int; the result uses the FAVORITEADD_CHARGE codes with
        // msg.
        new MainHttpManager().addFavorite(stakeid,new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    MessageBean messageBean = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                    if (messageBean.getStatus() == 1) {
                        sendMessage(FAVORITEADD_CHARGE_SUCCESS, messageBean.getMsg());
                    } else {
                        sendMessage(FAVORITEADD_CHARGE_FAILED, messageBean.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }

    @Override
    public void favoriteDel(int stakeid) {
        // Mirrors addFavorite, but with the FAVORITEDEL_CHARGE codes.
        new MainHttpManager().favoriteDel(stakeid,new IHttpListener() {

            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    MessageBean messageBean = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                    if (messageBean.getStatus() == 1) {
                        sendMessage(FAVORITEDEL_CHARGE_SUCCESS, messageBean.getMsg());
                    } else {
                        sendMessage(FAVORITEDEL_CHARGE_FAILED, messageBean.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }

    @Override
    public void favoriteList(String lng, String lat) {
        // The interface's favoriteList calls getFavoritelist with lng before lat; success sends
        // FavoriteData's info, not the whole bean.
        new MainHttpManager().getFavoritelist(lng,lat,new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    FavoriteData favoriteData = JSON.parseObject(response.getObj().toString(), FavoriteData.class);
                    if (favoriteData.getStatus() == 1) {
                        sendMessage(411041807, favoriteData.getInfo());
                    } else {
                        sendMessage(411041808, favoriteData.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }

    @Override
    public void getCarType() {
        new MainHttpManager().getCarType(new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    // Status 1 sends GetCarTypeResult's info with 411041811, and any other status
                    // sends msg with 411041812.
                    GetCarTypeResult getCarTypeResult = JSON.parseObject(response.getObj().toString(), GetCarTypeResult.class);
                    if (getCarTypeResult.getStatus() == 1) {
                        sendMessage(411041811, getCarTypeResult.getInfo());
                    } else {
                        sendMessage(411041812, getCarTypeResult.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }

    @Override
    public void CertifiedCar() {
        new MainHttpManager().certifiedCar(new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    CertifiedCarResult certifiedResult = JSON.parseObject(response.getObj().toString(), CertifiedCarResult.class);
                    // Only status 1 sends a message, 411041813 with info; any other status sends
                    // nothing.
                    if (certifiedResult.getStatus() == 1) {
                        sendMessage(411041813, certifiedResult.getInfo());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }

    @Override
    public void personReserve(String location, String ip, int page, int limit, String query, String sdate, String edate, String date) {
        // All eight parameters are forwarded in their declared order; the reply decodes as
        // RecordData, and info is sent on success, msg on failure.
        new MainHttpManager().personReserve(location, ip, page, limit, query, sdate, edate, date, new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    RecordData stateData = JSON.parseObject(response.getObj().toString(), RecordData.class);
                    if (stateData.getStatus() == 1) {
                        sendMessage(411041811, stateData.getInfo());
                    } else {
                        sendMessage(411041812, stateData.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }

    @Override
    public void personCharger(String location, String ip, int page, int limit, String query, String sdate, String edate, String date) {
        // Same argument order and RecordData decoding as personReserve; it sends info with
        // 411041813 on status 1 and msg with 411041814 otherwise.
        new MainHttpManager().personCharger(location, ip, page, limit, query, sdate, edate, date, new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    RecordData stateData = JSON.parseObject(response.getObj().toString(), RecordData.class);
                    if (stateData.getStatus() == 1) {
                        sendMessage(411041813, stateData.getInfo());
                    } else {
                        sendMessage(411041814, stateData.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }

    @Override
    public void commentApply(String seid, String sdid, String order, int star, String content, String ip) {
        // The shared codes 411041795 and 411041796 mean that receivers of upComment's results also
        // handle this call's results.
        new MainHttpManager().commentApply(seid, sdid, order, star, content, ip, new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    // This local MessageBean named content hides the method's content parameter
                    // inside onResult, so content here refers to the bean, not to the submitted
                    // text.
                    MessageBean content = JSON.parseObject(response.getObj().toString(), MessageBean.class);
                    if (content.getStatus() == 1) {
                        sendMessage(411041795, content.getMsg());
                    } else {
                        sendMessage(411041796, content.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean bProgress) {

            }
        });
    }
}
