/*
 * Holds an int status, a msg string and a list of MessageInfo items. setInfo stores the reference
 * given, so any later change its owner makes to that list is also seen through getInfo.
 */
package org.welvelio.chargingpile.javabean;

import java.util.List;

public class MessageResult {

    private int status;
    private String msg;
    private List<MessageInfo> info;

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

    public List<MessageInfo> getInfo() {
        return info;
    }

    public void setInfo(List<MessageInfo> info) {
        this.info = info;
    }
}
