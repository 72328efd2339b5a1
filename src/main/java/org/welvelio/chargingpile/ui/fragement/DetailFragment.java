/*
 * Shows one pile group's details: a header with image, distance, name, opening hours, address and
 * favourite star, free and total counts, and a list of the group's piles. onCreateView reads id,
 * location and isFavorite from the host intent, shows a progress dialog and asks chargerLogic for
 * the detail. Results arrive through updateCharge, updateInfo and GetlistDetails, and favourite
 * changes through updateFavoriteState. The field flag is shared between the star's click handler
 * and these updates, so the click always sends the request matching the star shown. Pulling the
 * list only replays a one-second timed task that redraws the current adapter. Navigation checks an
 * external-storage folder, initialises the Baidu navigation engine, plans a route from
 * ChargeListFragment.tempLocation to the group and opens NaviActivity.
 */
package org.welvelio.chargingpile.ui.fragement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.framework.ui.BaseFragment;
import org.welvelio.chargingpile.javabean.ChargeDetail;
import org.welvelio.chargingpile.javabean.Charges;
import org.welvelio.chargingpile.javabean.ChargesDetail;
import org.welvelio.chargingpile.ui.adapter.GroupPileAdapter;
import org.welvelio.chargingpile.ui.baidumap.NaviActivity;
import org.welvelio.chargingpile.ui.main.ChargingPileDetailActivity;
import org.welvelio.chargingpile.ui.main.IChargerLogic;
import org.welvelio.chargingpile.ui.main.IMainLogic;
import org.welvelio.chargingpile.ui.main.PileGroupDetailsActivity;
import org.welvelio.chargingpile.utils.Util;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshBase;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshListView;

/**
 * 桩群的详细信息
 */
public class DetailFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private View view;
	PileGroupDetailsActivity mActivity;
	private ImageView iv_thumb;
	private TextView tv_distance, tv_name, tv_number, tv_num, tv_address,
			tv_exchange_info, tv_cocurrent_info;
	private LinearLayout linear_favorite, linear_navigation;
	private ImageView iv_favorite;
	private PullToRefreshListView list;
	private boolean isTop;
	private GroupPileAdapter adapter;
	/**
	 * Rows of the current adapter; onItemClick reads pile ids from it.
	 */
	List<ChargeDetail> datas;
	/**
	 * Set only by updateCharge; the navigation click builds its destination from it.
	 */
	ChargesDetail chargesDetail;
	String id;
	IMainLogic iMainLogic;
	IChargerLogic chargerLogic;

	String location;

	private int page = 2;
	/**
	 * 0 means not a favourite, any other value means favourite; it starts from the "isFavorite"
	 * intent extra.
	 */
	int flag;

	// 百度导航
	List<BNRoutePlanNode> listnode; // 总的路线点
	/**
	 * Folder created under the external storage root by initDirs and handed to the navigation
	 * engine.
	 */
	private static final String APP_FOLDER_NAME = "ChargePile";

	/**
	 * Filled by initDirs; null when external storage is not mounted.
	 */
	private String mSDCardPath = null;
	/**
	 * Written in the auth callback and read in the runnable it posts to the UI thread.
	 */
	String authinfo;
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be PileGroupDetailsActivity, which supplies both logic objects.
		mActivity = (PileGroupDetailsActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_detail, null);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		tv_cocurrent_info = (TextView) view.findViewById(R.id.tv_cocurrent_info);
		tv_exchange_info = (TextView) view.findViewById(R.id.tv_exchange_info);
		chargerLogic = (IChargerLogic) mActivity
				.getLogicByInterfaceClass(IChargerLogic.class);
		iMainLogic = (IMainLogic) mActivity
				.getLogicByInterfaceClass(IMainLogic.class);
		// Parsed with Integer.valueOf when the star is tapped, so it must be numeric.
		id = getActivity().getIntent().getStringExtra("id");
		location = getActivity().getIntent().getStringExtra("location");
		// Defaults to 0 when the extra is absent, so the first tap adds a favourite.
		flag=getActivity().getIntent().getIntExtra("isFavorite", 0);
		iv_thumb = (ImageView) view.findViewById(R.id.iv_thumb);
		tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		iv_favorite = (ImageView) view.findViewById(R.id.iv_favorite);
		// 收藏/取消收藏
		linear_favorite = (LinearLayout) view.findViewById(R.id.linear_favorite);
		linear_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A flag of 0 adds the favourite and any other value deletes it. flag changes in
				// updateCharge and updateFavoriteState.
				if (flag == 0) {
					iMainLogic.addFavorite(Integer.valueOf(id));
				} else {
					iMainLogic.favoriteDel(Integer.valueOf(id));
				}
			}
		});
		linear_navigation = (LinearLayout) view
				.findViewById(R.id.linear_navigation);
		// 导航到此
		linear_navigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartNavi(new Charges(chargesDetail));
			}
		});
		initImageLoader();
		// The dialog is shown before the detail request is sent.
		mActivity.showProgressDialog();
		chargerLogic.getChargesDetail(id, location);
		init();
		return view;
	}

	private void init() {
		list = (PullToRefreshListView) view.findViewById(R.id.listview);
		list.setOnItemClickListener(this);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isTop = true;
				page = 1;
				// No new data is fetched on pull; both directions only run the timed task, and
				// pull-down also resets isTop and page.
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up does the same as pull-down without touching isTop or page.
				new GetDataTask().execute();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(),
				ChargingPileDetailActivity.class);
		// Positions are one ahead of datas, so the row at position 1 opens datas[0]; "flag"
		// travels as the string "0".
		intent.putExtra("id", datas.get(position - 1).getId());
		intent.putExtra("stake_id", datas.get(position - 1).getStake_id());
		intent.putExtra("flag", "0");
		startActivity(intent);
	}

	private class GetDataTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// The task loads nothing: it sleeps one second off the UI thread and always
				// returns true.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 列表数据尚未加载时没有 adapter
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Always runs, so the pull indicator stops even when no list has arrived yet.
			list.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取电桩的详情
	 * 
	 * @param datas
	 */
	public void GetlistDetails(List<ChargeDetail> datas) {
		if (datas != null && datas.size() > 0) {
			this.datas = datas;
			// Each non-empty result gets its own adapter on the current list view, so the rows
			// shown and the rows item clicks read are the same list.
			adapter = new GroupPileAdapter(datas, getActivity());
			// The adapter wraps the list it was given, and this.datas points at that same list.
			list.setAdapter(adapter);
		} else {
			showToast("无桩群的详细信息...");
		}
	}

	public void updateInfo(String count, String cidle, String ccount,
			String eidle, String ecount) {
		// For example, count "5", cidle "2" and ccount "4" show "充电桩(5)" and "空闲2/总数4".
		tv_number.setText("充电桩(" + count + ")");
		tv_cocurrent_info.setText("空闲" + cidle + "/总数" + ccount);
		tv_exchange_info.setText("空闲" + eidle + "/总数" + ecount);
	}

	/**
	 * 布局
	 * 
	 * @param chargesDetail
	 */
	public void updateCharge(ChargesDetail chargesDetail) {
		this.chargesDetail = chargesDetail;
		// imageLoader is inherited. The image URL is the server base plus the thumb path, and
		// options must already be built by initImageLoader, which onCreateView does first.
		imageLoader.displayImage(
				Constants.MOBILE_SERVERS_URL + chargesDetail.getThumb(),
				iv_thumb, options);
		tv_distance.setText(Util.toRangeString(chargesDetail.getDistance()));
		tv_name.setText(chargesDetail.getTitle());
		// append keeps any text already in tv_num and adds "start-end" after it, so each call adds
		// another range.
		tv_num.append(chargesDetail.getOpen_starttime() + "-"
				+ chargesDetail.getOpen_endtime());
		tv_address.setText(chargesDetail.getStreet());
		// 1收藏; flag follows the server, so the star sends the request that matches what it shows
		if(chargesDetail.getCollect()==1){
			iv_favorite.setImageResource(R.drawable.yellow_star);
			flag=1;
		}else{
			iv_favorite.setImageResource(R.drawable.shoucang);
			flag=0;
		}
	}

	/**
	 * 收藏
	 * 
	 * @param isFavorite
	 */
	public void updateFavoriteState(Boolean isFavorite) {
		// A favourite result moves both the star image and flag, so the next tap sends the
		// opposite request.
		if (isFavorite) {
			iv_favorite.setImageResource(R.drawable.yellow_star);
			flag=1;
		} else {
			iv_favorite.setImageResource(R.drawable.shoucang);
			flag=0;
		}
	}

	/**
	 * 导航到此处
	 * 
	 * @param bean
	 */
	private void StartNavi(Charges bean) {
		// Navigation starts only when the storage folder exists or can be created; otherwise the
		// tap does nothing.
		if (initDirs()) {
			initNavi(bean);
		}
	}

	private void initNavi(final Charges bean) {
		// The engine is given the storage path and folder name; the route is planned only in
		// initSuccess.
		BaiduNaviManager.getInstance().init(getActivity(), mSDCardPath,
				APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						// A non-zero status marks an authorisation failure. On success authinfo
						// is cleared and no toast is shown.
						if (status != 0) {
							authinfo = "cdkey校验失败, " + msg;
						} else {
							authinfo = null;
						}
						// The toast is posted through runOnUiThread, and only when authinfo is
						// non-empty.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (authinfo != null && authinfo.length() > 0) {
									Toast.makeText(getActivity(), authinfo, Toast.LENGTH_LONG)
											.show();
								}
							}

						});
					}

					@Override
					public void initSuccess() {
						Toast.makeText(getActivity(), "百度导航引擎初始化成功",
								Toast.LENGTH_SHORT).show();
						// The start is the location stored statically in ChargeListFragment,
						// longitude first, in BD09LL coordinates.
						BNRoutePlanNode sNode = new BNRoutePlanNode(
								ChargeListFragment.tempLocation.getLongitude(),
								ChargeListFragment.tempLocation.getLatitude(),
								"", null,
								BNRoutePlanNode.CoordinateType.BD09LL);
						// The end comes from the bean's lng and lat strings; Double.parseDouble
						// throws on null or non-numeric text.
						BNRoutePlanNode eNode = new BNRoutePlanNode(Double
								.parseDouble(bean.getLng()), Double
								.parseDouble(bean.getLat()), bean.getTitle(),
								null, BNRoutePlanNode.CoordinateType.BD09LL);
						if (sNode != null && eNode != null) {
							List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
							list.add(sNode);
							list.add(eNode);
							// The route is the start and end nodes in that order; the listener
							// keeps the start node to pass on.
							BaiduNaviManager.getInstance().launchNavigator(
									getActivity(), list, 1, true,
									new DemoRoutePlanListener(sNode));
						}
					}

					@Override
					public void initStart() {
						Toast.makeText(getActivity(), "百度导航引擎初始化开始",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void initFailed() {
						Toast.makeText(getActivity(), "百度导航引擎初始化失败",
								Toast.LENGTH_SHORT).show();
					}
				}, null);
	}

	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		// The folder sits directly under the storage root, e.g. "<root>/ChargePile".
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				// mkdir creates only the last path level and returns false on failure, which stops
				// navigation.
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
		// Any state other than mounted, such as read-only or removed, yields null.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * When a route is ready, it opens NaviActivity with the start node as a serializable extra
	 * under ChargeListFragment.ROUTE_PLAN_NODE. It returns early, opening nothing, if any activity
	 * in ChargeListFragment.activityList has a class name ending in "BNDemoGuideActivity".
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			for (Activity ac : ChargeListFragment.activityList) {

				if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {
					return;
				}
			}
			Intent intent = new Intent(getActivity(), NaviActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ChargeListFragment.ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			showToast("算路失败");
		}

	}

	private void initImageLoader() {
		// Clears the view before each load, shows the placeholder for an empty URI or a failed
		// load, caches in memory and on disc, stretches to the view, and decodes as RGB_565 at two
		// bytes per pixel with no alpha.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.hotel_images)
				.showImageOnFail(R.drawable.hotel_images).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
