package org.welvelio.chargingpile.component.service.core;

import org.welvelio.chargingpile.component.service.app.IAppEntry;

interface IServiceEntry {
    void sendChatMessage(String ReplyID, String token);
    void selectBid(String BidPlanID, String ReviewerIDs, String bidDeadLine, String UserTaskID);
    void reply(String UserTaskID, String TaskResult, String WorkFlow);
    void registerCallback(IAppEntry appEntry);
    void register(String mobileNo, String userName, String password);
    void publishDemand(String title, String budgetAmount, String demandDeadline, String bidDeadline, String content);
    void modifyPassword(String userSysID, String oldPassword, String newPassword, String token);
    void logout(String mobileNo, String token);
    void login(String mobileNo, String password);
    void getVerifyCodeImg(String mobileNO);
    void getVerifyCode(String mobileNo);
    void getPersonalInfo(String mobileNo, String registerNo);
    void getIndexAdvertImg(String type);
    void getChatMessage(String UserID, String token);
    void findPassword(String mobileNo, String verifyCode);
    void checkVersion(String token, String type);
    void bid(String BidPlanID, String BidPlanAttachID, String ProjectID, String OperatorList, String BidPlanAttachName);
}
