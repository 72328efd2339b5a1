/*
 * Builds the requests for the charging-station endpoints of the mobile server. Each public method
 * puts its arguments into a new HashMap under fixed field names and calls send with a private
 * action code. The getUrl, getBody and handleData overrides receive that same code and map: they
 * append the matching index.php route to Constants.MOBILE_SERVERS_URL, join the map into key=value
 * pairs, and return the response data unchanged. No state is kept between calls.
 */
package org.welvelio.chargingpile.logic.adapter.http;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.component.net.http.HttpManager;
import org.welvelio.chargingpile.component.net.http.IHttpListener;
import org.welvelio.chargingpile.component.net.http.Response;

public class ChargeHttpManager extends HttpManager {

    /**
     * Action codes link each public method to its route; each value matches exactly one case in
     * getUrl.
     */
    private static final int CHARGE_LIST = 5;
    private static final int CHARGE_DETAIL = 6;
    private static final int CHARGES_DETAIL = 7;
    private static final int STATE_QUERY = 8;
    private static final int RESERVE_CANCEL = 9;
    private static final int RESERVE_APPLY = 16;

    /**
     * Field names used as map keys; area and filter are written as literals in getChargelist
     * instead of having constants.
     */
    private static final String LOCATION = "location";
    private static final String QUERT = "query";
    private static final String PROVIDE = "provide";
    private static final String RANGE = "range";
    private static final String PAGE = "page";
    private static final String LIMIT = "limit";
    private static final String SDID = "sdid";
    private static final String SEID = "seid";
    private static final String IP = "ip";
    private static final String ID = "id";

    /**
     * 充电设备列表 详细
     *
     * @param location 经纬度
     * @param query    关键字
     * @param provide  名称
     * @param range    范围
     * @param page     页数
     * @param limit    每页的条数
     * @param area     地域
     * @param filter   费用
     */
    public void getChargelist(String location, String query, String provide, String range, String page, String limit, String area, String filter,
                              IHttpListener httpListener) {
        // All eight fields are put even when null, so each appears in the body.
        Map<String, Object> sendData = new HashMap<String, Object>();
        sendData.put(LOCATION, location);
        sendData.put(QUERT, query);
        sendData.put(PROVIDE, provide);
        sendData.put(RANGE, range);
        sendData.put(PAGE, page);
        sendData.put(LIMIT, limit);
        sendData.put("area", area);
        sendData.put("filter", filter);
        send(CHARGE_LIST, sendData, httpListener);
    }

    /**
     * 充电设备详细信息
     *
     * @param id 充电站标的ID
     */
    public void getCharDetail(String id, IHttpListener httpListener) {
        Map<String, Object> sendData = new HashMap<String, Object>();
        sendData.put(SDID, id);
        send(CHARGE_DETAIL, sendData, httpListener);
    }

    /**
     * 充电枪详细信息
     *
     * @param seid 充电枪标的ID
     * @param ip   缓存经纬度
     */
    public void getChargesDetail(String seid, String ip, IHttpListener httpListener) {
        Map<String, Object> sendData = new HashMap<String, Object>();
        sendData.put(SEID, seid);
        // The ip argument is sent under the location key, so this request carries no ip field.
        sendData.put(LOCATION, ip);
        send(CHARGES_DETAIL, sendData, httpListener);
    }


    /**
     * 在线状态查询
     */
    public void stateQuery(IHttpListener httpListener) {
        Map<String, Object> sendData = new HashMap<String, Object>();
        // An empty map reaches getBody, which returns an empty string rather than null; the length
        // check there keeps substring from running on it.
        send(STATE_QUERY, sendData, httpListener);
    }

    /**
     * 取消预约
     */
    public void reserveCancel(IHttpListener httpListener) {
        Map<String, Object> sendData = new HashMap<String, Object>();
        send(RESERVE_CANCEL, sendData, httpListener);
    }

    /**
     * 预约申请
     */
    public void reserveApply(String seid, String sdid, String location, String ip, IHttpListener httpListener) {
        Map<String, Object> sendData = new HashMap<String, Object>();
        sendData.put(SEID, seid);
        sendData.put(SDID, sdid);
        sendData.put(LOCATION, location);
        // Unlike getChargesDetail, this request sends location and ip as two separate fields.
        sendData.put(IP, ip);
        send(RESERVE_APPLY, sendData, httpListener);
    }


    @Override
    protected String getUrl(int action, Map<String, Object> sendData) {
        String url = Constants.MOBILE_SERVERS_URL;
        // An action with no case leaves the URL as the bare server base with no route appended.
        switch (action) {
            case CHARGE_LIST:
                url += "/index.php?m=wap&c=api&a=chargerList";
                break;
            case CHARGE_DETAIL:
                url += "/index.php?m=wap&c=api&a=chargerDetail";
                break;
            case CHARGES_DETAIL:
                url += "/index.php?m=wap&c=api&a=chargerListDetail";
                break;

            case STATE_QUERY:
                url += "/index.php?m=wap&c=api&a=personStatus";
                break;

            case RESERVE_CANCEL:
                url += "/index.php?m=wap&c=api&a=reserveCancel";
                break;

            case RESERVE_APPLY:
                url += "/index.php?m=wap&c=api&a=reserveApply";
                break;
        }
        return url;
    }

    @Override
    protected String getBody(int action, Map<String, Object> sendData) {
        String body = "";
        if (null != sendData) {
            Set<String> set = sendData.keySet();
            // Pairs come out in HashMap iteration order, not insertion order, with keys and values
            // already form-encoded by HttpManager.send. A null value becomes the text "null". For
            // example, {page=1, limit=10} gives "page=1&limit=10" or "limit=10&page=1".
            for (Object key : set) {
                body += key + "=" + sendData.get(key) + "&";
                // Prints each key=value pair to standard output, values included.
                System.out.println(key + "=" + sendData.get(key));
            }
            // drop the trailing '&'; an empty map yields an empty body
            if (body.length() > 0) {
                body = body.substring(0, body.length() - 1);
            }

            return body;
        }
        // A null map gives a null body, which differs from the empty string an empty map produces.
        return null;
    }

    @Override
    protected Object handleData(int action, Map<String, Object> sendData,
                                Response responseResult) {
        // Only the default branch exists, so every action returns getData() as is; adding a case
        // is how one action would post-process its reply.
        switch (action) {
            default:
                return responseResult.getData();
        }
    }
}
