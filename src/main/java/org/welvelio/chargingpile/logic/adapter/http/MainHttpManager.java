/*
 * Wraps the app's main server calls for favorites, comments, car approval, new and reported
 * charging piles, agent sign-up and reservation or charging queries. Each public method builds a
 * fresh HashMap of form fields, keyed by the string constants below, and passes it to the
 * inherited send together with one of the int action codes. The overrides getUrl, getBody and
 * handleData take that same action code and map. getUrl turns the code into a server path, getBody
 * flattens the map into a form body, and handleData returns the response data. No state is kept
 * between calls, so the request methods can be called in any order.
 */
package org.welvelio.chargingpile.logic.adapter.http;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.component.net.http.HttpManager;
import org.welvelio.chargingpile.component.net.http.IHttpListener;
import org.welvelio.chargingpile.component.net.http.Response;

/**
 * 创建一个Http管理类
 */

public class MainHttpManager extends HttpManager {

    /**
     * Form field names shared across requests. One key can carry different ids: SEID holds the
     * station id for favorites and the sku id for the comment list.
     */
    private static final String PAGE = "page";
    private static final String LIMIT = "limit";
    private static final String SDID = "sdid"; //条目id
    private static final String STAR = "star"; //评价分数
    private static final String SEID = "seid";//所有有id的都用这个id
    private static final String NAME = "name";
    private static final String TEL = "tel";
    private static final String ADDRESS = "address";
    private static final String TITLE = "title";
    private static final String COCURRENT = "cocurrent";//同时充电数量
    private static final String EXCHANGE = "exchange";//掉电池数量
    private static final String DISPARK = "dispark"; //充电桩距离车位数量
    private static final String TOLL = "toll";//充电收费单价
    private static final String ONSET = "onset"; //车辆起充度数数
    private static final String IMAGE = "image";
    private static final String NUMBER = "number";//车牌号
    private static final String MODEL = "model";//车型
    private static final String REMARK = "remark";//介绍
    private static final String MARK = "mark"; //备注
    private static final String LOGO = "logo";//品牌
    private static final String DISTRICT = "district";//地区
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String IP = "ip"; //评论ip
    private static final String CONTENT = "content";//评论内容
    private static final String MID = "mid"; //评论用户ID
    private static final String ORDER = "order"; //评论是否需要审核
    private static final String SKU_ID = "sku_id"; //商品ID
    private static final String USERNAME = "username"; //用户名称
    private static final String ORDER_SN = "order_sn"; //订单编号

    /**
     * Keys used only by findChargePile. Their strings equal TITLE, ADDRESS, REMARK and IMAGE, so
     * the server receives the same field names that newCharge sends.
     */
    private static final String FINDCHARGEPILE_TITLE = "title";
    private static final String FINDCHARGEPILE_ADDRESS = "address";
    private static final String FINDCHARGEPILE_REMARK = "remark";
    private static final String FINDCHARGEPILE_IAMGE = "image";

    /**
     * Query keys shared by personReserve and personCharger. LOCATION is their area filter.
     */
    private static final String PERSONCHARGE_QUERY = "query";
    private static final String PERSONCHARGE_SDATE = "sdate";
    private static final String PERSONCHARGE_EDATE = "edate";
    private static final String PERSONCHARGE_DATE = "date";
    private static final String LOCATION = "location";
    /**
     * 设置Action码值
     */
    private static final int UP_PROXY = 4;//提交代理商信息
    /**
     * The action codes are not contiguous (4 to 9, then 16 to 23). Each must stay distinct within
     * this class, because getUrl and handleData switch on them. A code with no case in getUrl gets
     * the bare server URL.
     */
    private static final int SUB_COMMENT = 5;//提交评论信息
    private static final int NEW_CHARGE = 6;//发布新充电桩信息
    private static final int APPROVE_CAR = 7;//车辆认证
    private static final int GET_COMMENTS = 8;//获取评论列表
    private static final int ADD_FAVORITE = 9;//收藏单个站点
    private static final int FAVORITE_DEL = 16;//取消收藏单个站点
    private static final int GET_MY_FAVORITELIST = 17;//得到我的收藏列表
    private static final int GET_APPROSTATUS = 18;//获取认证车辆状态
    private static final int PERSON_RESERVE = 19;
    private static final int PERSON_CHARGER = 20;
    private static final int GETCARTYPE = 21;//获取车类型
    private static final int CERTIFIEDCAR = 22;//获取车牌品牌列表
    private static final int FINDCHARGEPILE = 23;//上传充电桩信息


    /**
     * Sends the station id under the seid key. getUrl maps this action to the favoritesModify
     * route.
     */
    public void addFavorite(int stakeid, IHttpListener httpListener) {
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        sendDatas.put(SEID, stakeid);
        this.send(ADD_FAVORITE, sendDatas, httpListener);
    }


    /**
     * 删除我的收藏
     *
     * @param stakeid
     * @param httpListener
     */
    public void favoriteDel(int stakeid, IHttpListener httpListener) {
        // The map matches addFavorite's; only the action code differs, and getUrl sends both codes
        // to the same favoritesModify path.
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        sendDatas.put(SEID, stakeid);
        this.send(FAVORITE_DEL, sendDatas, httpListener);
    }

    /**
     * 获取我的收藏列表
     *
     * @param lng
     * @param lat
     * @param httpListener
     */
    public void getFavoritelist(String lng, String lat, IHttpListener httpListener) {
        // The coordinates go out exactly as the caller formatted them. getBody emits them as
        // lng=...&lat=..., in whatever order the map iterates.
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        sendDatas.put(LNG, lng);
        sendDatas.put(LAT, lat);
        this.send(GET_MY_FAVORITELIST, sendDatas, httpListener);
    }

    /**
     * 获取评论列表
     *
     * @param sku_id
     * @param page
     * @param limit
     * @param httpListener
     */
    public void getComments(int sku_id, int page, int limit, IHttpListener httpListener) {
        // The sku_id argument goes under the seid key, not sku_id. page and limit are ints and
        // become decimal text in the body, e.g. page 2 and limit 10 give page=2&limit=10.
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        sendDatas.put(SEID, sku_id);
        sendDatas.put(PAGE, page);
        sendDatas.put(LIMIT, limit);
        this.send(GET_COMMENTS, sendDatas, httpListener);
    }

    /**
     * 车辆认证
     *
     * @param httpListener
     */
    public void approveCar(String model, String logo, String number, String onset, String image, String mark,
                           IHttpListener httpListener) {
        // All six fields are put even when an argument is null. String concatenation in getBody
        // then writes the text null, e.g. mark=null.
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        sendDatas.put(MODEL, model);
        sendDatas.put(LOGO, logo);
        sendDatas.put(NUMBER, number);
        sendDatas.put(ONSET, onset);
        sendDatas.put(IMAGE, image);
        sendDatas.put(MARK, mark);
        this.send(APPROVE_CAR, sendDatas, httpListener);
    }

    /**
     * 车辆认证
     *
     * @param httpListener
     */
    public void certifiedCar(IHttpListener httpListener) {
        // An empty map: getBody returns null for it, so this request carries no form body.
        // getCarType and getApproStatus below work the same way and differ only in their action
        // code and route.
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        this.send(CERTIFIEDCAR, sendDatas, httpListener);
    }

    /**
     * 获取车类型
     *
     * @param httpListener
     */
    public void getCarType(IHttpListener httpListener) {
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        this.send(GETCARTYPE, sendDatas, httpListener);
    }

    /**
     * 获取认证状态
     *
     * @param httpListener
     */
    public void getApproStatus(IHttpListener httpListener) {
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        this.send(GET_APPROSTATUS, sendDatas, httpListener);
    }

    /**
     * 发布新充电桩信息
     *
     * @param address
     * @param title
     * @param cocurrent
     * @param exchange
     * @param dispark
     * @param toll
     * @param remark
     * @param image
     * @param httpListener
     */
    public void newCharge(String name, String tel, String address, String title, int cocurrent, int exchange,
                          String dispark, String toll, String remark, String image, IHttpListener httpListener) {
        // cocurrent and exchange are sent as ints, while dispark and toll are strings. Any number
        // formatting for the latter two is left to the caller.
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        sendDatas.put(NAME, name);
        sendDatas.put(TEL, tel);
        sendDatas.put(ADDRESS, address);
        sendDatas.put(TITLE, title);
        sendDatas.put(COCURRENT, cocurrent);
        sendDatas.put(EXCHANGE, exchange);
        sendDatas.put(DISPARK, dispark);
        sendDatas.put(TOLL, toll);
        sendDatas.put(REMARK, remark);
        sendDatas.put(IMAGE, image);
        this.send(NEW_CHARGE, sendDatas, httpListener);
    }

    /**
     * 上传充电桩信息
     *
     * @param httpListener
     */
    public void findChargePile(String image, String address, String remark, String title,
                               IHttpListener httpListener) {
        // Sends the same four field names as newCharge to the findStake route. It has no name, tel
        // or count fields.
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        sendDatas.put(FINDCHARGEPILE_IAMGE, image);
        sendDatas.put(FINDCHARGEPILE_ADDRESS, address);
        sendDatas.put(FINDCHARGEPILE_REMARK, remark);
        sendDatas.put(FINDCHARGEPILE_TITLE, title);
        this.send(FINDCHARGEPILE, sendDatas, httpListener);
    }

    /**
     * Submits name, tel, district and remark to the agency route. A null argument becomes the text
     * null in the body.
     */
    public void upProxy(String name, String tel, String district, String remark, IHttpListener httpListener) {
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        sendDatas.put(NAME, name);
        sendDatas.put(TEL, tel);
        sendDatas.put(DISTRICT, district);
        sendDatas.put(REMARK, remark);
        this.send(UP_PROXY, sendDatas, httpListener);
    }

    /**
     * 提交评论信息
     *
     * @param sku_id
     * @param content
     * @param order_sn
     * @param user
     * @param httpListener
     */
    public void SubComment(int sku_id, String content, String order_sn, int star, String user, IHttpListener httpListener) {
        // Sends content, sku_id, star, username and order_sn to the commentApply route. The
        // commentApply method below uses the same action code, and so the same URL, but sends
        // seid, sdid, order and ip instead.
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        sendDatas.put(CONTENT, content);
        sendDatas.put(SKU_ID, sku_id);
        sendDatas.put(STAR, star);
        sendDatas.put(USERNAME, user);
        sendDatas.put(ORDER_SN, order_sn);
        this.send(SUB_COMMENT, sendDatas, httpListener);
    }

    /**
     * @param seid         商圈id
     * @param sdid         条目id
     * @param order        评论是否需要审核
     * @param star         评价分数
     * @param content      评论内容
     * @param ip           评论ip,如果mid=0 该ip为内部人员发表评论,否则为用户评论
     * @param httpListener
     */
    public void commentApply(String seid, String sdid, String order, int star,
                             String content, String ip, IHttpListener httpListener) {
        // seid and sdid are strings here, while SubComment and getComments pass ints. Both kinds
        // turn into the same text in getBody, e.g. seid=12.
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        sendDatas.put(SEID, seid);
        sendDatas.put(SDID, sdid);
        sendDatas.put(ORDER, order);
        sendDatas.put(STAR, star);
        sendDatas.put(CONTENT, content);
        sendDatas.put(IP, ip);
        this.send(SUB_COMMENT, sendDatas, httpListener);
    }

    /**
     * 通用
     *
     * @param location     地理位置(1:所有,2:附近5KM,3:附近10KM)
     * @param ip
     * @param page
     * @param limit
     * @param query        查询条件(1:可预约桩,2:予约中,3:已过期,4:已完成,5:已取消)
     * @param sdate
     * @param edate
     * @param date         当天查询: date=Y-m-d 查询时间
     * @param httpListener
     */
    public void personReserve(String location, String ip, int page, int limit, String query, String sdate, String edate,
                              String date, IHttpListener httpListener) {
        // All eight fields are always put. A null argument reaches the body as the text null, so
        // the caller decides what an unused filter such as sdate sends.
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        sendDatas.put(LOCATION, location);
        sendDatas.put(IP, ip);
        sendDatas.put(PAGE, page);
        sendDatas.put(LIMIT, limit);
        sendDatas.put(PERSONCHARGE_QUERY, query);
        sendDatas.put(PERSONCHARGE_SDATE, sdate);
        sendDatas.put(PERSONCHARGE_EDATE, edate);
        sendDatas.put(PERSONCHARGE_DATE, date);
        this.send(PERSON_RESERVE, sendDatas, httpListener);
    }

    /**
     * 获取进行中充电的车辆
     *
     * @param location     地理位置(1:所有,2:附近5KM,3:附近10KM)
     * @param ip
     * @param page
     * @param limit
     * @param query        查询条件(1:可预约桩,2:予约中,3:已过期,4:已完成,5:已取消)
     * @param sdate
     * @param edate
     * @param date         当天查询: date=Y-m-d 查询时间
     * @param httpListener
     */
    public void personCharger(String location, String ip, int page, int limit, String query, String sdate, String edate,
                              String date, IHttpListener httpListener) {
        // Same field set as personReserve. Only the action code, and so the route personCharger,
        // differs.
        Map<String, Object> sendDatas = new HashMap<String, Object>();
        sendDatas.put(LOCATION, location);
        sendDatas.put(IP, ip);
        sendDatas.put(PAGE, page);
        sendDatas.put(LIMIT, limit);
        sendDatas.put(PERSONCHARGE_QUERY, query);
        sendDatas.put(PERSONCHARGE_SDATE, sdate);
        sendDatas.put(PERSONCHARGE_EDATE, edate);
        sendDatas.put(PERSONCHARGE_DATE, date);
        this.send(PERSON_CHARGER, sendDatas, httpListener);
    }

    /**
     * 重写方法:根据不同响应码，自定义请求地址
     */
    @Override
    protected String getUrl(int action, Map<String, Object> sendDatas) {
        // Starts from the shared server base and appends an index.php query naming module m,
        // controller c and action a. The app module uses controller index, and the wap module uses
        // controller api.
        String url = Constants.MOBILE_SERVERS_URL;
        switch (action) {

            case UP_PROXY:
                url += "/index.php?m=app&c=index&a=agency";
                break;
            case SUB_COMMENT:
                url += "/index.php?m=wap&c=api&a=commentApply";
                break;
            case NEW_CHARGE:
                url += "/index.php?m=app&c=index&a=building";
                break;
            case APPROVE_CAR:
                url += "/index.php?m=app&c=index&a=approve";
                break;
            case GET_COMMENTS:
                url += "/index.php?m=wap&c=api&a=commentlist";
                break;
            case ADD_FAVORITE:
                url += "/index.php?m=wap&c=api&a=favoritesModify";//这个是收藏修改
                break;
            case FAVORITE_DEL:
                url += "/index.php?m=wap&c=api&a=favoritesModify";//这个是收藏修改
                break;
            case GET_MY_FAVORITELIST:
                url += "/index.php?m=wap&c=api&a=personFavorites";
                break;
            case GET_APPROSTATUS:
                url += "/index.php?m=app&c=index&a=approvelist";
                break;
            case PERSON_RESERVE:
                url += "/index.php?m=wap&c=api&a=personReserve";
                break;
            case PERSON_CHARGER:
                url += "/index.php?m=wap&c=api&a=personCharger";
                break;
            case GETCARTYPE:
                url += "/index.php?m=wap&c=api&a=carModels";
                break;
            case CERTIFIEDCAR:
                url += "/index.php?m=wap&c=api&a=carQuery";
                break;
            // As the final case it needs no break; falling out of the switch has the same effect.
            case FINDCHARGEPILE:
                url += "/index.php?m=app&c=index&a=findStake";
        }
        ;
        return url;
    }

    /**
     * 重写方法:根据不同响应码，自定义请求Body
     */
    @Override
    protected String getBody(int action, Map<String, Object> sendDatas) {
        // Builds "key=value&key=value" in HashMap iteration order, which is unspecified, e.g.
        // {page=1, limit=10} may give "limit=10&page=1". Values arrive form-encoded by
        // HttpManager.send.
        String body = "";
        // A null or empty map gives null rather than an empty string, as for certifiedCar.
        // Otherwise each pair is appended with a trailing &, and substring cuts the last
        // character, so {seid=12} gives seid=12& and then seid=12.
        if (sendDatas != null && sendDatas.size() > 0) {
            Set<String> kset = sendDatas.keySet();//得到key集合
            Iterator<String> iter = kset.iterator();//得到key迭代器
            while (iter.hasNext()) {//遍历
                Object key = iter.next();
                body += key + "=" + sendDatas.get(key) + "&";
                // Also prints each pair to standard output as it is appended, including any value
                // that came from a password-free user field such as tel.
                System.out.println(key + "=" + sendDatas.get(key));
            }
            body = body.substring(0, body.length() - 1);//去掉最后一个&;符号
            return body;
        }
        return null;
    }

    // 重写方法:根据不同响应码，自定义解析某一JSON字符串
    @Override
    protected Object handleData(int action, Map<String, Object> sendDatas, Response response) {
        // Every action, listed or not, returns response.getData() unchanged. No per-action parsing
        // happens here, so adding a case changes nothing unless it returns something else.
        switch (action) {
            case UP_PROXY:
            case SUB_COMMENT:
            case NEW_CHARGE:
            case APPROVE_CAR:
            case ADD_FAVORITE:
            case FAVORITE_DEL:
            case GET_COMMENTS:
            case GET_MY_FAVORITELIST:
            case GET_APPROSTATUS:
            case PERSON_RESERVE:
            case PERSON_CHARGER:
            case CERTIFIEDCAR:
                return response.getData();
        }
        return response.getData();
    }
}
