/*
 * Holds an int status, a msg string and a list of GetCarTypeInfo entries, each of which nests its
 * own CarModel list. Fields stay at their defaults (0 and null) until their setters run.
 */
package org.welvelio.chargingpile.javabean;

import java.util.List;

public class GetCarTypeResult {

    private int status;
    private String msg;
    private List<GetCarTypeInfo> info;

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

    public List<GetCarTypeInfo> getInfo() {
        return info;
    }

    public void setInfo(List<GetCarTypeInfo> info) {
        this.info = info;
    }
}
