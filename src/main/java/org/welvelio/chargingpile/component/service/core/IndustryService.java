/*
 * Background service that hands clients an IServiceEntry binder and keeps the one IAppEntry
 * callback a client registers through it. Start commands carry an integer "connectivity" extra:
 * two values are ignored, one triggers a token lookup, and any other is pushed to the registered
 * callback as a network message with the value as text. Lifecycle hooks only log and defer to
 * Service.
 */
package org.welvelio.chargingpile.component.service.core;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.component.service.app.IAppEntry;

/**
 * 运行在本地的service
 */
public class IndustryService extends Service {
    private static final String TAG = "IndustryService";

    /**
     * Last callback registered through the binder; null until a client registers, and each
     * registration replaces the previous one.
     */
    private IAppEntry mAppEntry;

    /**
     * Binder exposed to clients; registerCallback is the only method here that changes state.
     */
    private IServiceEntry.Stub mBinder = new IServiceEntry.Stub() {
        @Override
        public void sendChatMessage(String ReplyID, String token)
                throws RemoteException {
        }

        @Override
        public void selectBid(String BidPlanID, String ReviewerIDs,
                              String bidDeadLine, String UserTaskID) throws RemoteException {
        }

        @Override
        public void reply(String UserTaskID, String TaskResult, String WorkFlow)
                throws RemoteException {
        }

        @Override
        public void registerCallback(IAppEntry appEntry)
                throws RemoteException {
            mAppEntry = appEntry;
        }

        @Override
        public void register(String mobileNo, String userName, String password)
                throws RemoteException {
        }

        @Override
        public void publishDemand(String title, String budgetAmount,
                                  String demandDeadline, String bidDeadline, String content)
                throws RemoteException {
        }

        @Override
        public void modifyPassword(String userSysID, String oldPassword,
                                   String newPassword, String token) throws RemoteException {
        }

        @Override
        public void logout(String mobileNo, String token)
                throws RemoteException {
        }

        @Override
        public void login(String mobileNo, String password)
                throws RemoteException {
        }

        @Override
        public void getVerifyCodeImg(String mobileNO) throws RemoteException {
        }

        @Override
        public void getVerifyCode(String mobileNo) throws RemoteException {
        }

        @Override
        public void getPersonalInfo(String mobileNo, String registerNo)
                throws RemoteException {
        }

        @Override
        public void getIndexAdvertImg(String type) throws RemoteException {
        }

        @Override
        public void getChatMessage(String UserID, String token) throws RemoteException {
        }

        @Override
        public void findPassword(String mobileNo, String verifyCode)
                throws RemoteException {
        }

        @Override
        public void checkVersion(String token, String type) throws RemoteException {
        }

        @Override
        public void bid(String BidPlanID, String BidPlanAttachID,
                        String ProjectID, String OperatorList, String BidPlanAttachName) throws RemoteException {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "[IndustryService] 绑定service");
        // Every bind gets this same stub, so all clients share the single callback slot.
        return mBinder;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "[IndustryService] service创建");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // -1 means no value: it is kept when the intent is null, as on a sticky restart, or when
        // it lacks the extra.
        int netWorkType = -1;
        if (intent != null) {
            // 获取广播中的网络状态标志
            netWorkType = intent.getIntExtra("connectivity", netWorkType);
        }
        // -1 and 268435469 do nothing, 1000 triggers receiveMsg, and anything else is forwarded;
        // for example an extra of 1 becomes sendNetMessage(301989889, "1").
        if (268435469 == netWorkType || -1 == netWorkType) {

        } else if (1000 == netWorkType) {
            receiveMsg();
        } else {
            // 通知应用网络状态变化
            try {
                // Without a registered callback the change is dropped, not queued.
                if (mAppEntry != null) {
                    mAppEntry.sendNetMessage(301989889, netWorkType + "");
                }
            } catch (RemoteException e) {
                // A RemoteException, such as from a dead client process, is only printed, and
                // mAppEntry is kept.
                e.printStackTrace();
            }
        }
        // Returns the Service default start mode, which governs whether the system restarts the
        // service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the enclosing service to code holding this binder in the same process.
     */
    public class LocalBinder extends Binder {
        IndustryService getService() {
            return IndustryService.this;
        }
    }

    private void receiveMsg() {
        // A non-empty Constants.token is used as is; a null one stays null and skips the
        // preferences fallback.
        String userToken = Constants.token;
        if ("".equals(userToken)) {
            // Only an empty token falls back to the private "industry" preferences, which yield
            // null when no token was saved.
            SharedPreferences share = getSharedPreferences("industry",
                    MODE_PRIVATE);
            userToken = share.getString("token", null);
        }
        if (userToken != null && "".equals(userToken)) {
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning the superclass value, false, means onRebind is not called on later binds.
        Log.i(TAG, "[IndustryService] service解绑定");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "[IndustryService] service销毁");
        super.onDestroy();
    }
}
