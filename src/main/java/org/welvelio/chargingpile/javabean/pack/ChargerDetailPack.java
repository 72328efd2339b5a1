/*
 * Holds an int status, a msg string and one ChargeDetail object in info. The similarly named
 * ChargesDetailPack wraps a ChargesDetail instead, so the two types are not interchangeable.
 */
package org.welvelio.chargingpile.javabean.pack;

import org.welvelio.chargingpile.javabean.ChargeDetail;

public class ChargerDetailPack {

    private int status;
    private String msg;
    private ChargeDetail info;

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

    public ChargeDetail getInfo() {
        return info;
    }

    public void setInfo(ChargeDetail info) {
        this.info = info;
    }
}
