/*
 * Turns charging-pile requests from the UI into HTTP calls, and their replies into messages. Each
 * method creates a new ChargeHttpManager and passes it an anonymous listener. In onResult the
 * listener drops replies that fail isDataOk, parses the reply JSON with fastjson into a pack bean,
 * and calls sendMessage. When status equals 1 it sends a success code with the bean's info,
 * otherwise a failure code with its msg. stateQuery instead reads status with org.json and picks
 * among three outcomes, and every onProgress is empty.
 */
package org.welvelio.chargingpile.logic.main;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;
import org.welvelio.chargingpile.component.net.http.IHttpListener;
import org.welvelio.chargingpile.component.net.http.Response;
import org.welvelio.chargingpile.component.service.app.IServiceSender;
import org.welvelio.chargingpile.framework.logic.BaseLogic;
import org.welvelio.chargingpile.javabean.ChargeStateBean;
import org.welvelio.chargingpile.javabean.OrderStateBean;
import org.welvelio.chargingpile.javabean.ReserveData;
import org.welvelio.chargingpile.javabean.pack.ChargerDetailPack;
import org.welvelio.chargingpile.javabean.pack.ChargesDetailPack;
import org.welvelio.chargingpile.javabean.pack.ChargesPack;
import org.welvelio.chargingpile.logic.adapter.http.ChargeHttpManager;
import org.welvelio.chargingpile.ui.main.IChargerLogic;

/**
 * 充电逻辑类
 */
public class ChargeLogic extends BaseLogic implements IChargerLogic {
    Context context;
    /**
     * appContext is kept in the context field and also handed, with the sender, to BaseLogic.
     */
    public ChargeLogic(Context appContext, IServiceSender sender) {
        super(appContext, sender);
        context =appContext;
    }

    @Override
    public void getChargelist(String location, String query, String range, String provide, String page, String limit, String area, String filter) {
        // the 3rd and 4th arguments are passed to the http manager in swapped order
        new ChargeHttpManager().getChargelist(location,  query,   provide,range, page, limit, area, filter,new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                // A reply that fails isDataOk produces no message at all, so the receiver gets
                // neither the success code nor the failure code.
                if (isDataOk(response)) {
                    // This handler decodes response.getData(), while the other handlers in this
                    // class decode response.getObj().
                    ChargesPack pack = JSON.parseObject(response.getData().toString(), ChargesPack.class);
                    // Only status 1 counts as success; any other value, such as 0, sends the msg
                    // text with code 411107351.
                    if (pack.getStatus()==1) {
                        sendMessage(411107350, pack.getInfo());
                    } else {
                        sendMessage(411107351, pack.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isLoading) {

            }
        });
    }

    @Override
    public void getChargeDetail(String id) {
        new ChargeHttpManager().getCharDetail(id, new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    // Status 1 sends the pack's info with GET_CHARGERS_SUCCESS, and any other
                    // status sends its msg with GET_CHARGERS_FAILED.
                    ChargerDetailPack pack = JSON.parseObject(response.getObj().toString(), ChargerDetailPack.class);
                    if (pack.getStatus()==1) {
                        sendMessage(GET_CHARGERS_SUCCESS, pack.getInfo());
                    } else {
                        sendMessage(GET_CHARGERS_FAILED, pack.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isLoading) {

            }
        });
    }


    @Override
    public void getChargesDetail(String id,String location) {
        new ChargeHttpManager().getChargesDetail(id,location, new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    // Same pattern as getChargeDetail, but it uses ChargesDetailPack and the
                    // GET_CHARGERDETAIL codes, and passes location through with id.
                    ChargesDetailPack pack = JSON.parseObject(response.getObj().toString(), ChargesDetailPack.class);
                    if (pack.getStatus()==1) {
                        sendMessage(GET_CHARGERDETAIL_SUCCESS, pack.getInfo());
                    } else {
                        sendMessage(GET_CHARGERDETAIL_FAILED, pack.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isLoading) {

            }
        });
    }

    @Override
    public void stateQuery() {
        new ChargeHttpManager().stateQuery(new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    JSONObject jsonObject = null;
                    try {
                        // Parsing with org.json first lets status choose the bean type for info:
                        // "1" decodes it as ChargeStateBean, "2" as OrderStateBean, and any other
                        // value forwards msg unparsed.
                        jsonObject = new JSONObject(response.getObj().toString());
                        // getString throws JSONException when status is missing, as get does for a
                        // missing msg; the catch below only prints the stack trace, so no message
                        // is sent in those cases.
                        String status = jsonObject.getString("status");
                        if(status.equals("1")) { // 充电状态
                            ChargeStateBean chargeStateBean = JSON.parseObject(jsonObject.getString("info"), ChargeStateBean.class);
                            sendMessage(411107428,chargeStateBean);
                        } else if(status.equals("2")){ // 预定状态
                            OrderStateBean orderStateBean = JSON.parseObject(jsonObject.getString("info"),OrderStateBean.class);
                            sendMessage(411107429,orderStateBean);
                        }  else {
                        // get returns msg as whatever JSON type it holds, so the receiver may get
                        // something other than a String.
                        sendMessage(411107430, jsonObject.get("msg"));
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgress(boolean isLoading) {

            }
        });
    }

    @Override
    public void reserveCancel() {
        new ChargeHttpManager().reserveCancel( new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    // Both outcomes forward msg, not info: status 1 sends it with CANCEL_RESERVE,
                    // and any other status sends it with CANCEL_RESERVE_FEILD.
                    ReserveData  pack = JSON.parseObject(response.getObj().toString(), ReserveData.class);
                    if (pack.getStatus()==1) {
                        sendMessage(CANCEL_RESERVE, pack.getMsg());
                    } else {
                        sendMessage(CANCEL_RESERVE_FEILD, pack.getMsg());
                    }
                }
            }

            @Override
            public void onProgress(boolean isLoading) {

            }
        });
    }

    @Override
    public void reserveApply(String seid, String sdid, String location, String ip) {
        new ChargeHttpManager().reserveApply( seid,  sdid,  location,ip,new IHttpListener() {
            @Override
            public void onResult(int whatAction, Response response) {
                if (isDataOk(response)) {
                    // Success forwards info with GET_RESERVE, failure forwards msg with
                    // GET_RESERVE_FEILD; seid, sdid, location and ip are passed to the manager in
                    // the same order they arrive.
                    ReserveData  pack = JSON.parseObject(response.getObj().toString(), ReserveData.class);
                    if (pack.getStatus()==1) {
                        sendMessage(GET_RESERVE, pack.getInfo());
                    } else {
                        sendMessage(GET_RESERVE_FEILD, pack.getMsg());
                    }
                }

            }

            @Override
            public void onProgress(boolean isLoading) {

            }
        });
    }

}
