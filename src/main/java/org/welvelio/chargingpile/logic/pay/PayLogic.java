/*
 * Creates payment orders and exchanges a WeChat authorization code for an identifier, reporting
 * both through sendMessage from BaseLogic. createOrder reads the reply's status first and then
 * reparses the same JSON as the order pack that matches the requested type. getWXopenid does not
 * call isDataOk and reads a field straight from the body. It posts the codes that LoginActivity
 * handles to continue a WeChat login.
 */
package org.welvelio.chargingpile.logic.pay;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;
import org.welvelio.chargingpile.component.net.http.IHttpListener;
import org.welvelio.chargingpile.component.net.http.Response;
import org.welvelio.chargingpile.component.service.app.IServiceSender;
import org.welvelio.chargingpile.framework.logic.BaseLogic;
import org.welvelio.chargingpile.javabean.MessageBean;
import org.welvelio.chargingpile.javabean.pack.OrderPack_Ali;
import org.welvelio.chargingpile.javabean.pack.OrderPack_WX;
import org.welvelio.chargingpile.logic.adapter.http.PayHttpManager;

/**
 * 支付相关逻辑实现
 */
public class PayLogic extends BaseLogic implements IPayLogic {

    private Context context;

    public PayLogic(Context context, IServiceSender service) {
        super(context, service);
        this.context = context;
    }

    @Override
    public void createOrder(String money, final int type) {

        new PayHttpManager().createOrder(money,type, new IHttpListener() {

            @Override
            public void onResult(int action, Response response) {
                if (isDataOk(response)) {
                    String jsonString = response.getObj().toString();
                    // The first parse only needs status and msg to pick the outcome; the same
                    // jsonString is parsed again below into the type-specific pack.
                    MessageBean bean = JSON.parseObject(jsonString, MessageBean.class);
                    if (bean.getStatus() == 1) {
                       switch (type){
                           case 2:
                               OrderPack_WX wxOrder = JSON.parseObject(jsonString, OrderPack_WX.class);
                               // The third argument tags which class the info object is: 2 goes
                               // with OrderPack_WX, and 1 goes with OrderPack_Ali for every other
                               // type.
                               sendMessage(342097921, wxOrder.getInfo(),2);
                               break;
                           case 3:
                           case 1:
                           // Any type other than 2, including 3 and unexpected values, is ordered
                           // as alipay (PayHttpManager) and so parsed as OrderPack_Ali.
                           default:
                               OrderPack_Ali aliOrder = JSON.parseObject(jsonString, OrderPack_Ali.class);
                               sendMessage(342097921, aliOrder.getInfo(),1);
                               break;
                       }

                    } else {
                        // Any status other than 1 posts only the server's msg, whatever the
                        // payment type.
                        sendMessage(342097922, bean.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isInProgress) {

            }
        });
    }

    @Override
    public void getWXopenid(String code) {
        new PayHttpManager().getWXopenid(code, new IHttpListener() {
            @Override
            public void onResult(int i, Response response) {
                try {
                    // The value posted on success is the unionid field; getString throws
                    // JSONException when that key is missing or the body is not JSON, so either
                    // case ends in the failure message below.
                    JSONObject jsonObject=new JSONObject(response.getObj().toString());
                    sendMessage(342097923,jsonObject.getString("unionid"));
                } catch (JSONException e) {
                    sendMessage(342097924,"服务器忙,请重试..");
                }

            }

            @Override
            public void onProgress(boolean b) {

            }
        });
    }
}
