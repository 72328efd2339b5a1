/*
 * Sends payment requests: it creates an order on the app server and exchanges a WeChat
 * authorization code. createOrder and getWXopenid each fill a map, and getBody joins it into
 * key=value pairs. getUrl picks either the app server's order route or WeChat's OAuth access-token
 * endpoint. The app id, the credentials from Constants and the grant type are built into that
 * endpoint's URL, so only code goes in the body.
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
 * 支付类
 */
public class PayHttpManager extends HttpManager {

	private static final int CREATE_ORDER = 332565;//创建订单
	private static final int WX_OPENID = 332566;//获取微信openid


	/**
	 * 创建订单
	 * 
	 * @param money
	 *            金额
	 * @param type
	 *            1:支付宝,2:微信
	 * @param httpListener
	 */

	public void createOrder(String money, int type,
			IHttpListener httpListener) {
		Map<String, Object> sendDatas = new HashMap<String, Object>();
		sendDatas.put(SOUCE, "3");
		sendDatas.put(MONEY, money);
		// type 1 sends alipay and type 2 sends weixin. Any other value also falls back to alipay,
		// and source is always 3.
		switch (type) {
		case 1: 
			sendDatas.put(PAY_TYPE, "alipay");
			break;
		case 2: 
			sendDatas.put(PAY_TYPE, "weixin");
			break;
		default:
			sendDatas.put(PAY_TYPE, "alipay");
			break;
		}

		this.send(CREATE_ORDER, sendDatas, httpListener);
	}

	
	public void getWXopenid(String code,				
			IHttpListener httpListener) {
		Map<String, Object> sendDatas = new HashMap<String, Object>();
		sendDatas.put("code", code);
		
		this.send(WX_OPENID, sendDatas, httpListener);
	}
	
	/**
	 * 重写方法:根据不同响应码，自定义请求地址
	 */
	@Override
	protected String getUrl(int action, Map<String, Object> sendDatas) {
		String url = Constants.MOBILE_SERVERS_URL;
		switch (action) {

		case CREATE_ORDER:
			url += "/index.php?m=app&c=pay&a=order";
			break;
		case WX_OPENID:
			// Replaces the server base entirely instead of appending to it.
			url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+Constants.APPWX_ID
					+"&secret="+Constants.APPWX_SECRET+"&grant_type=authorization_code";
			break;
		}
		;
		return url;
	}

	/**
	 * 重写方法:根据不同响应码，自定义请求Body
	 */
	@Override
	protected String getBody(int action, Map<String, Object> sendDatas) {
		String body = "";
		// Expects a non-empty map, which both callers here supply, so there is always a trailing &
		// to remove. For example, code=abc& becomes code=abc.
		if (sendDatas != null) {
			Set<String> kset = sendDatas.keySet();// 得到key集合
			Iterator<String> iter = kset.iterator();// 得到key迭代器
			while (iter.hasNext()) {// 遍历
				Object key = iter.next();
				body += key + "=" + sendDatas.get(key) + "&";
				System.out.println(key + "=" + sendDatas.get(key));
			}
			body = body.substring(0, body.length() - 1);// 去掉最后一个&;符号
			return body;
		}
		return null;
	}

	// 重写方法:根据不同响应码，自定义解析某一JSON字符串
	@Override
	protected Object handleData(int action, Map<String, Object> sendDatas,
			Response response) {
		switch (action) {
		case CREATE_ORDER:
			return response.getData();
		}
		return response.getData();
	}

	/**
	 * Form keys used by createOrder. SOUCE holds the key source.
	 */
	private static final String MONEY = "money";
	private static final String PAY_TYPE = "pay_type";
	private static final String SOUCE = "source";
}
