/*
 * Hosts the app's four bottom tabs in a FragmentTabHost and routes replies from the logic layer
 * and from started activities to the tab fragments. Each tab is tagged with its title, so
 * getFragment finds a fragment by its index in titles. Selecting the second tab opens the QR
 * scanner. After the scan, or after a cancel, the host switches to the third tab, and a successful
 * scan first starts the pile detail screen with the scanned id. On start the activity queries the
 * user's charging state, and the reply writes shared fields in Constants and may jump to the state
 * tab.
 */
package org.welvelio.chargingpile.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.activity.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.ChargeStateBean;
import org.welvelio.chargingpile.javabean.Charges;
import org.welvelio.chargingpile.javabean.OrderStateBean;
import org.welvelio.chargingpile.javabean.UserInfo;
import org.welvelio.chargingpile.ui.fragement.ChargeFragment;
import org.welvelio.chargingpile.ui.fragement.ChargeListFragment;
import org.welvelio.chargingpile.ui.fragement.ChargeStateFragment;
import org.welvelio.chargingpile.ui.fragement.MyFragment;
import org.welvelio.chargingpile.ui.user.IUserLogic;
import org.welvelio.chargingpile.widget.FragmentTabHost;

public class TabActivity extends ActionBarActivity {
	/**
	 * Request code for the city picker. A RESULT_OK reply delivers city, id, lat and lng to the
	 * pile-list fragment.
	 */
	public static int selectcityCode=1654;
	private LayoutInflater layoutInflater;
	FragmentTabHost fragmentTabHost;
	/**
	 * titles, FragmentArray and mImageViewArray are parallel arrays indexed by tab position, and
	 * titles also serve as the tab tags.
	 */
	String[] titles = { "电桩", "充电", "状态", "我的" };
	Class[] FragmentArray = { ChargeListFragment.class, ChargeFragment.class,
			ChargeStateFragment.class, MyFragment.class };
	private int[] mImageViewArray = { R.anim.charge_pile, R.anim.charge,
			R.anim.state, R.anim.my };
	/**
	 * Index of the last tab chosen other than the scanner tab, restored in onResume. It starts at
	 * 0.
	 */
	int position;
 
	IUserLogic userLogic;
	IChargerLogic iChargerLogic;
	/**
	 * Request code for the QR scan that opens when the second tab is selected.
	 */
	public static final int SAOYISAO = 534;
	
	public UserInfo info;
	
	List<Charges> datas;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	
	@Override
	protected View addMainView(ViewGroup content) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_tab, content, false);
		return view;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setActionBarVisible(View.GONE);
		layoutInflater = LayoutInflater.from(this);
		fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		fragmentTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		for (int i = 0; i < FragmentArray.length; i++) {
			// Each tab's indicator is built from the icon and title at the same index.
			TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(titles[i])
					.setIndicator(getItemView(i));
			fragmentTabHost.addTab(tabSpec, FragmentArray[i], null);
			fragmentTabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.TRANSPARENT);
		}
		fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Selecting the charge tab starts the scanner, and position is left unchanged for
				// this tab.
				if (tabId.equals(titles[1])) {
					Intent openCameraIntent = new Intent(TabActivity.this, CaptureActivity.class);
		            startActivityForResult(openCameraIntent, SAOYISAO);
				}else{
					for (int i = 0; i < titles.length; i++) {
						if (titles[i].equals(tabId)) {
							position = i;
						}
					}
				}
			}
		});
		// The state reply is handled in handleStateMessage and may select the state tab.
		iChargerLogic.stateQuery();
	}
	
	@Override
	protected void initLogics() {
		super.initLogics();
		iChargerLogic=(IChargerLogic) getLogicByInterfaceClass(IChargerLogic.class);
		userLogic=(IUserLogic) getLogicByInterfaceClass(IUserLogic.class);
	}
	
	@SuppressLint("InflateParams")
	private View getItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		ImageView ima = (ImageView) view.findViewById(R.id.iv_tab_item);
		ima.setImageResource(mImageViewArray[index]);
		TextView txt = (TextView) view.findViewById(R.id.tv_tab_item);
		txt.setText(titles[index]);
		return view;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeProgressDialog();
		switch (msg.what) {
		case 352321537:
			// A non-null user info refreshes the fourth tab's fragment, which getFragment(3) finds
			// by its title tag.
			info = (UserInfo) msg.obj;
			if (info!=null) {
				((MyFragment)getFragment(3)).upDataView(info);
			}
			break;

		case 352321538:
			showToast(msg.obj.toString());
			break;
		case 411107350://获取充电桩列表 成功
			datas = (List<Charges>) msg.obj;
			((ChargeListFragment)getFragment(0)).updateLists(datas);
			break;
		case 411107351://获取充电桩列表 失败
			showToast(msg.obj.toString());
			break;
		case 411107428://正在充电
			// personalState is set to 1 while charging, 2 with a reservation and 0 otherwise. The
			// charge, fee, parking and stake ids are copied into shared static fields in
			// Constants.
			Constants.personalState=1;
			ChargeStateBean chargeStateBean=(ChargeStateBean) msg.obj;
			showToast("正在充电");
			Constants.charge=chargeStateBean.getCharge();
			Constants.fee=chargeStateBean.getFee();
			Constants.parking=chargeStateBean.getParking();
			Constants.main_stakeid=chargeStateBean.getMain_stakeid();
			Constants.self_stakeid=chargeStateBean.getSelf_stakeid();
			// Index 2 is the 状态 (state) tab.
			fragmentTabHost.setCurrentTab(2);
			break;
		case 411107429://有预约
			Constants.personalState=2;
			OrderStateBean orderStateBean=(OrderStateBean) msg.obj;
			Constants.charge=orderStateBean.getCharge();
			Constants.fee=orderStateBean.getFee();
			Constants.parking=orderStateBean.getParking();
			Constants.main_stakeid=orderStateBean.getMain_stakeid();
			Constants.self_stakeid=orderStateBean.getSelf_stakeid();
			showToast("你已存在预约，请到我的交易记录里查看");
			break;
			
		case 411107430://没有特殊状态
			Constants.personalState=0;
			showToast((String) msg.obj);
			break;
			
		// After a favorite is added or removed, the pile list is refreshed and its popup is
		// closed.
		case IMainLogic.FAVORITEADD_CHARGE_SUCCESS://收藏桩成功
			showToast("收藏成功");
			((ChargeListFragment)getFragment(0)).update();
			((ChargeListFragment)getFragment(0)).dismissPop();
			break;
		case IMainLogic.FAVORITEADD_CHARGE_FAILED://收藏桩失败
			showToast((String) msg.obj);
			break;
		case IMainLogic.FAVORITEDEL_CHARGE_SUCCESS:
			showToast((String) msg.obj);
			((ChargeListFragment)getFragment(0)).update();
			((ChargeListFragment)getFragment(0)).dismissPop();
			break;
			
		case IMainLogic.FAVORITEDEL_CHARGE_FAILED:
			showToast((String) msg.obj);
			break;
			
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode==SAOYISAO) {
			if (resultCode==RESULT_OK) {
				// The scanner returns its text under the key result, and that text is passed on as
				// the pile id with flag 1.
				String scanResult = intent.getExtras().getString("result");
				showToast("成功:"+scanResult);
				Intent intent2=new Intent(TabActivity.this,ChargingPileDetailActivity.class);
				intent2.putExtra("flag",  "1");
				intent2.putExtra("id", scanResult);
				startActivity(intent2);
				// A successful scan and a cancel both leave the user on the state tab rather than
				// on the scanner tab.
				fragmentTabHost.setCurrentTab(2);
			}else{
				fragmentTabHost.setCurrentTab(2);
			}
		}else if (requestCode==selectcityCode) {
			if (resultCode==RESULT_OK) {
				Bundle bundle=intent.getExtras();
				String cityString=bundle.getString("city");
				String id=bundle.getString("id");
				String lat=bundle.getString("lat");
				String lng=bundle.getString("lng");
				((ChargeListFragment)getFragment(0)).updateCity(cityString,id,lat,lng);
			}
		}else if (requestCode==26232) {// 用户信息已修改
			// On RESULT_OK the user info is reloaded, and its reply refreshes the fourth tab
			// through handleStateMessage.
			if (resultCode==RESULT_OK) {
				userLogic.getUserInfo();
			}
		}
	}
	
	/**
	 * index is a position in titles, not a tab id string.
	 */
	private Fragment getFragment(int index){
		return getSupportFragmentManager().findFragmentByTag(titles[index]);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// While Constants.isCharge is 1, resuming always shows the state tab. Otherwise it shows
		// the last remembered tab.
		if (Constants.isCharge==1) {
			fragmentTabHost.setCurrentTab(2);
		}else{
			fragmentTabHost.setCurrentTab(position);
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // A Back press never reaches super.onKeyDown, so the default back handling there does not
	    // run.
	    if ((keyCode == KeyEvent.KEYCODE_BACK )) {
	        return false;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
}
