/*
 * Shows charging-pile groups near the user on a Baidu map or in a list, and lets the user filter
 * them, open their details, add or remove favorites and start turn-by-turn navigation. The first
 * location fix recentres the map, sets the area to the fix's city and asks the charger logic for
 * nearby piles. Later requests come from a city change, the filter popup or update(). The results
 * come back through updateLists, which stores them in datas, rebuilds the list adapter for the
 * checked radio button and redraws one marker per pile. Marker taps and list rows open the same
 * detail layout. Navigation needs a location fix, a writable external-storage folder and a
 * successful init of the navigation SDK, in that order.
 */
package org.welvelio.chargingpile.ui.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.framework.ui.BaseFragment;
import org.welvelio.chargingpile.javabean.Charges;
import org.welvelio.chargingpile.ui.baidumap.NaviActivity;
import org.welvelio.chargingpile.ui.main.IChargerLogic;
import org.welvelio.chargingpile.ui.main.IMainLogic;
import org.welvelio.chargingpile.ui.main.PileGroupDetailsActivity;
import org.welvelio.chargingpile.ui.main.SelectCityActivity;
import org.welvelio.chargingpile.ui.main.TabActivity;
import org.welvelio.chargingpile.utils.Util;

/**
 * 充电桩列表
 *
 */
@SuppressLint("NewApi") public class ChargeListFragment extends BaseFragment implements OnClickListener{
	/**
	 * Host activity, cast once in onCreate; it supplies the logic objects, the progress dialog and
	 * the city-selection result code, so the fragment must be hosted by a TabActivity.
	 */
	TabActivity mActivity;
	RelativeLayout rl_gongneng;		//底部功能栏
	View view;
	Button btn_nowLocation;  //当前位置按钮
	MapView mapView;    	     //百度地图控件
	BaiduMap controlMap;         //地图控制
	LinearLayout ll_select_type; //地图页面的类型选择
	private TextView tv_select_city;   //选择城市
	ImageView im_showtype;		// 点击切换类型
	ListView lv_charges;		//充电桩显示列表
	PopupWindow mPopupWindow;
	View anchor;             //弹出框标记点
	/**
	 * One listener instance is reused for every marker; it maps a marker back to datas through the
	 * marker's title.
	 */
	MarkerClickListen markerClickListen = new MarkerClickListen();
	IMainLogic iMainLogic;		//首页主的逻辑接口
	IChargerLogic chargerLogic;  //充电桩逻辑接口
	/**
	 * adapter wraps the full list and adapter2 wraps a filtered copy; whichever was set last is
	 * the one the ListView shows.
	 */
	DataAdapter adapter,adapter2; //充电桩列表适配器
	/**
	 * Last non-empty result passed to updateLists; stays null until the first result, and marker
	 * titles are indexes into it.
	 */
	List<Charges> datas;  //充电桩数据列表
	RadioButton bt_all,		//全部
				bt_myself,	//自营
				bt_other;	//非自营
	
	/**
	 * Filtered subset for the self/non-self buttons, rebuilt from datas on every filter pass.
	 */
	List<Charges> temDatas;          //临时变量
	/**
	 * Built from every location fix; StartNavi checks it, and initSuccess uses it as the route's
	 * start point.
	 */
	MyLocationData locData;          //定位
	
	/**
	 * Latest fix, shared by every instance because it is static; null until the first fix, which
	 * is why request paths call hasFix first.
	 */
	public static BDLocation tempLocation;
	// 定位相关
	LocationClient mlocationClient;
	/**
	 * Registered with the location client in iniMap and called on each fix.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	Button bt_getselect;  //搜索桩群
	DisplayImageOptions options;
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	private static final String APP_FOLDER_NAME = "ChargePile";
	private String mSDCardPath = null;
	/**
	 * True until the first fix has recentred the map and fired the initial request.
	 */
	boolean isfrist = true;  //是否第一次定位
	/**
	 * Reused buffer for an anchor view's on-screen x and y.
	 */
	int[] location;
	/**
	 * Request parameters kept between calls: area is a city id from updateCity or the city name
	 * from the first fix, and filter is the comma-joined code string built in the filter popup.
	 */
	String key = "";
	String mode = "";
	String range = "";
	String area = "";
	String filter = "";
	String cityName = "";
	String authinfo;
	List<BNRoutePlanNode> list;
	 /**
	  * Every instance shares this list; it is read when navigation is about to open.
	  */
	 public static List<Activity> activityList = new LinkedList<Activity>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This static list is shared by all instances and is read by DemoRoutePlanListener. The
		// host is removed again in onDestroy.
		activityList.add(getActivity());
		// Fails with ClassCastException if the host is not a TabActivity.
		mActivity = (TabActivity) getActivity();
		initImageLoader();
		
	}
	
	/**
	 * Called to have the fragment instantiate its user interface view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_chargelist, container,false);
		// Both logic objects must be fetched before iniMap starts location updates, because the
		// first fix calls chargerLogic.
		chargerLogic = (IChargerLogic) mActivity.getLogicByInterfaceClass(IChargerLogic.class);
		iMainLogic = (IMainLogic) mActivity.getLogicByInterfaceClass(IMainLogic.class);
		iniView();
		iniMap();
		inidata();
		return view;
		
	}
	/**
	 * Binds the full list only when results exist; with null or empty datas the ListView keeps its
	 * previous adapter.
	 */
	private void inidata() {
		if(datas!=null){
			if(datas.size()>0){
				adapter = new DataAdapter(datas);
				lv_charges.setAdapter(adapter);
			}
		}
	}

	/**
	 * Wires every clickable control to this fragment's onClick and keeps the map controller for
	 * marker and camera work.
	 */
	void iniView(){
		bt_all = (RadioButton) view.findViewById(R.id.bt_all);
		bt_all.setOnClickListener(this);
		bt_myself = (RadioButton) view.findViewById(R.id.bt_myself);
		bt_myself.setOnClickListener(this);
		bt_other =  (RadioButton) view.findViewById(R.id.bt_other);
		bt_other.setOnClickListener(this);
		ll_select_type = (LinearLayout) view.findViewById(R.id.ll_select_type);
		tv_select_city = (TextView) view.findViewById(R.id.tv_select_city);
		tv_select_city.setOnClickListener(this);
		rl_gongneng = (RelativeLayout) view.findViewById(R.id.rl_gongneng);
		btn_nowLocation = (Button) view.findViewById(R.id.bt_getlocation);
		mapView =  (MapView) view.findViewById(R.id.bmapView);
		im_showtype = (ImageView) view.findViewById(R.id.im_showtype);
		lv_charges = (ListView) view.findViewById(R.id.lv_chargelist);
		im_showtype.setOnClickListener(this);
		btn_nowLocation.setOnClickListener(this);
		controlMap = mapView.getMap();
		mapView.showZoomControls(false);
		BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
		baiduMapOptions.zoomControlsEnabled(false);
		// Reset here so that a recreated view recentres and refetches on its next fix.
		isfrist = true;
		bt_getselect  =(Button) view.findViewById(R.id.bt_getselect);
		bt_getselect.setOnClickListener(this);
	}
	/**
	 * Stores the chosen city as area and title, then refetches around the current fix; the map
	 * moves only when both lat and lng are given, and parseDouble throws on text that is not a
	 * number.
	 */
	public void updateCity(String cityname,String id,String lat,String lng){
		area = id;
		cityName = cityname;
		tv_select_city.setText(cityName);
		// The request origin comes from tempLocation, so it waits for the first location fix.
		if (!hasFix()) {
			return;
		}
		// The origin string is longitude first, for example "116.40,39.91".
		chargerLogic.getChargelist(tempLocation.getLongitude()+","+tempLocation.getLatitude(), key, "", range, "", "", area, filter);
		if(lat!=null&&lng!=null){
			LatLng ll = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(ll).zoom(16.0f);
			controlMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		}
	}
	
	/**
	 * Starts a location client that delivers fixes to MyLocationListener; onDestroyView stops it
	 * again.
	 */
	private void iniMap(){
		
		//实例化百度地图相关定位
		mlocationClient = new LocationClient(getActivity().getApplicationContext());
		mlocationClient.registerLocationListener(myListener);
		//初始化定位参数
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		// bd09ll coordinates match the BD09LL type used for the navigation route nodes.
		option.setCoorType("bd09ll");
		// Requests repeated fixes, so onReceiveLocation keeps running after the first one.
		option.setScanSpan(1000);
		mlocationClient.setLocOption(option);
		mlocationClient.start();
	}
	@SuppressLint("InflateParams")
	private void showPOP(final int position) {
		final Charges data = datas.get(position);
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_charge, null);
		LinearLayout linear_charge  = (LinearLayout) contentView.findViewById(R.id.linear_charge);
		ImageView img = (ImageView) contentView.findViewById(R.id.im_item_hand);
		ImageView img2 = (ImageView) contentView.findViewById(R.id.im_item_img1);
		TextView name =(TextView) contentView.findViewById(R.id.tv_item_name);
		TextView addr =(TextView) contentView.findViewById(R.id.tv_item_addre);
		TextView daohang =(TextView) contentView.findViewById(R.id.tv_item_daohang);
		TextView zhi =(TextView) contentView.findViewById(R.id.tv_item_zhi);
		TextView jiao =(TextView) contentView.findViewById(R.id.tv_item_jiao);
		TextView juli =(TextView) contentView.findViewById(R.id.tv_item_juli);
		TextView  tv_favorite = (TextView) contentView.findViewById(R.id.tv_favorite);
		TextView tv_order = (TextView) contentView.findViewById(R.id.tv_order);
		
		
		name.setText(data.getTitle());
		addr.setText(data.getStreet());
		zhi.setText(data.getCcount()+"个");
		jiao.setText(data.getEcount()+"个");
		juli.setText(Util.toRangeString(data.getDistance()));
		// The image URL is the server base plus the pile's thumb path.
		imageLoader.displayImage(Constants.MOBILE_SERVERS_URL+data.getThumb(), img, options);
		if(data.getCategory_id().equals("19")){  //自营
			img2.setImageResource(R.drawable.ziying);
		}else if(data.getCategory_id().equals("24")){  //非自营
			img2.setImageResource(R.drawable.feiziying);
		}
		view.findViewById(R.id.v_position);
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		// measure(0, 0) measures with unspecified size, so the popup's natural width and height
		// are known before it is placed.
		contentView.measure(0, 0);
		int popupWidth = contentView.getMeasuredWidth();
		int popupHeight = contentView.getMeasuredHeight();
		
		View anchor = view.findViewById(R.id.v_position);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		location = new int[2];
		anchor.getLocationOnScreen(location);
		// Centres the popup over the anchor and puts its bottom edge on the anchor's top: anchor
		// at (0, 1500) with width 1080 and a 1080 by 300 popup gives x 0 and y 1200.
		mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWidth / 2,
				location[1] - popupHeight);
		
		
		Drawable drawable;
		// Collect 1 shows the yellow star; any other value shows the plain icon.
		if(data.getCollect()==1){  //已收藏
			drawable= getResources().getDrawable(R.drawable.yellow_star);
		}else{
			drawable = getResources().getDrawable(R.drawable.shoucang);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_favorite.setCompoundDrawables(drawable, null, null, null);
		
		tv_favorite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collect 0 adds a favorite and any other value deletes it; the icon is not
				// changed here.
				if(data.getCollect()==0){
					iMainLogic.addFavorite(Integer.valueOf(data.getId()));
				}else{
					iMainLogic.favoriteDel(Integer.valueOf(data.getId()));
				}
				
			}
		});
		Drawable drawable1;
		if(data.getOrder()==0){   //预约
			drawable1 = getResources().getDrawable(R.drawable.yuyue);
		}else{
			drawable1 = getResources().getDrawable(R.drawable.shoucang);
		}
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		tv_order.setCompoundDrawables(drawable1, null, null, null);
		
		daohang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads datas again at click time, so it uses whatever list is stored when the
				// user taps.
				StartNavi(datas.get(position));
				mPopupWindow.dismiss();
			}
		});
		linear_charge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,PileGroupDetailsActivity.class);
				// The detail screen gets the origin as "longitude,latitude" plus the pile id and
				// its collect flag.
				intent.putExtra("location", tempLocation.getLongitude()+","+tempLocation.getLatitude());
				intent.putExtra("id", data.getId());
				intent.putExtra("isFavorite", data.getCollect());
				startActivity(intent);
			}
		});
		
	}
	
	/** False, after telling the user 正在定位中..., until the first location fix has arrived. */
	private boolean hasFix() {
		if (tempLocation == null) {
			showToast("正在定位中...");
			return false;
		}
		return true;
	}

	/**
	 * Runs the navigation chain only when a fix exists and initDirs could prepare the storage
	 * folder; otherwise it shows a toast or returns silently.
	 */
	private void StartNavi(Charges bean) {

		if (locData == null) {
			showToast("正在定位中...");
			
		} else {
			if (initDirs()) {
				initNavi(bean);
			}
		}
	}
	/**
	 * 初始化导航设置百度导航SDK
	 */
	private void initNavi(final Charges bean) {
		// Initialises the navigation SDK with the storage path set by initDirs; the listener
		// reports auth, start, success or failure, and only success launches the route.
		BaiduNaviManager.getInstance().init(getActivity(), mSDCardPath, APP_FOLDER_NAME,
				new NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						// A non-zero status stores the failure text with the SDK message; status 0
						// clears it.
						if (0 != status) {
							authinfo = "cdkey校验失败, " + msg;
						} else {
							authinfo = null;
						}
						// The toast is posted to the UI thread rather than shown from this
						// callback.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The toast shows whenever authinfo is non-empty. authinfo is set
								// when status is not 0 and cleared when it is 0.
								if (authinfo != null && authinfo.length() > 0) {
									Toast.makeText(getActivity(), authinfo, Toast.LENGTH_LONG)
											.show();
								}
							}
						});
					}

	/**
	 * 开始导航
	 */
					@Override
					public void initSuccess() {
						Toast.makeText(getActivity(), "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();
						// The start point is the latest fix, with longitude before latitude as the
						// node takes it.
						BNRoutePlanNode sNode = new BNRoutePlanNode(locData.longitude, locData.latitude,
								"", null, CoordinateType.BD09LL);
						
						// The pile's lng and lat strings are parsed here, and parseDouble throws
						// if either is not a number.
						BNRoutePlanNode eNode = new BNRoutePlanNode(Double.parseDouble(bean.getLng()), Double.parseDouble(bean.getLat()),
								bean.getTitle(), null, CoordinateType.BD09LL);
						if (sNode != null && eNode != null) {
							List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
							list.add(sNode);
							list.add(eNode);
							// Route planning gets exactly two nodes, start then end; the listener
							// opens NaviActivity when the route is ready.
							BaiduNaviManager.getInstance().launchNavigator(getActivity(), list, 1, true,
									new DemoRoutePlanListener(sNode));
						}
					}

					@Override
					public void initStart() {

						Toast.makeText(getActivity(), "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void initFailed() {

						Toast.makeText(getActivity(), "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
					}
				}, null);

	}
	// 开始导航

		public class DemoRoutePlanListener implements RoutePlanListener {

			/**
			 * Start node, passed to NaviActivity when navigation opens.
			 */
			private BNRoutePlanNode mBNRoutePlanNode = null;

			public DemoRoutePlanListener(BNRoutePlanNode node) {
				mBNRoutePlanNode = node;
			}

			@Override
			public void onJumpToNavigator() {
				// If any registered activity's class name ends in BNDemoGuideActivity, no
				// NaviActivity is started.
				for (Activity ac : activityList) {

					if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {

						return;
					}
				}
				// Sends the start node as a Serializable extra under ROUTE_PLAN_NODE.
				Intent intent = new Intent(getActivity(), NaviActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void onRoutePlanFailed() {
				showToast("算路失败");
			}
		}

		/**
		 * Returns false when storage is not mounted or when the folder cannot be created. An
		 * existing folder counts as success.
		 */
		private boolean initDirs() {
			mSDCardPath = getSdcardDir();
			if (mSDCardPath == null) {
				return false;
			}
			// The app folder goes directly under the external storage root; mkdir creates only
			// this one level.
			File f = new File(mSDCardPath, APP_FOLDER_NAME);
			if (!f.exists()) {
				try {
					if (!f.mkdir()) {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}

		private String getSdcardDir() {
			// Storage counts only when its state is exactly mounted; read-only and other states
			// give null.
			if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				return Environment.getExternalStorageDirectory().toString();
			}
			return null;
		}

	/**
	 * Takes a new result list: a null or empty list only shows a toast and keeps the previous list
	 * and markers, while a non-empty one replaces datas, the list and all markers.
	 */
	public void updateLists(List<Charges> datas){
			if(datas!=null&&datas.size()>0){
				this.datas = datas;
				// Removes the old markers so that they do not pile up across refreshes.
				controlMap.clear();
				// The list follows the radio button that is checked; if none is checked, the
				// ListView keeps its old adapter while datas and the markers still update.
				if(bt_all.isChecked()){
					adapter = new DataAdapter(datas);
					lv_charges.setAdapter(adapter);
				}else if(bt_myself.isChecked()){
					temDatas = new ArrayList<>();
					for(int i=0;i<datas.size();i++){
						if(datas.get(i).getCategory_id().equals("19")){
							temDatas.add(datas.get(i));
						}
					}
					adapter2 = new DataAdapter(temDatas);
					lv_charges.setAdapter(adapter2);
				}else if(bt_other.isChecked()){
					temDatas = new ArrayList<>();
					for(int i=0;i<datas.size();i++){
						if(datas.get(i).getCategory_id().equals("24")){
							temDatas.add(datas.get(i));
						}
					}
					adapter2 = new DataAdapter(temDatas);
					lv_charges.setAdapter(adapter2);
				}
				
				// Markers are always drawn from the full list, whatever filter the list view
				// shows.
				for (int i = 0; i < datas.size(); i++) {
					LatLng point=null;
					try {
						// LatLng takes latitude first, and a pile whose coordinates do not parse
						// gets no marker.
						point = new LatLng(Double.parseDouble(datas.get(i).getLat()), Double.parseDouble(datas.get(i).getLng()));
					} catch (Exception e) {
						// 坐标无法解析时跳过该桩群
						continue;
					}
					//构建Marker图标
					
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.point_blue);
					// The title carries the index i in datas, so skipped piles leave gaps: if pile
					// 1 fails, markers are titled "0" and "2" and still point to the right
					// entries.
					OverlayOptions option = new MarkerOptions().title(""+i)
							.position(point)
							.icon(bitmap);
		
					//在地图上添加Marker，并显示
					controlMap.addOverlay(option);
				}
				// Set again on each refresh; the same listener instance is reused.
				controlMap.setOnMarkerClickListener(markerClickListen);
			}else{
				showToast("无桩群信息...");
			}
			
		}
	
	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 在地图执行resume时，需要对地图进行resume操作
		 */
		mapView.onResume();
		
	}

	
	@Override
	public void onPause() {
		super.onPause();
		/**
		 * 在地图执行地图进行pause操作
		 */
		mapView.onPause();
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each view starts its own location client in iniMap, so it stops with the view.
		mlocationClient.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		/**
		 * 退出地图
		 */
		mapView.onDestroy();
		// The host leaves the shared list with the fragment.
		activityList.remove(mActivity);
		if(mPopupWindow!=null){
			mPopupWindow.dismiss();
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// The picker is started through the host activity with its request code, so the result
		// reaches TabActivity rather than this fragment.
		case R.id.tv_select_city:
			Intent intent = new Intent(getActivity(),SelectCityActivity.class);
			((TabActivity)getActivity()).startActivityForResult(intent, TabActivity.selectcityCode);
			break;
		case R.id.im_showtype:
			// Flips between map mode and list mode; list mode rebinds the full list and checks the
			// all button.
			if(mapView.getVisibility()==View.VISIBLE){
				im_showtype.setImageResource(R.drawable.ditu);
				rl_gongneng.setVisibility(View.GONE);
				mapView.setVisibility(View.GONE);
				ll_select_type.setVisibility(View.VISIBLE);
				lv_charges.setVisibility(View.VISIBLE);
				inidata();
				bt_all.setChecked(true);
				return;
			}
			im_showtype.setImageResource(R.drawable.list);
			rl_gongneng.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
			ll_select_type.setVisibility(View.GONE);
			lv_charges.setVisibility(View.GONE);
			break;
		case R.id.bt_all:
			inidata();
			break;
		case R.id.bt_myself:
			// Keeps piles whose category id is "19"; with no data, the current adapter stays
			// unchanged.
			temDatas = new ArrayList<>();
			if(datas!=null&&datas.size()>0){
				for(int i=0;i<datas.size();i++){
					if(datas.get(i).getCategory_id().equals("19")){
						temDatas.add(datas.get(i));
					}
				}
				adapter2 = new DataAdapter(temDatas);
				lv_charges.setAdapter(adapter2);
			}
			break;
		case R.id.bt_other:
			// Same pass for category id "24".
			temDatas = new ArrayList<>();
			if(datas!=null&&datas.size()>0){
				for(int i=0;i<datas.size();i++){
					if(datas.get(i).getCategory_id().equals("24")){
						temDatas.add(datas.get(i));
					}
				}
				adapter2 = new DataAdapter(temDatas);
				lv_charges.setAdapter(adapter2);
			}
			break;
		case R.id.bt_getlocation:  //重新定位
			// Needs a location fix. LatLng takes latitude first.
			if (!hasFix()) {
				break;
			}
			LatLng ll = new LatLng(tempLocation.getLatitude(), tempLocation.getLongitude());
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(ll).zoom(16.0f);
			controlMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			break;
		case R.id.bt_getselect: //筛选
			showFilterPopupWindow();
			break;
		

		default:
			break;
		}
	}
	
	/**
	 * 显示筛选PopupWindow
	 */
	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	private void showFilterPopupWindow() {
		
		// Builds the filter popup, restores its radio choices from the current filter string and
		// places it over the same anchor as the pile popup.
		anchor = view.findViewById(R.id.v_position);
		View conteView = LayoutInflater.from(mActivity).inflate(R.layout.popupwindow_filter, null);
		final RadioGroup rg_type = (RadioGroup) conteView.findViewById(R.id.RadioGroup_chargingType);
		final RadioGroup rg_status = (RadioGroup) conteView.findViewById(R.id.RadioGroup_stateType);
		selectRadioGroup(rg_type,rg_status);
		Button bt_search = (Button) conteView.findViewById(R.id.bt_popuwindow_sure);
		final EditText et_key = (EditText) conteView.findViewById(R.id.et_searchkey);
		
		final PopupWindow popupWindow = new PopupWindow(conteView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.white));
		conteView.measure(0, 0);
		int popupWidth = conteView.getMeasuredWidth();
		int popupHeight = conteView.getMeasuredHeight();
		
		location = new int[2];
		anchor.getLocationOnScreen(location);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWidth / 2,
				location[1] - popupHeight);
		
		// Calls dismiss again inside the dismiss callback.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});
		// Returning false lets every touch reach the popup's normal handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		bt_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turns the two radio choices into a code string: type adds "1" or "2", status
				// adds "3" or "4" after a comma if type added one, and the "all" buttons add
				// nothing.
				int id = rg_type.getCheckedRadioButtonId();
				int id2 = rg_status.getCheckedRadioButtonId();
				String myfilter="";
				RadioButton rb_type = (RadioButton) rg_type.findViewById(id);
				RadioButton rb_status = (RadioButton) rg_status.findViewById(id2);
				//生成过滤字符串
				if(rb_type!=null){
					switch (rb_type.getId()) {
					case R.id.radBtn_zhiliu:
						myfilter +="1";
						break;
					case R.id.radBtn_jiaoliu:
						myfilter +="2";
						break;
					default:
						break;
					}
				}
				
				// Example: jiaoliu with busy gives "2,4", the all type with leisure gives "3", and
				// both all buttons give "".
				if(rb_status!=null){
					switch (rb_status.getId()) {
					case R.id.radBtn_leisure:
						if(!myfilter.equals("")){
							myfilter += ",3";
						}else{
							myfilter += "3";
						}
						break;
					case R.id.radBtn_busy:
						if(!myfilter.equals("")){
							myfilter += ",4";
						}else{
							myfilter += "4";
						}
						break;
					default:
						break;
					}
				}
				// The filter is stored, so later city changes and update() reuse it.
				filter = myfilter;
				// This local key shadows the field, so the typed text goes with this one request
				// and the key field is not changed.
				String key = et_key.getText().toString().trim();
				if (!hasFix()) {
					return;
				}
				// The dialog opens only after a fix is confirmed, just before the request.
				mActivity.showProgressDialog();
				chargerLogic.getChargelist(tempLocation.getLongitude()+","+tempLocation.getLatitude(), key, "", range, "", "", area, filter);
				popupWindow.dismiss();
			}
		});
		
	}
	  /**
	    * 筛选的radiogroup 选择,根据传递过来的值默认选中相应的项
	    */
	private void selectRadioGroup(RadioGroup rg_type, RadioGroup rg_status){
		// Reverses the codes built on submit, so the popup opens with the last choices: "1,3"
		// checks zhiliu and leisure, and "" checks both all buttons.
		if(filter.indexOf("1")!=-1){
			rg_type.check(R.id.radBtn_zhiliu);
		}else if(filter.indexOf("2")!=-1){
			rg_type.check(R.id.radBtn_jiaoliu);
		}else{
			rg_type.check(R.id.radBtn_all);
		}
		
		if(filter.indexOf("3")!=-1){
			rg_status.check(R.id.radBtn_leisure);
		}else if(filter.indexOf("4")!=-1){
			rg_status.check(R.id.radBtn_busy);
		}else{
			rg_status.check(R.id.radBtn_stateall);
		}
	}
	
	/**
	 * 定义一个内部监听地图的类
	 * 
	 *
	 */
	private class MyLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			
			// The fix is stored before the null check, so a null fix also clears tempLocation.
			tempLocation = bdLocation;
			controlMap.setMyLocationEnabled(true);
			if (bdLocation == null || controlMap == null){
				return;
			}
			// Accuracy and position come from the fix, while the heading is always the constant
			// 100.
			locData = new MyLocationData.Builder()
			.accuracy(bdLocation.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
			.direction(100).latitude(bdLocation.getLatitude())
			.longitude(bdLocation.getLongitude()).build();
			controlMap.setMyLocationData(locData);
			// On the first fix, uses its city name as the area, zooms the map to level 16 on the
			// fix and asks for nearby piles.
			if(isfrist){
				tv_select_city.setText(bdLocation.getCity());
				area = bdLocation.getCity();
				// This always sets the flag to false, so only the first fix runs this block.
				isfrist = isfrist ? false:true;
				LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(16.0f);
				controlMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
				//获取周边充电桩
				chargerLogic.getChargelist(bdLocation.getLongitude()+","+bdLocation.getLatitude(), key, "", range, "", "", area, filter);
			}
		}
	}
	/**
	 * 充电桩覆盖物点点击监听
	 */
	private class MarkerClickListen implements OnMarkerClickListener{

		@Override
		public boolean onMarkerClick(Marker mark) {
			// The title holds the index set in updateLists; this parse is the only thing that
			// links the marker to its pile.
			showPOP(Integer.parseInt(mark.getTitle()));
			// Returning false does not consume the marker click.
			return false;
		}
		
	}
	
	/**
	 * 充电桩适配器
	 */
	private class DataAdapter extends BaseAdapter{

		/**
		 * The list this adapter shows, either datas itself or a filtered copy.
		 */
		List<Charges> lists;
		
		public DataAdapter(List<Charges> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse it.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_charge, null);
				holder.linear_charge = (LinearLayout) convertView.findViewById(R.id.linear_charge);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_name);
				holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_item_addre);
				holder.tv_zhi = (TextView) convertView.findViewById(R.id.tv_item_zhi);
				holder.tv_jiao = (TextView) convertView.findViewById(R.id.tv_item_jiao);
				holder.tv_juli = (TextView) convertView.findViewById(R.id.tv_item_juli);
				holder.im_hand = (ImageView) convertView.findViewById(R.id.im_item_hand);
				holder.im_hand2 = (ImageView) convertView.findViewById(R.id.im_item_img1);
				holder.tv_daohang = (TextView) convertView.findViewById(R.id.tv_item_daohang);
				holder.tv_favorite = (TextView) convertView.findViewById(R.id.tv_favorite);
				holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Every bind sets text, icons and listeners again, because a recycled row still holds
			// the values of the row it showed before.
			final Charges data = lists.get(position);
			holder.tv_name.setText(data.getTitle());
			holder.tv_addr.setText(data.getStreet());
			holder.tv_zhi.setText(data.getCcount()+"个");
			holder.tv_jiao.setText(data.getEcount()+"个");
			holder.tv_juli.setText(Util.toRangeString(data.getDistance()));
			Log.i("asdasd", data.getCategory_id());
			if(data.getCategory_id().equals("19")){  //自营
				holder.im_hand2.setImageResource(R.drawable.ziying);
			}else if(data.getCategory_id().equals("24")){  //非自营
				holder.im_hand2.setImageResource(R.drawable.feiziying);
			}
			imageLoader.displayImage(Constants.MOBILE_SERVERS_URL+data.getThumb(), holder.im_hand, options);
			
			// Looks up the view by its own id, which returns holder.tv_daohang itself.
			TextView tv_daohang = (TextView) holder.tv_daohang.findViewById(R.id.tv_item_daohang);
			tv_daohang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Uses this adapter's list, so a filtered row navigates to the pile it shows.
					StartNavi(lists.get(position));
				}
			});
			Drawable drawable;
			if(data.getCollect()==1){  //已收藏
				drawable= getResources().getDrawable(R.drawable.yellow_star);
			}else{
				drawable = getResources().getDrawable(R.drawable.shoucang);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_favorite.setCompoundDrawables(drawable, null, null, null);
			
			// Same favorite toggle as in the popup, rebound on each bind so it acts on this row's
			// pile.
			holder.tv_favorite.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(data.getCollect()==0){
						iMainLogic.addFavorite(Integer.valueOf(data.getId()));
					}else{
						iMainLogic.favoriteDel(Integer.valueOf(data.getId()));
					}
					
				}
			});
			Drawable drawable1;
			if(data.getOrder()==0){   //预约
				drawable1 = getResources().getDrawable(R.drawable.yuyue);
			}else{
				drawable1 = getResources().getDrawable(R.drawable.shoucang);
			}
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			holder.tv_order.setCompoundDrawables(drawable1, null, null, null);
			
			
			holder.linear_charge.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,PileGroupDetailsActivity.class);
					// Needs a fix; tempLocation is read without a null check when the row is
					// tapped.
					intent.putExtra("location", tempLocation.getLongitude()+","+tempLocation.getLatitude());
					intent.putExtra("id", data.getId());
					intent.putExtra("isFavorite", data.getCollect());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Caches a row's child views so that binding skips findViewById lookups.
	 */
	private static class ViewHolder{
		ImageView im_hand,
				  im_hand2;
		TextView tv_name,
				 tv_addr,
				 tv_zhi,
				 tv_jiao,
				 tv_juli,
				 tv_daohang,
				 tv_favorite,
				 tv_order;
		LinearLayout linear_charge;
	}
	
	/**
	 * Called from onCreate so the options exist before any row or popup loads an image: memory and
	 * disk caching, a view reset before each load, exact stretch scaling and 16-bit RGB_565
	 * bitmaps.
	 */
	private void initImageLoader() {
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 更新附近充电桩
	 */
	public void update(){
		// Refetches with the stored key, range, area and filter; it expects a fix, since
		// tempLocation is not checked here.
		chargerLogic.getChargelist(tempLocation.getLongitude()+","+tempLocation.getLatitude(), key, "", range, "", "", area, filter);
	}
	/**
	 * Closes the pile popup if one was ever shown; the filter popup is not tracked here.
	 */
	public void dismissPop(){
		if(mPopupWindow!=null){
			mPopupWindow.dismiss();
		}
	}
}
