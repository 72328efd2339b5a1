/*
 * Holds an int status, a msg string and a list of RechargeRecordInfo entries. The outer status is
 * an int, while each entry's status is a String, so the two cannot be compared directly.
 */
package org.welvelio.chargingpile.javabean;

import java.util.List;

public class RechargeRecordResult {

    private int status;
    private String msg;
    private List<RechargeRecordInfo> info;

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

    public List<RechargeRecordInfo> getInfo() {
        return info;
    }

    public void setInfo(List<RechargeRecordInfo> info) {
        this.info = info;
    }
}
