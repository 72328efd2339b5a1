package org.welvelio.chargingpile.ui.other;

/**
 * 暂时将用到的方法写入次接口中
 */
public interface IOtherLogic {
	/**
	 * 上传头像
	 * @param avatar  头像地址
	 * @param h 图片高度
	 * @param w 图片宽度
	 */
	void upFace(String avatar,String h,String w);
	/**
	 * 上传头像byte[]
	 * @param imgb  头像数组
	 * @param extName 图片后缀名
	 * @param type 类型
	 */
	void upImg(byte[] imgb,String extName,String type);
	/**
	 * 上传图片
	 * @param imgPath  图片路径
	 * @param extName 图片后缀名
	 * @param type 类型
	 */
	void upImg(String imgPath,String extName,String type);

	/**
	 * 获取城市列表
	 * @param parent
	 */
	void getCitys(String parent);

	/**
	 * 关于我们
	 */
	void about();

	/**
	 * 帮助指南
	 */
	void help(String type);

	/**
	 * 问题反馈
	 * @param text 意见内容
	 */
	void problemfeedback(String text);
}
