/*
 * A plain mutable holder pairing an int status and a msg string with a list of FavoriteBean
 * entries. The accessors only read and write fields, and setInfo keeps the caller's list reference
 * rather than a copy.
 */
package org.welvelio.chargingpile.javabean;

import java.util.List;

public class FavoriteData {

    private int status;
    private String msg;
    private List<FavoriteBean> info;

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

    public List<FavoriteBean> getInfo() {
        return info;
    }

    public void setInfo(List<FavoriteBean> info) {
        this.info = info;
    }
}
