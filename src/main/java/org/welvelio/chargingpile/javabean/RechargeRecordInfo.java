/*
 * One record with pay_type, pay_time, money and status, all strings. Unlike the int status of the
 * holder classes around it, this status is a String, so compare it with equals rather than ==.
 * money must be parsed before any arithmetic.
 */
package org.welvelio.chargingpile.javabean;

public class RechargeRecordInfo {

    private String pay_type;
    private String pay_time;
    private String money;
    private String status;

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
