/*
 * Callback that receives the chosen region as names separated by spaces.
 */
package org.welvelio.chargingpile.ui.personInfo.myinterface;

/**
 * 省市区菜单选定后回调，value形如"浙江省 杭州市 西湖区"。
 */
public interface CascadingMenuViewOnSelectListener {
	void getValue(String value);
}
