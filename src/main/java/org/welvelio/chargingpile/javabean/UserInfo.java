/*
 * A Serializable holder for seven strings: username, mobile, money, avatar, weixin, qq and weibo.
 * Every value is text, money included, so it must be parsed before arithmetic. getMobile returns
 * the number exactly as stored. The 138****5678 masking that CommentAdapter applies to commenters'
 * numbers is not done here, so any caller that shows mobile must mask it itself.
 */
package org.welvelio.chargingpile.javabean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Must stay unchanged as long as previously serialized instances need to deserialize, because
     * Java serialization rejects a mismatched id.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String mobile;
    private String money;
    private String avatar;
    private String weixin;
    private String qq;
    private String weibo;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }
}
