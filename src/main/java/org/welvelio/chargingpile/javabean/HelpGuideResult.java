/*
 * Holds an int status, a msg string and a list of plain strings in info. The strings are kept
 * exactly as set, with no trimming or checks, and info stays null until setInfo runs.
 */
package org.welvelio.chargingpile.javabean;

import java.util.List;

public class HelpGuideResult {

    private int status;
    private String msg;
    private List<String> info;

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

    public List<String> getInfo() {
        return info;
    }

    public void setInfo(List<String> info) {
        this.info = info;
    }
}
