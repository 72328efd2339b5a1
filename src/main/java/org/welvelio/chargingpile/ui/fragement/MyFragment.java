/*
 * Builds the personal-centre page inside the tab screen. It shows a masked mobile number, a coin
 * balance and an avatar, and its rows and icons each open another screen through one shared click
 * handler. When the view is created, the text is filled from values cached in the host's shared
 * preferences. Each resume asks the user logic for fresh user info. upDataView then writes that
 * info to the views, to Constants.USERINFO and back to preferences, and reloads the avatar after
 * evicting its cache entries.
 */
package org.welvelio.chargingpile.ui.fragement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.framework.ui.BaseFragment;
import org.welvelio.chargingpile.javabean.UserInfo;
import org.welvelio.chargingpile.ui.main.RechargeActivity;
import org.welvelio.chargingpile.ui.main.RechargeRecordsActivity;
import org.welvelio.chargingpile.ui.main.TabActivity;
import org.welvelio.chargingpile.ui.personInfo.BuildChargingPileActivity;
import org.welvelio.chargingpile.ui.personInfo.CarCertificateActivity;
import org.welvelio.chargingpile.ui.personInfo.FindChargingPileActivity;
import org.welvelio.chargingpile.ui.personInfo.MessageActivity2;
import org.welvelio.chargingpile.ui.personInfo.MyCollectionActivity;
import org.welvelio.chargingpile.ui.personInfo.PersonInfoActivity;
import org.welvelio.chargingpile.ui.personInfo.SettingActivity;
import org.welvelio.chargingpile.ui.personInfo.TransactionRecordActivity;
import org.welvelio.chargingpile.ui.personInfo.WantAgentActivity;
import org.welvelio.chargingpile.ui.user.IUserLogic;
import org.welvelio.chargingpile.widget.RoundImageView;

/**
 *
 * 个人中心
 *
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

	private RoundImageView im_face;
	private ImageView img_bell;
	private ImageView img_setting;
	/**
	 * Root of the inflated layout; setView finds every child view through it.
	 */
	private View view;
	private RelativeLayout Rel_updataFace;
	private RelativeLayout Rel_car;
	private RelativeLayout Rel_transactionRecord;
	private RelativeLayout Rel_AccountRecharge;
	private RelativeLayout Rel_rechargeRecord;
	private RelativeLayout Rel_MyCollection;
	private RelativeLayout Rel_findChargingPile;
	private RelativeLayout Rel_buildChargingPile;
	private RelativeLayout Rel_agent;

	public TextView tv_my_mobile;
	public TextView tv_my_money;

	/**
	 * Shared ImageLoader singleton; the options built once in initOptions are reused for every
	 * avatar load.
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	TabActivity activity;

	IUserLogic userLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host is cast to TabActivity, so placing this fragment in any other activity fails
		// here with a ClassCastException.
		activity = (TabActivity) getActivity();
		// The user logic comes from the host's lookup by interface class and is kept for the
		// fragment's lifetime.
		userLogic = (IUserLogic) activity.getLogicByInterfaceClass(IUserLogic.class);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters are not resolved against the
		// container; the lint warning for that is suppressed above.
		view = inflater.inflate(R.layout.fragment_my, null);
		// onResume and upDataView both use mImageLoader and options, so this must run first; the
		// lifecycle calls onCreateView before onResume.
		initOptions();
		setView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh user-info request goes out on every resume, not only the first.
		userLogic.getUserInfo();
		Log.i("log", "获取用户信息");
		// Shows the avatar path saved under touxiang_path, if there is one; a null value leaves
		// the view as it is.
		if(activity.getSharePreferenceString("touxiang_path")!=null){
			mImageLoader.displayImage(activity.getSharePreferenceString("touxiang_path"),
					im_face, options);
		}
		
	}

	/**
	 * 加载view
	 */
	private void setView() {
		Rel_updataFace = (RelativeLayout) view.findViewById(R.id.Rel_updataFace);
		Rel_car = (RelativeLayout) view.findViewById(R.id.Rel_car);
		Rel_transactionRecord = (RelativeLayout) view.findViewById(R.id.Rel_transactionRecord);
		Rel_AccountRecharge = (RelativeLayout) view.findViewById(R.id.Rel_AccountRecharge);
		Rel_rechargeRecord = (RelativeLayout) view.findViewById(R.id.Rel_rechargeRecord);
		Rel_MyCollection = (RelativeLayout) view.findViewById(R.id.Rel_MyCollection);
		Rel_findChargingPile = (RelativeLayout) view.findViewById(R.id.Rel_findChargingPile);
		Rel_buildChargingPile = (RelativeLayout) view.findViewById(R.id.Rel_buildChargingPile);
		Rel_agent = (RelativeLayout) view.findViewById(R.id.Rel_agent);
		img_bell = (ImageView) view.findViewById(R.id.img_bell);
		img_setting = (ImageView) view.findViewById(R.id.img_setting);
		im_face = (RoundImageView) view.findViewById(R.id.im_face);

		tv_my_mobile = (TextView) view.findViewById(R.id.tv_my_mobile);
		tv_my_money = (TextView) view.findViewById(R.id.tv_my_money);
		
		Rel_updataFace.setOnClickListener(this);
		Rel_car.setOnClickListener(this);
		Rel_transactionRecord.setOnClickListener(this);
		Rel_AccountRecharge.setOnClickListener(this);
		Rel_rechargeRecord.setOnClickListener(this);
		Rel_MyCollection.setOnClickListener(this);
		Rel_findChargingPile.setOnClickListener(this);
		Rel_buildChargingPile.setOnClickListener(this);
		Rel_agent.setOnClickListener(this);
		img_bell.setOnClickListener(this);
		img_setting.setOnClickListener(this);

		// Cached values fill the header before any server response. The mask keeps characters 0-2
		// and 7-10, so 13812345678 shows as 138****5678; the stored number needs at least 11
		// characters.
		String tem=activity.getSharePreferenceString(Constants.MOBILE);
		tv_my_mobile.setText(tem!=null?(tem.subSequence(0, 3) + "****" + tem.subSequence(7, 11)):"未登陆");
		tem=activity.getSharePreferenceString(Constants.MONEY);
		// With no stored balance the text falls back to a zero balance.
		tv_my_money.setText(tem!=null?("余额: " + tem + "充电币"):"余额: 0.00充电币");

	}

	@Override
	public void onClick(View v) {
		
		// One new intent per click; each case sets its target class and starts it, and ids with no
		// case start nothing.
		Intent intent =new Intent();
		switch (v.getId()) {
		// When the login check below fails, the tap is ignored without any message.
		case R.id.Rel_updataFace://修改头像
			// 仅在已登录时进入个人信息
			if (Constants.USERMID != null
					&& Constants.USERMID.length() > 0
					&& Constants.USERTOKEN != null
					&& Constants.USERTOKEN.length() > 0) {
				intent.setClass(getActivity(), PersonInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.img_bell://消息通知
			intent.setClass(getActivity(), MessageActivity2.class);
			startActivity(intent);
			break;
		case R.id.img_setting://系统设置
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.Rel_car://上传车主资料
			intent.setClass(getActivity(), CarCertificateActivity.class);
			startActivity(intent);
			break;
		case R.id.Rel_transactionRecord://订单(交易记录)
			intent.setClass(getActivity(), TransactionRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.Rel_AccountRecharge://账单(账号充值)
			intent.setClass(getActivity(), RechargeActivity.class);
			startActivity(intent);

			break;
		case R.id.Rel_rechargeRecord://账单(充值记录)
			intent.setClass(getActivity(), RechargeRecordsActivity.class);
			startActivity(intent);
			
			break;
		case R.id.Rel_MyCollection://我的收藏
			
			intent.setClass(getActivity(), MyCollectionActivity.class);
			startActivity(intent);
			break;
		case R.id.Rel_findChargingPile://找桩
			intent.setClass(getActivity(), FindChargingPileActivity.class);
			startActivity(intent);
			break;
		case R.id.Rel_buildChargingPile://建桩
			intent.setClass(getActivity(), BuildChargingPileActivity.class);
			startActivity(intent);
			break;
		case R.id.Rel_agent://我要代办
			intent.setClass(getActivity(), WantAgentActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化函数
	 */
	private void initOptions() {
		
		mImageLoader = ImageLoader.getInstance();
		// Both an empty URI and a failed load show the default face drawable. All caching is off,
		// and RGB_565 stores two bytes per pixel instead of four, with no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.moren_face)
				.showImageOnFail(R.drawable.moren_face).cacheOnDisc(false)
				.cacheInMemory(false).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

	}
	/**
	 * 更新页面的数据部分
	 * @param info 从服务器获取的数据当前登录的用户的数据
	 */
	public void upDataView(UserInfo info) {
		// Unlike setView, this mask keeps everything from index 7 on: 13812345678 becomes
		// 138****5678, and a longer number keeps its longer tail.
		tv_my_mobile.setText(info.getMobile().substring(0, 3) + "****" + info.getMobile().substring(7));
		tv_my_money.setText("余额: " + info.getMoney() + "充电币");
		// Held in a static field, so it outlives this fragment.
		Constants.USERINFO = info;
		// Writing money and mobile back to preferences lets the next setView show them before the
		// server answers.
		activity.putSharePreference(Constants.MONEY, info.getMoney());
		activity.putSharePreference(Constants.MOBILE, info.getMobile());
		activity.putSharePreference(Constants.USER_FACE, Constants.MOBILE_SERVERS_URL+info.getAvatar());
		// Evicting the disk and memory entries for this URL forces a fresh download, so a changed
		// avatar at the same URL is not shown stale.
		mImageLoader.getDiskCache().remove(
				Constants.MOBILE_SERVERS_URL+info.getAvatar());
		mImageLoader.getMemoryCache().remove(
				Constants.MOBILE_SERVERS_URL+info.getAvatar());
		mImageLoader.displayImage(Constants.MOBILE_SERVERS_URL+info.getAvatar(),
				im_face, options);
		
	}
	
}
