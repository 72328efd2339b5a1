/*
 * Login-related operations the screens call; each returns nothing and reports its outcome later
 * through messages.
 */
package org.welvelio.chargingpile.ui.LoginModel;

/**
 * 用户相关逻辑接口
 */
public interface ILoginLogic {
    void getcode(String mobile);

    void login(String account, String pwd, String type, String openid, String verifyCode, String unionid);

    void findPwd(String tel, String pas, String pas2, String code);

    void register(String tel, String pas, String code);
}
