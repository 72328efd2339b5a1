/*
 * A Serializable pair of order_sn and money strings. money stays text, so parse it before
 * arithmetic, and keep serialVersionUID unchanged while older serialized copies must still load.
 */
package org.welvelio.chargingpile.javabean.payInfo;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String order_sn;
    private String money;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
