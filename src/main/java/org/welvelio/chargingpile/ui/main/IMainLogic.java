/*
 * Declares account, vehicle, favourite, comment and history requests. Only the favourite and
 * comment requests have result codes declared here. PileGroupDetailsActivity handles those three
 * pairs: it reads a CommentsPack on comment success and a message string on most other outcomes.
 */
package org.welvelio.chargingpile.ui.main;

public interface IMainLogic {

	// 认证车辆
	public void CertifiedCar();

	// 车辆品牌
	public void getCarType();

	// 代理商认证
	public void getApproStatus();

	// 车辆认证
	public void approveCar(String model, String logo, String number, String onset, String image, String mark);

	// 申请代理商
	public void upProxy(String name, String tel, String district, String remark);

	// 收藏列表
	public void favoriteList(String lng, String lat);

	// 电桩收藏
	public static final int FAVORITEADD_CHARGE_SUCCESS = 411041803;
	public static final int FAVORITEADD_CHARGE_FAILED = 411041804;

	/**
	 * Adding takes a stake id, while removing takes a favourite id, so the two calls identify
	 * different records.
	 */
	public void addFavorite(int stake_id);

	// 电桩取消收藏
	public static final int FAVORITEDEL_CHARGE_SUCCESS = 411041805;
	public static final int FAVORITEDEL_CHARGE_FAILED = 411041806;

	public void favoriteDel(int Favorite_id);

	// 电桩评论
	public static final int GET_COMMENTS_SUCCESS = 411041801;
	public static final int GET_COMMENTS_FAILED = 411041802;

	/**
	 * Paged by page number and page size; the result arrives as GET_COMMENTS_SUCCESS or
	 * GET_COMMENTS_FAILED.
	 */
	public void getComments(int stake_id, int page, int pagesize);

	// 电桩评论
	public void upComment(int sku_id, String comment, String order_sn, int star, String username);

	public void commentApply(String seid, String sdid, String order, int star, String content,
			String ip);

	// 个人充电，预约
	public void personCharger(String location, String ip, int page, int limit, String query, String sdate, String edate,
														String date);

	public void personReserve(String location, String ip, int page, int limit, String query, String sdate, String edate,
														String date);

	// 新建充电桩
	public void newCharge(String name, String tel, String address, String title, int cocurrent, int exchange,
			String dispark, String toll, String remark, String image);

	// 电桩地图查找
	public void findChargePile(String image, String address, String remark, String title);

}
