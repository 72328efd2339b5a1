/*
 * Shows site announcements in a pull-to-refresh list, ten per page, through the user logic's
 * SiteAnnouncement call. init loads page 1 behind a progress dialog. Pull-down reloads page 1, and
 * pull-up asks for the next page and sets isUpload. SetNoticeRightData then appends or replaces
 * according to that flag.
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

public class NoticeRightFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	View view;
	private PullToRefreshListView listView_message;
	private MessageAdapter adapter;
	private List<MessageInfo> data;
	private int page=1;
	/**
	 * Static, so every instance shares the same page size.
	 */
	private static int size=10;
	/**
	 * True only between a pull-up and its result; it decides between append and replace.
	 */
	private boolean isUpload = false;
	
	MessageActivity2 activity;
	IUserLogic userLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// The host is read here from getActivity and must be MessageActivity2.
		userLogic = (IUserLogic) ((MessageActivity2) getActivity()).getLogicByInterfaceClass(IUserLogic.class);
		listView_message = (PullToRefreshListView) view.findViewById(R.id.listView_message);
		
		listView_message.setMode(PullToRefreshBase.Mode.BOTH);
		
		listView_message.setOnRefreshListener(this);
		data=new ArrayList<MessageInfo>();
		// An adapter over the empty list is there from the start, so a pull-up can append to it.
		adapter = new MessageAdapter(getActivity(), data);
		listView_message.setAdapter(adapter);

		activity.showProgressDialog();
		userLogic.SiteAnnouncement("", page, size);
		

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		userLogic.SiteAnnouncement("", page, size);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		isUpload=true;
		// isUpload is set before the request, so the reply is treated as extra rows.
		userLogic.SiteAnnouncement("", page, size);
	}



	public void SetNoticeRightData(List<MessageInfo> tempdata) {
		// After a pull-up, a non-empty result is added to the current list, and an empty one means
		// no more pages. The flag is cleared in both cases.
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
				// Otherwise a non-empty result becomes the new list behind a new adapter; an empty
				// one keeps the shown rows and shows a toast.
				data=tempdata;
				adapter = new MessageAdapter(getActivity(),data);
				listView_message.setAdapter(adapter);
			}else{
				showToast("暂无数据");
			}
		}
		// Stops the refresh indicator whatever the result.
		listView_message.onRefreshComplete();
		
	}

}
