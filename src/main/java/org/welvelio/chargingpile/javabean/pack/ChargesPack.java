/*
 * Holds an int status, a msg string and a list of Charges items. ChargesDetailPack wraps a single
 * ChargesDetail, but info here is a list, and it stays null until setInfo is called.
 */
package org.welvelio.chargingpile.javabean.pack;

import java.util.List;

import org.welvelio.chargingpile.javabean.Charges;

public class ChargesPack {

    private int status;
    private String msg;
    private List<Charges> info;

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

    public List<Charges> getInfo() {
        return info;
    }

    public void setInfo(List<Charges> info) {
        this.info = info;
    }
}
