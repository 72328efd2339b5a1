/*
 * Holds an int status, a msg string and one UserInfo. setInfo keeps the reference given, so later
 * edits made through that UserInfo are also visible via getInfo.
 */
package org.welvelio.chargingpile.javabean.pack;

import org.welvelio.chargingpile.javabean.UserInfo;

public class UserInfoPack {

    private int status;
    private String msg;
    private UserInfo info;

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

    public UserInfo getInfo() {
        return info;
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }
}
