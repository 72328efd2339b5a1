/*
 * Holds an int status, a msg string and one ChargesDetail in info. ChargerDetailPack, whose name
 * is nearly the same, wraps a ChargeDetail, so pick the one whose payload type matches.
 */
package org.welvelio.chargingpile.javabean.pack;

import org.welvelio.chargingpile.javabean.ChargesDetail;

public class ChargesDetailPack {

    private int status;
    private String msg;
    private ChargesDetail info;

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

    public ChargesDetail getInfo() {
        return info;
    }

    public void setInfo(ChargesDetail info) {
        this.info = info;
    }
}
