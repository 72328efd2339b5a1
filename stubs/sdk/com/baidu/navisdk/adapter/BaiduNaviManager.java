// Stand-in for the Baidu navigation SDK's manager: init always succeeds, route planning needs two or more nodes; callbacks arrive on the main thread.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String sdcardPath, String appFolderName,
            final NaviInitListener listener, Object ttsCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.onAuthResult(0, "");
                listener.initSuccess();
            }
        });
    }

    /**
     * Preference and the GPS flag are ignored here; the real manager plans by that preference and
     * runs real or simulated guidance.
     */
    public boolean launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference,
            boolean isGPSNav, final RoutePlanListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (nodes == null || nodes.size() < 2) {
                    listener.onRoutePlanFailed();
                } else {
                    listener.onJumpToNavigator();
                }
            }
        });
        return true;
    }
}
