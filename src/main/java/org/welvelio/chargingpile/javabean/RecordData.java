/*
 * Holds an int status, a msg string and a list of ChargesInfo entries. Fields keep their defaults,
 * 0 and null, until set, and setInfo keeps the list reference it is given.
 */
package org.welvelio.chargingpile.javabean;

import java.util.List;

public class RecordData {

    private int status;
    private String msg;
    private List<ChargesInfo> info;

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

    public List<ChargesInfo> getInfo() {
        return info;
    }

    public void setInfo(List<ChargesInfo> info) {
        this.info = info;
    }
}
