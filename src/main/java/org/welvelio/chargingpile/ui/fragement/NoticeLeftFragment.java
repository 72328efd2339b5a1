/*
 * Shows the user's message records in a pull-to-refresh list, ten per page, loaded through the
 * user logic. init requests page 1 behind a progress dialog. Pull-down reloads page 1, and pull-up
 * asks for the next page with isUpload set. SetNoticeLeftData takes each result and either appends
 * it or replaces the list, then ends the refresh animation.
 */
package org.welvelio.chargingpile.ui.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.BaseFragment;
import org.welvelio.chargingpile.javabean.MessageInfo;
import org.welvelio.chargingpile.ui.adapter.MessageAdapter;
import org.welvelio.chargingpile.ui.personInfo.MessageActivity2;
import org.welvelio.chargingpile.ui.user.IUserLogic;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshBase;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshListView;

public class NoticeLeftFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	View view;
	private PullToRefreshListView listView_message;
	private MessageAdapter adapter;
	private List<MessageInfo> data;
	/**
	 * Starts at 1 and goes back to 1 on each pull-down.
	 */
	private int page=1;
	private static int size=10;
	/**
	 * Set only by a pull-up and cleared when its result arrives; it tells append from replace.
	 */
	private boolean isUpload = false;
	
	MessageActivity2 activity;
	IUserLogic userLogic;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be MessageActivity2; init uses its progress dialog.
		activity = (MessageActivity2) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_message, null);
		
		init();
		return view;
	}

	private void init() {
		userLogic = (IUserLogic) ((MessageActivity2) getActivity()).getLogicByInterfaceClass(IUserLogic.class);
		listView_message = (PullToRefreshListView) view.findViewById(R.id.listView_message);
		
		// BOTH turns on pull-down and pull-up, which call the two listener methods below.
		listView_message.setMode(PullToRefreshBase.Mode.BOTH);
		
		
		listView_message.setOnRefreshListener(this);
		// Stays empty until the first non-empty response or a pull-up fills it.
		data=new ArrayList<MessageInfo>();
		// An adapter over the empty list is there from the start, so a pull-up can append to it.
		adapter = new MessageAdapter(getActivity(), data);
		listView_message.setAdapter(adapter);

		activity.showProgressDialog();
		userLogic.MessageRecord("", page, size);

	}
	/**
	 * 下拉刷新
	 * @param refreshView 刷新控件
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		userLogic.MessageRecord("", page, size);

	}
	/**
	 * 上拉刷新
	 * @param refreshView 刷新控件
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page advances before the request, so pull-ups from page 1 ask for pages 2, 3 and so
		// on.
		page++;
		isUpload=true;
		userLogic.MessageRecord("", page, size);
	}
	/**
	 * 加载个人消息通知-->消息记录
	 * @param tempdata 数据
	 */
	public void SetNoticeLeftData(List<MessageInfo> tempdata) {
		if(isUpload){
			if (tempdata != null&&tempdata.size()>0) {
				data.addAll(tempdata);
				adapter.notifyDataSetChanged();
			}else{
				showToast("无更多数据...");
			}
			isUpload = false;
		}else{
			if (tempdata != null&&tempdata.size()>0) {
				// A non-empty first page replaces the list object behind a new adapter, and later
				// appends go into this new list. An empty first page keeps the old rows and only
				// shows a toast.
				data=tempdata;
				adapter = new MessageAdapter(getActivity(),data);
				listView_message.setAdapter(adapter);
			}else{
				showToast("暂无数据");
			}
		}
		// Reached on every path, so the pull indicator always stops.
		listView_message.onRefreshComplete();
	}
	@Override
	public void onClick(View v) {

	}

}
