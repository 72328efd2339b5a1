/*
 * The smallest status holder: only an int status, which is 0 until set, and a msg string, with no
 * payload field.
 */
package org.welvelio.chargingpile.javabean;

public class MessageBean {

    private int status;
    private String msg;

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
}
