/*
 * Lists the user's charging reservation records in a pull-to-refresh list, ten per page, fetched
 * through the main logic's personReserve call. Each resume and each pull-down request page 1, and
 * pull-up requests the next page with isUpload set. getData appends or replaces the rows depending
 * on that flag. Tapping a row with status "1" opens the reservation screen with that record's
 * times, address, name and stake ids.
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
import org.welvelio.chargingpile.ui.main.MyReservationActivity;
import org.welvelio.chargingpile.ui.personInfo.TransactionRecordActivity;
import org.welvelio.chargingpile.utils.Util;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshBase;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshListView;

public class OrderRecordFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private PullToRefreshListView list;
	private ChargeRecordAdapter adapter;
	TransactionRecordActivity mActivity;
	private boolean isUpload = false;
	private int page = 1;
	private int size = 10;

	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be TransactionRecordActivity; onCreateView gets iMainLogic from its logic
		// lookup.
		mActivity = (TransactionRecordActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_chargingrecord, null);

		iMainLogic = (IMainLogic) mActivity.getLogicByInterfaceClass(IMainLogic.class);
		// Starts empty; no adapter is set until getData receives a non-empty replacement page.
		datas = new ArrayList<>();
		init();
		return view;
	}

	IMainLogic iMainLogic;
	List<ChargesInfo> datas;

	private void init() {
		list = (PullToRefreshListView) view.findViewById(R.id.listview);
		list.setOnItemClickListener(this);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// Page 1 with isUpload false, so the answer replaces the list.
				iMainLogic.personReserve("", "", page, size, "", "", "", "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				isUpload = true;
				iMainLogic.personReserve("", "", page, size, "", "", "", "");
			}
		});
		list.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Row positions run one ahead of datas, so position 1 reads the first record.
		ChargesInfo chargesInfo = datas.get(position-1);
		// Only records with status "1" open the reservation screen; taps on other rows do nothing.
		if (chargesInfo.getStatus().equals("1")) {
			Intent intent = new Intent(getActivity(),	MyReservationActivity.class);
			String datetime = chargesInfo.getDatetime();
			String endtime = chargesInfo.getEndtime();

			// The gap between end time and start time, from Util.twoTimeDistance, is passed as the
			// long extra named time.
			long time = Util.twoTimeDistance(endtime, datetime);

			String address = chargesInfo.getStreet();
			String name = chargesInfo.getSdtitle();
			String stake = chargesInfo.getSelf_stakeid();
			String mainstake = chargesInfo.getMain_stakeid();

			intent.putExtra("time", time);
			intent.putExtra("self_stakeid", stake);
			intent.putExtra("address", address);
			intent.putExtra("name", name);
			intent.putExtra("main_stakeid", mainstake);
			startActivity(intent);
		}
	}

	/**
	 * 获取预约充电记录列表
	 */
	public void getData(List<ChargesInfo> datas) {
		if (isUpload) {
			if (datas != null && datas.size() > 0) {
				this.datas.addAll(datas);
				adapter.notifyDataSetChanged();
			} else {
				showToast("无更多数据...");
			}
			isUpload = false;
		} else {
			if (datas != null && datas.size() > 0) {
				// A non-empty replacement becomes datas with a new adapter in mode 2; an empty one
				// keeps the current rows and shows a toast.
				this.datas = datas;
				adapter = new ChargeRecordAdapter(this.datas, getActivity(),2);
				list.setAdapter(adapter);
			} else {
				showToast("暂无数据");
			}
		}
		// Runs on every path, so the pull indicator stops.
		list.onRefreshComplete();
	}



	@Override
	public void onResume() {
		super.onResume();
		// Every resume goes back to page 1. With isUpload false, that page replaces the list.
		page = 1;
		iMainLogic.personReserve("", "", page, size, "", "", "", "");
	}
}
