/*
 * Holds an int status, a msg string and one WXinfo, whose fields are all plain strings. Unlike
 * OrderPack_Ali, whose OrderInfo is Serializable, neither this holder nor WXinfo implements
 * Serializable.
 */
package org.welvelio.chargingpile.javabean.pack;

import org.welvelio.chargingpile.javabean.payInfo.WXinfo;

public class OrderPack_WX {

    private int status;
    private String msg;
    private WXinfo info;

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

    public WXinfo getInfo() {
        return info;
    }

    public void setInfo(WXinfo info) {
        this.info = info;
    }
}
