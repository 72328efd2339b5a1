package org.welvelio.chargingpile.framework.logic;

import android.os.Handler;

/**
 * Supplies ILogic instances by interface and fans handler registration out to all of them.
 */
public interface ILogicBuilder {

	/**
	 * add handler to all logic instance
	 * @param handler
	 */
	public void addHandlerToAllLogics(Handler handler);

	/** 移除handler
	 */
	public void removeHandlerToAllLogics(Handler handler);

	/**
	 * 根据接口获取具体的逻辑实例
	 *
	 * @return
	 */
	public ILogic getLogicByInterfaceClass(Class<?> cInterface);
}
