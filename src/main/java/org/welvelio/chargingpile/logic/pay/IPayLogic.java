package org.welvelio.chargingpile.logic.pay;

/**
 * 支付相关逻辑接口
 */
public interface IPayLogic {
    /**
     * type 2 yields OrderPack_WX data; any other type, 3 included, yields OrderPack_Ali data.
     */
    void createOrder(String money, int type);

    void getWXopenid(String code);
}
