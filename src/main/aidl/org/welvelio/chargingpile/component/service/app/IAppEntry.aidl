package org.welvelio.chargingpile.component.service.app;

interface IAppEntry {
    void stopRefreshToken();
    void sendNetMessage(int messageType, String result);
    void sendMessage(String type);
    void registerCallback(IAppEntry appEntry);
    void refreshToken(String userSysID, String token);
    void logout(String userSysID, String loginID, String title, String content);
    void login(String mobileNo, String password, String verifyCode);
}
