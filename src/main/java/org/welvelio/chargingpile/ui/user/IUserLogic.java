/*
 * Declares user-centre requests that return nothing directly. PersonInfoActivity calls
 * getUserInfo, RelateThirdAccount and AntiUnionAccount and reads their outcomes from its state
 * messages.
 */
package org.welvelio.chargingpile.ui.user;

/**
 * 用户中心逻辑接口
 */
public interface IUserLogic {
    void getUserInfo();

    void cancelUser();

    void updataPwd(String oldPassword, String password);

    void updataPerson(String email, String mobile, String trueName);

    void rechargeRecord(int page, int limit);

    void RelateThirdAccount(String openid, String type, String verify, String oldAccount);

    /**
     * PersonInfoActivity passes "weixin", "qq" or "weibo" as type.
     */
    void AntiUnionAccount(String account, String type);

    void connectMobile(String oldAccount, String account, String type, String verify, String mid, String token);

    void MessageRecord(String tmpid, int page, int limit);

    void SiteAnnouncement(String tmpid, int page, int limit);
}
