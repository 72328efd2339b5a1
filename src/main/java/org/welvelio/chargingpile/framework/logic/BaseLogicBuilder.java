/*
 * Registry of logic objects keyed by interface class. Subclasses register instances in init, and
 * each logic is initialised with the builder's context as it is registered. Handlers are added to
 * or removed from every registered logic at once, in registration order.
 */
package org.welvelio.chargingpile.framework.logic;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 逻辑创建者基类：按接口登记逻辑实例
 */
public abstract class BaseLogicBuilder implements ILogicBuilder {

    private final Map<Class<?>, ILogic> mLogicCache = new LinkedHashMap<Class<?>, ILogic>();
    private final Context mContext;

    protected BaseLogicBuilder(Context context) {
        mContext = context;
        // init runs from the base constructor, before any subclass field initialisers have run, so
        // registrations must not depend on subclass fields.
        init(context);
    }

    /**
     * 在此登记所有逻辑
     */
    protected abstract void init(Context context);

    /**
     * Registering the same interface twice replaces the earlier logic in the map, although init
     * has already been called on both.
     */
    protected void registerLogic(Class<?> cInterface, ILogic logic) {
        logic.init(mContext);
        mLogicCache.put(cInterface, logic);
    }

    @Override
    public ILogic getLogicByInterfaceClass(Class<?> cInterface) {
        return mLogicCache.get(cInterface);
    }

    @Override
    public void addHandlerToAllLogics(Handler handler) {
        for (ILogic logic : mLogicCache.values()) {
            logic.addHandler(handler);
        }
    }

    @Override
    public void removeHandlerToAllLogics(Handler handler) {
        for (ILogic logic : mLogicCache.values()) {
            logic.removeHandler(handler);
        }
    }
}
