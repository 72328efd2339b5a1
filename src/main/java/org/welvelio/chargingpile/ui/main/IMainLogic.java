package org.welvelio.chargingpile.ui.main;

/**
 * PileGroupDetailsActivity tests these result codes in the same switch as IChargerLogic's, so no
 * value may repeat across the two interfaces.
 */
public interface IMainLogic {

	// 认证车辆
	public void CertifiedCar();

	// 车辆品牌
	public void getCarType();

	// 代理商认证
	public void getApproStatus();

	// 车辆认证
	public void approveCar(String mobile, String type, String mark, String batteryCapacity, String brand, String imgId);

	// 申请代理商
	public void upProxy(String contact, String mobile, String region, String address);

	// 收藏列表
	public void favoriteList(String page, String pagesize);

	// 电桩收藏
	public static final int FAVORITEADD_CHARGE_SUCCESS = 411041803;
	/**
	 * PileGroupDetailsActivity casts msg.obj to String for favorite failures and for a removal
	 * success, and to CommentsPack for a comments success. Implementations must post those types.
	 */
	public static final int FAVORITEADD_CHARGE_FAILED = 411041804;

	/**
	 * Keyed by stake id, while favoriteDel takes a favorite id.
	 */
	public void addFavorite(int stake_id);

	// 电桩取消收藏
	public static final int FAVORITEDEL_CHARGE_SUCCESS = 411041805;
	public static final int FAVORITEDEL_CHARGE_FAILED = 411041806;

	public void favoriteDel(int Favorite_id);

	// 电桩评论
	public static final int GET_COMMENTS_SUCCESS = 411041801;
	public static final int GET_COMMENTS_FAILED = 411041802;

	public void getComments(int stake_id, int page, int pagesize);

	// 电桩评论
	public void upComment(int stake_id, String stakename, String platform, int comprehensive, String content);

	public void commentApply(String stake_id, String stakename, String platform, int comprehensive, String content,
			String images);

	// 个人充电，预约
	public void personCharger(String type, String status, int date_from, int date_to, String except, String size, String source,
														String include);

	public void personReserve(String type, String status, int date_from, int date_to, String except, String size, String source,
														String include);

	// 新建充电桩
	public void newCharge(String name, String dealer, String price_1, String tu, int price_3, int longitude,
			String latitude, String subsidy, String type, String quantity);

	// 电桩地图查找
	public void findChargePile(String latitude, String longitude, String radius, String sdtype);

}
