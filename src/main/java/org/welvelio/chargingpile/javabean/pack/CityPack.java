/*
 * Holds an int status, a msg string and a list of CityInfo items. The list reference is kept as
 * given, with no copy, sorting or duplicate removal, so order and repeats are whatever the caller
 * supplied.
 */
package org.welvelio.chargingpile.javabean.pack;

import java.util.List;

import org.welvelio.chargingpile.javabean.CityInfo;

public class CityPack {

    private int status;
    private String msg;
    private List<CityInfo> info;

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

    public List<CityInfo> getInfo() {
        return info;
    }

    public void setInfo(List<CityInfo> info) {
        this.info = info;
    }
}
