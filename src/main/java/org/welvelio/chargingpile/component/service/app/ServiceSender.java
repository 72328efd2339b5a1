/*
 * Connects the app to a background service: getting the single instance starts and binds a service
 * by the action "org.welvelio.service" within this app's package. Once connected, it registers its
 * own IAppEntry binder as the service's callback and keeps the returned IServiceEntry. Network
 * messages that the service pushes through that callback's sendNetMessage are passed on to the
 * INetChangeListener objects added here. The static instance, its listener list and its connection
 * are shared by all callers of the getter.
 */
package org.welvelio.chargingpile.component.service.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.welvelio.chargingpile.component.service.core.IServiceEntry;

/**
 * 作为应用主线程与核心service通信的管理器
 */
public class ServiceSender implements IServiceSender {
    private static final String TAG = "ServiceSender";

    /**
     * Lazily created single instance, guarded by the synchronized getter.
     */
    private static ServiceSender serviceSender;
    /**
     * Holds the context from the first getter call only, since the instance is created once.
     */
    private Context mApplicationContext;
    /**
     * Set only after registerCallback succeeds on connect; it stays unset if that call throws.
     */
    private IServiceEntry mServiceEntry;
    /**
     * Receivers of forwarded network messages, changed by add and remove and read when the binder
     * callback fires.
     */
    private final List<INetChangeListener> mNetServiceListeners = new ArrayList<INetChangeListener>();

    @Override
    public void sendMessage(String type) {

    }

    private ServiceSender(Context context) {
        this.mApplicationContext = context;
    }

    /**
     * Every call, including ones that reuse the existing instance, starts and binds the service
     * again; a context passed after the first call is not used.
     */
    public static synchronized IServiceSender getIServiceSender(Context context) {
        if (serviceSender == null) {
            serviceSender = new ServiceSender(context);
        }
        serviceSender.startService();
        return serviceSender;
    }

    private void startService() {
        Log.d(TAG, "[ServiceSender] start service");
        /** 启动并绑定service */
        Intent intent = new Intent("org.welvelio.service");
        // Limits resolution to this app's package, making the intent explicit as bindService
        // requires on current Android.
        intent.setPackage(mApplicationContext.getPackageName());
        // Starting as well as binding keeps the service running after an unbind until it is
        // stopped.
        mApplicationContext.startService(intent);
        mApplicationContext.bindService(intent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void addNetChangeServiceListener(INetChangeListener serviceListener) {
        // A listener is added only while the list is empty, so at most one is held and later adds
        // are ignored until it is removed.
        if (mNetServiceListeners == null || mNetServiceListeners.size() < 1) {
            mNetServiceListeners.add(serviceListener);
        }
    }

    @Override
    public void removeNetChangeServiceListener(
            INetChangeListener serviceListener) {
        mNetServiceListeners.remove(serviceListener);
    }

    private void sendNetMessage(int messageType, String result) {
        // Delivers in insertion order on the calling thread; a listener that throws stops delivery
        // to any after it.
        for (INetChangeListener serviceListener : mNetServiceListeners) {
            serviceListener.sendNetMessage(messageType, result);
        }
    }

    /**
     * Callback handed to the service; its sendNetMessage forwards into the outer class's listener
     * fan-out.
     */
    private IAppEntry.Stub mBinder = new IAppEntry.Stub() {
        @Override
        public void stopRefreshToken() throws RemoteException {
        }

        @Override
        public void sendNetMessage(int messageType, String result)
                throws RemoteException {
            ServiceSender.this.sendNetMessage(messageType, result);
        }

        @Override
        public void sendMessage(String type) throws RemoteException {
        }

        @Override
        public void registerCallback(IAppEntry appEntry)
                throws RemoteException {
        }

        @Override
        public void refreshToken(String userSysID, String token)
                throws RemoteException {
        }

        @Override
        public void logout(String userSysID, String loginID, String title,
                           String content) throws RemoteException {
        }

        @Override
        public void login(String mobileNo, String password, String verifyCode)
                throws RemoteException {
        }

    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            // asInterface wraps the raw binder so calls go directly when the service is local or
            // through a proxy when it is remote.
            IServiceEntry serviceEntry = IServiceEntry.Stub.asInterface(service);
            try {
                // Registering first means mServiceEntry is set only once the service holds this
                // callback.
                serviceEntry.registerCallback(mBinder);
                mServiceEntry = serviceEntry;
            } catch (RemoteException e) {
                // On failure the connection stays bound, but no callback is registered and
                // mServiceEntry is not set.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
