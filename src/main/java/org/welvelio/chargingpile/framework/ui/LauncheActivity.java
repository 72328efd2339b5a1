/*
 * Base activity that wires each screen to the logic layer. onCreate calls initSystem, builds the
 * logic registry, attaches one main-thread handler to every logic, then calls initLogics,
 * setContentView and initViews in that fixed order. Messages that logics send to that handler
 * arrive in handleStateMessage. onDestroy detaches the handler and drops its queued messages.
 */
package org.welvelio.chargingpile.framework.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import org.welvelio.chargingpile.framework.logic.BaseLogicBuilder;
import org.welvelio.chargingpile.framework.logic.ILogic;

/**
 * 所有界面的基类：创建逻辑、布局和视图，并把各逻辑发出的消息交给handleStateMessage
 */
public abstract class LauncheActivity extends FragmentActivity {

    private BaseLogicBuilder mLogicBuilder;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleStateMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystem(this);
        mLogicBuilder = createLogicBuilder(getApplicationContext());
        // The handler is attached before initLogics, so messages sent while the logics start up
        // already reach this screen.
        mLogicBuilder.addHandlerToAllLogics(mHandler);
        initLogics();
        // initViews runs after setContentView, so view lookups find the inflated layout.
        setContentView(findLayout());
        initViews();
    }

    @Override
    protected void onDestroy() {
        mLogicBuilder.removeHandlerToAllLogics(mHandler);
        // Clears messages already queued, so none are handled after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected abstract BaseLogicBuilder createLogicBuilder(Context context);

    protected abstract void initSystem(Context context);

    protected abstract void initLogics();

    protected abstract int findLayout();

    protected abstract void initViews();

    public abstract void putSharePreference(String key, String value);

    /**
     * The default ignores every message; subclasses override it to react to logic state.
     */
    protected void handleStateMessage(Message message) {
    }

    public ILogic getLogicByInterfaceClass(Class<?> cInterface) {
        return mLogicBuilder.getLogicByInterfaceClass(cInterface);
    }
}
