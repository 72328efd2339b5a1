/*
 * Holds an int status, a msg string and one LoginInfo in info. LoginInfo is Serializable but this
 * holder is not, so only the inner info can be serialized on its own.
 */
package org.welvelio.chargingpile.javabean.pack;

import org.welvelio.chargingpile.javabean.LoginInfo;

public class LoginPack {

    private int status;
    private String msg;
    private LoginInfo info;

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

    public LoginInfo getInfo() {
        return info;
    }

    public void setInfo(LoginInfo info) {
        this.info = info;
    }
}
