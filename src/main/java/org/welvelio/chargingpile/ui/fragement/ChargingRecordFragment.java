/*
 * Shows the user's charging records in a pull-to-refresh list, ten per page. Pull-down and every
 * resume request page 1 through iMainLogic.personCharger, and pull-up sets isUpload and requests
 * the next page. Each response comes back through getData, which appends to the shown list after a
 * load-more and otherwise replaces the list and adapter, then ends the refresh indicator. The host
 * must be a TransactionRecordActivity, which supplies the logic object.
 */
package org.welvelio.chargingpile.ui.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.BaseFragment;
import org.welvelio.chargingpile.javabean.ChargesInfo;
import org.welvelio.chargingpile.ui.adapter.ChargeRecordAdapter;
import org.welvelio.chargingpile.ui.main.IMainLogic;
import org.welvelio.chargingpile.ui.main.TabActivity;
import org.welvelio.chargingpile.ui.personInfo.TransactionRecordActivity;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshBase;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshListView;

/**
 * 充电记录
 */
public class ChargingRecordFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private View view;
	/**
	 * Page of the last request; pull-up increments it before asking, and pull-down and onResume
	 * reset it to 1.
	 */
	private int page=1;
	private int size=10;
	/**
	 * Set by pull-up and cleared in getData; it tells the next response to append rather than
	 * replace.
	 */
	private boolean isUpload=false;
	private PullToRefreshListView list;
	private ChargeRecordAdapter adapter;
	TransactionRecordActivity mActivity;
	IMainLogic iMainLogic;
	/**
	 * Backs the adapter, and onItemClick indexes into it.
	 */
	List<ChargesInfo> datas;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast means any other host activity throws ClassCastException here.
		mActivity = (TransactionRecordActivity) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_chargingrecord, null);
		iMainLogic = (IMainLogic) mActivity.getLogicByInterfaceClass(IMainLogic.class);
		// Starts empty; no adapter exists until the first getData call creates one.
		datas=new ArrayList<ChargesInfo>();
		init();
		return view;
	}
	private void init() {
		list=(PullToRefreshListView) view.findViewById(R.id.listview);
		list.setOnItemClickListener(this);
		list.setOnRefreshListener(this);
		list.setMode(PullToRefreshBase.Mode.BOTH);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//下拉刷新
		page=1;
		// Only page and size vary between requests; the other arguments stay empty strings.
		iMainLogic.personCharger("","",page,size,"","","","");
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//上拉加载 
		isUpload=true;
		// After a refresh at page 1, the first pull-up asks for page 2, the next for page 3.
		page++;
		iMainLogic.personCharger("","",page,size,"","","","");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of datas, so the row at position 1 reads datas[0].
		ChargesInfo chargesInfo = datas.get(position - 1);
		// Only records with status "1" open TabActivity; tapping any other record does nothing.
		if (chargesInfo.getStatus().equals("1")) {
			Intent i = new Intent(getActivity(), TabActivity.class);
			startActivity(i);
		}
	}
	/**
	 * 充电记录
	 * @param datas
	 */
	public void getData(List<ChargesInfo> datas){
		if(isUpload){
			//上拉加载
			if(datas!=null&&datas.size()>0){
				this.datas.addAll(datas);
				// The new rows go into the same list the adapter holds, so a notify is enough to
				// show them.
				adapter.notifyDataSetChanged();
			}else{
				showToast("无更多数据...");			
			}
			// Cleared whether or not rows came back, so the next response counts as a refresh.
			isUpload=false;
		}else{
			//下拉刷新
			if(datas!=null&&datas.size()>0){
				this.datas=datas;
				adapter=new ChargeRecordAdapter(this.datas, getActivity(),1);
				list.setAdapter(adapter);
			}else{
				showToast("暂无数据");		
				// An empty result still installs a fresh empty adapter, so old rows vanish and
				// clicks match what is shown.
				this.datas=new ArrayList<ChargesInfo>();
				adapter=new ChargeRecordAdapter(this.datas, getActivity(),1);
				list.setAdapter(adapter);
			}
		}
		// Runs on both paths, so the pull indicator stops after every response.
		list.onRefreshComplete();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the first page, and the next load-more asks for page 2. The response
		// replaces the list unless a load-more is still pending.
		page = 1;
		iMainLogic.personCharger("", "", page, size, "", "", "", "");
	}
}
