/*
 * Declares the charger requests the screens call and the message codes their results come back
 * under. A request with a code pair reports through handleStateMessage, with the success or
 * failure code in what and the payload or error in obj.
 */
package org.welvelio.chargingpile.ui.main;

public interface IChargerLogic {

	// 电桩列表
	public void getChargelist(String location, String query, String range, String provide, String page, String limit, String area, String filter);

	// 电桩详情
	public static final int GET_CHARGERDETAIL_SUCCESS = 411107354;
	public static final int GET_CHARGERDETAIL_FAILED = 411107355;

	public void getChargesDetail(String id, String location);

	// 充电桩详情
	public static final int GET_CHARGERS_SUCCESS = 411107352;
	public static final int GET_CHARGERS_FAILED = 411107353;

	public void getChargeDetail(String id);

	// 电桩预约
	public static final int GET_RESERVE = 411107361;
	public static final int GET_RESERVE_FEILD = 411107362;

	/**
	 * ChargingPileDetailActivity passes the stake id as seid, the pile id as sdid, and empty
	 * location and ip.
	 */
	public void reserveApply(String seid, String sdid, String location, String ip);

	// 电桩取消预约
	public static final int CANCEL_RESERVE = 411107359;
	public static final int CANCEL_RESERVE_FEILD = 411107360;

	public void reserveCancel();

	// 查询电桩状态
	public void stateQuery();

}
