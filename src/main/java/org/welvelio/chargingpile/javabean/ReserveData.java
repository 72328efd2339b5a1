/*
 * Holds an int status, a msg string and a single ReserveBean in info rather than a list. An absent
 * record therefore shows up as info being null, not as an empty collection.
 */
package org.welvelio.chargingpile.javabean;

public class ReserveData {

    private int status;
    private String msg;
    private ReserveBean info;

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

    public ReserveBean getInfo() {
        return info;
    }

    public void setInfo(ReserveBean info) {
        this.info = info;
    }
}
