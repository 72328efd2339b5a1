/*
 * Shows two pages of MessageInfo in one pull-to-refresh list, with two radio buttons choosing
 * between them: the left button loads through userLogic.MessageRecord and the right one through
 * userLogic.SiteAnnouncement, both asked for by page and size. Replies come back in
 * handleStateMessage, which stores the list in tempdata or tempdataRight and hands it to
 * UpLoadNoticeLeftData or UpLoadNoticeRightData. The isUpload flag, set by a pull-up and cleared
 * by the handlers, decides whether a reply replaces the shown list or is appended to it. initViews
 * sends the first request through userLogic, so initLogics must have set it before.
 */
package org.welvelio.chargingpile.ui.personInfo;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.MessageInfo;
import org.welvelio.chargingpile.ui.adapter.MessageAdapter;
import org.welvelio.chargingpile.ui.user.IUserLogic;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshBase;
import org.welvelio.chargingpile.widget.pulltorefresh.PullToRefreshListView;

public class MessageActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	RadioGroup Group_messageType;
	RadioButton bt_noticeleft, bt_noticeRight;
	/**
	 * True only while a pull-up request is pending; it makes the next reply append instead of
	 * replace, and is cleared after the append or on failure.
	 */
	private boolean isUpload = false;
	/**
	 * One-based page number: button clicks and pull-down reset it to 1, and pull-up raises it by
	 * one.
	 */
	private int page = 1;
	private int size = 10;
	/**
	 * One adapter serves both lists; each replace builds a new adapter over the list it just
	 * received.
	 */
	private MessageAdapter adapter;
	private PullToRefreshListView listView_message;
	List<MessageInfo> data;
	List<MessageInfo> dataRight;
	List<MessageInfo> tempdata;
	List<MessageInfo> tempdataRight;
	IUserLogic userLogic;

	@Override
	protected View addMainView(ViewGroup content) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_message, content, false);
		setActionBarTitle(this.getResources().getString(
				R.string.MessageActivity));
		return view;
	}

	@Override
	protected void initLogics() {
		super.initLogics();
		userLogic = (IUserLogic) this.getLogicByInterfaceClass(IUserLogic.class);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		this.closeProgressDialog();
		// The two success codes carry a List of MessageInfo in msg.obj, and the two failure codes
		// carry an object whose toString is shown as the toast.
		switch (msg.what) {
		case 352321553:
			tempdata = (List<MessageInfo>) msg.obj;
			UpLoadNoticeLeftData();
			// Stops the header or footer spinner, whichever pull started the request.
			listView_message.onRefreshComplete();
			showToast("获取成功");
			break;
		case 352321554:
			showToast(msg.obj.toString());
			listView_message.onRefreshComplete();
			// A refused pull-up gives its page back and leaves append mode.
			if (isUpload) {
				page--;
				isUpload = false;
			}
			break;
		case 352321555:
			tempdataRight = (List<MessageInfo>) msg.obj;
			UpLoadNoticeRightData();
			listView_message.onRefreshComplete();
			showToast("获取成功");
			break;
		case 352321556:
			showToast(msg.obj.toString());
			listView_message.onRefreshComplete();
			if (isUpload) {
				page--;
				isUpload = false;
			}
			break;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		Group_messageType = (RadioGroup) findViewById(R.id.Group_messageType);
		bt_noticeleft = (RadioButton) Group_messageType
				.findViewById(R.id.bt_noticeleft);
		bt_noticeRight = (RadioButton) Group_messageType
				.findViewById(R.id.bt_noticeRight);
		bt_noticeleft.setOnClickListener(this);
		bt_noticeRight.setOnClickListener(this);
		data = new ArrayList<MessageInfo>();
		dataRight = new ArrayList<MessageInfo>();
		listView_message = (PullToRefreshListView) findViewById(R.id.listView_message);
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which fetches the next page.
		listView_message.setMode(PullToRefreshBase.Mode.BOTH);
		listView_message.setOnItemClickListener(this);
		listView_message.setOnRefreshListener(this);
		// The screen opens on the left list, page 1 with 10 items.
		userLogic.MessageRecord("", page, size);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Closed again in handleStateMessage, whichever reply arrives.
		showProgressDialog();

		switch (v.getId()) {
		case R.id.bt_noticeleft:
			// A tab switch reloads from page 1, and the reply replaces what the list shows.
			this.page = 1;
			userLogic.MessageRecord("", page, size);
			break;
		case R.id.bt_noticeRight:
			this.page = 1;
			userLogic.SiteAnnouncement("", page, size);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With isUpload left false, the reply replaces the list instead of adding to it.
		page = 1;
		// The checked button decides which of the two lists is reloaded.
		if (bt_noticeleft.isChecked()) {
			userLogic.MessageRecord("", page, size);
		} else if (bt_noticeRight.isChecked()) {
			userLogic.SiteAnnouncement("", page, size);

		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, after page 1 is shown a pull-up asks for page 2, and if that request fails
		// handleStateMessage sets page back to 1.
		page = page + 1;
		isUpload = true;
		if (bt_noticeleft.isChecked()) {
			userLogic.MessageRecord("", page, size);
		} else if (bt_noticeRight.isChecked()) {
			userLogic.SiteAnnouncement("", page, size);

		}
	}

	/**
	 * Append mode adds to dataRight through the adapter built by an earlier replace, or a new one
	 * when none was built yet. An empty page
	 * passes the check and adds nothing, and only a null result shows 无更多数据.
	 */
	public void UpLoadNoticeRightData() {
		if (isUpload) {
			if (tempdataRight != null && tempdataRight.size() >= 0) {
				dataRight.addAll(tempdataRight);
				// Nothing was shown yet when the first page came back empty.
				if (adapter == null) {
					adapter = new MessageAdapter(this, dataRight);
					listView_message.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			} else {
				showToast("无更多数据");
			}
			isUpload = false;
		} else {
			if (tempdataRight != null && tempdataRight.size() > 0) {
				dataRight = tempdataRight;
				adapter = new MessageAdapter(this, dataRight);
				listView_message.setAdapter(adapter);
			} else {
				showToast("暂无数据");
			}
		}
	}

	/**
	 * Same steps as UpLoadNoticeRightData, over data and tempdata. In replace mode it needs a
	 * non-empty result; a null or empty one shows 暂无数据 and keeps the old adapter.
	 */
	public void UpLoadNoticeLeftData() {
		if (isUpload) {
			if (tempdata != null && tempdata.size() >= 0) {
				data.addAll(tempdata);
				if (adapter == null) {
					adapter = new MessageAdapter(this, data);
					listView_message.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			} else {
				showToast("无更多数据");
				listView_message.onRefreshComplete();

			}
			isUpload = false;
		} else {
			if (tempdata != null && tempdata.size() > 0) {
				// data now refers to the received list itself, so later appends add to that list
				// object.
				data = tempdata;
				adapter = new MessageAdapter(this, data);
				listView_message.setAdapter(adapter);
			} else {
				showToast("暂无数据");
			}
		}
	}
}
