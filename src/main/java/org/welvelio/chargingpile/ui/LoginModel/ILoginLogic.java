package org.welvelio.chargingpile.ui.LoginModel;

/**
 * 用户相关逻辑接口
 */
public interface ILoginLogic {
    void getcode(String mobile);

    /**
     * Six positional strings; callers pass null for the ones they don't use.
     */
    void login(String par1, String par2, String par3, String par4, String par5, String par6);

    void findPwd(String tel, String pas, String pas2, String code);

    void register(String tel, String pas, String code);
}
