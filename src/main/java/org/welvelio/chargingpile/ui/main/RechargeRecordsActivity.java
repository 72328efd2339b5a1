/*
 * Shows the user's recharge records as a paged pull-to-refresh list, fetched through IUserLogic 15
 * at a time. initViews opens a progress dialog, requests the first page, and attaches an adapter
 * over an empty list. Pulling down resets page to 1, while pulling up increments it and sets
 * isUpload. handleStateMessage uses isUpload to decide whether a reply is appended to the current
 * list or replaces it with a new adapter, and then it ends the refresh animation.
 */
package org.welvelio.chargingpile.ui.main;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.RechargeRecordInfo;
import org.welvelio.chargingpile.ui.adapter.ReChargingRecordAdapter;
import org.welvelio.chargingpile.ui.user.IUserLogic;
import org.welvelio.chargingpile.widget.pulltorefresh.ILoadingLayout;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshBase;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshListView;

public class RechargeRecordsActivity extends ActionBarActivity implements AdapterView.OnItemClickListener,
PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView lv_list;
	private ReChargingRecordAdapter adapter;
	List<RechargeRecordInfo> datas,temdatas;
	
	IUserLogic iUserLogic;
	
	/**
	 * Paging starts at 1. For example, after two successful pull-ups page is 3, so the next
	 * pull-up requests page 4.
	 */
	private int page = 1;// 请求页数
	private static final int size = 15;// 每页条数
	/**
	 * True only between a pull-up and its result (success or refusal); it selects the append path
	 * instead of the replace path.
	 */
	private boolean isUpload = false;// 加载是否要追加数据
	
	
	@Override
	protected View addMainView(ViewGroup content) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.activity_rechargerecords, content, false);
		setActionBarTitle(getResources().getString(R.string.RechargeRecordsActivity));
		return view;
	}
	
	@Override
	protected void initLogics() {
		super.initLogics();
		iUserLogic= (IUserLogic) getLogicByInterfaceClass(IUserLogic.class);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeProgressDialog();
		switch (msg.what) {
		case 352321545:// 获取充值记录成功
			
			// The list from the logic may be null or empty, and both branches below treat either
			// case as no data.
			temdatas = (List<RechargeRecordInfo>) msg.obj;
			if (isUpload) {
				if (temdatas != null && temdatas.size() > 0) {

					// The new rows are appended in place to the list the adapter already holds, so
					// notifyDataSetChanged is enough to show them.
					datas.addAll(temdatas);
					adapter.notifyDataSetChanged();

				} else {
					
					showToast("无更多数据...");
				}
				isUpload = false;
			} else {
				if (temdatas != null && temdatas.size() > 0) {
					// A first load or a pull-down swaps in the new list with a fresh adapter. On
					// an empty reply the rows already shown stay.
					datas = temdatas;
					adapter = new ReChargingRecordAdapter(RechargeRecordsActivity.this, datas);
					lv_list.setAdapter(adapter);

				}else{
					showToast("暂无数据");
				}
			}
			// Called on both success and failure so the pull indicator stops after any reply.
			lv_list.onRefreshComplete();
			if (temdatas != null && temdatas.size() > 0) {
				showToast("获取成功");
			}
			
			break;
		case 352321546:// 获取充值记录失败
			showToast(msg.obj.toString());
			// A failed pull-up gives its page back, so the next one asks for it again.
			if (isUpload) {
				page--;
				isUpload = false;
			}
			
			lv_list.onRefreshComplete();
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void initViews() {
		super.initViews();
		showProgressDialog();
		datas = new ArrayList<RechargeRecordInfo>();
		// The first page is requested here, and its reply is handled in handleStateMessage.
		iUserLogic.rechargeRecord(page, size);
		lv_list= (PullToRefreshListView) findViewById(R.id.lv_list);
		// An adapter over the empty list is there from the start, so a pull-up can append to it.
		adapter = new ReChargingRecordAdapter(this, datas);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(this);
		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page.
		lv_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv_list.setOnRefreshListener(this);
		// The arguments false and true select only the end labels, which are the pull-up footer's.
		ILoadingLayout endLabels = lv_list.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}
			
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		 // A pull-down leaves isUpload false, so its reply replaces the list instead of extending
		 // it.
		 page = 1;
		iUserLogic.rechargeRecord(page, size);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		isUpload = true;
		iUserLogic.rechargeRecord(page, size);
		
	}

}
