package org.welvelio.chargingpile.framework.logic;

import android.content.Context;
import android.os.Handler;

/**
 * 服务逻辑接口
 *
 */
public interface ILogic {

	/**
	 * 初始化
	 *
	 * @param context
	 */
	public void init(Context context);

	/**
	 * 添加一个Handler，用来更新UI
	 *
	 * @param handler
	 */
	public void addHandler(Handler handler);

	/**
	 * 移除一个Handler
	 *
	 * @param handler
	 */
	public void removeHandler(Handler handler);
}
