/*
 * Tabbed variant of the message screen: two tabs, titled from titles, host NoticeLeftFragment and
 * NoticeRightFragment, and each fragment is found by its tab title. handleStateMessage receives
 * the same four reply codes as the list version and passes each result to the matching fragment. A
 * success passes the received list and a failure passes null, so each fragment decides how to show
 * an empty result.
 */
package org.welvelio.chargingpile.ui.personInfo;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.BaseTabActivity;
import org.welvelio.chargingpile.javabean.MessageInfo;
import org.welvelio.chargingpile.ui.fragement.NoticeLeftFragment;
import org.welvelio.chargingpile.ui.fragement.NoticeRightFragment;

public class MessageActivity2 extends BaseTabActivity {

	/**
	 * The order matches setFragments, and the titles double as fragment tags for getFragment.
	 */
	String[] titles=new String[]{"消息","公告"};
	List<MessageInfo> data;
	List<MessageInfo> tempdata;

	@Override
	protected String[] setTitles() {
		return titles;
	}

	@Override
	protected Class[] setFragments() {
		Class[] messageClasses = new Class[] {
				NoticeLeftFragment.class,
				NoticeRightFragment.class
		};
		return messageClasses;
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		this.closeProgressDialog();
		switch (msg.what) {
			// The left codes go to tab 0 and the right codes to tab 1; failures pass null instead
			// of showing msg.obj.
			case 352321553:
				tempdata = (List<MessageInfo>) msg.obj;
				((NoticeLeftFragment)getFragment(0)).SetNoticeLeftData(tempdata);
				showToast("获取成功");
				break;
			case 352321554:
				((NoticeLeftFragment)getFragment(0)).SetNoticeLeftData(null);
				break;
			case 352321555:
				tempdata = (List<MessageInfo>) msg.obj;
				((NoticeRightFragment)getFragment(1)).SetNoticeRightData(tempdata);
				showToast("获取成功");
				break;
			case 352321556:
				((NoticeRightFragment)getFragment(1)).SetNoticeRightData(null);
				break;
		}
	}

	@Override
	public View setCustomView() {
		return null;
	}

	// Fragments are tagged with their tab title
	private Fragment getFragment(int tabId) {
		// tabId indexes titles, so only 0 and 1 are valid.
		return getSupportFragmentManager().findFragmentByTag(titles[tabId]);
	}

}
