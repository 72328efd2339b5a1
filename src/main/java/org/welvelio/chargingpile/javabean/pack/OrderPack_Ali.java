/*
 * Holds an int status, a msg string and one OrderInfo carrying order_sn and money. OrderInfo
 * implements Serializable and this holder does not, so pass the inner object wherever
 * serialization is needed.
 */
package org.welvelio.chargingpile.javabean.pack;

import org.welvelio.chargingpile.javabean.payInfo.OrderInfo;

public class OrderPack_Ali {

    private int status;
    private String msg;
    private OrderInfo info;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public OrderInfo getInfo() {
        return info;
    }

    public void setInfo(OrderInfo info) {
        this.info = info;
    }
}
