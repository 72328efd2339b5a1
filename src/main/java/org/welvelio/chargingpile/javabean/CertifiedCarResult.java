/*
 * Wraps a reply made of an integer status, a message string and a nested CarCertifiedInfo, which
 * stays null unless set.
 */
package org.welvelio.chargingpile.javabean;

public class CertifiedCarResult {

    private int status;
    private String msg;
    private CarCertifiedInfo info;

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

    public CarCertifiedInfo getInfo() {
        return info;
    }

    public void setInfo(CarCertifiedInfo info) {
        this.info = info;
    }
}
