/*
 * Shows a list of help entries. initViews asks IOtherLogic.help for them and opens a progress
 * dialog, and handleStateMessage fills the ListView when the reply arrives. On code 335544324 the
 * reply object is wrapped in a HelpGuideAdapter, and on 335544325 its text is shown instead.
 */
package org.welvelio.chargingpile.ui.other;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.ui.adapter.HelpGuideAdapter;

/**
 * @Description:帮助指南
 */
public class HelpGuideActivity extends ActionBarActivity {
	IOtherLogic otherLogic;
	
	private ListView listView_helpGuide;
	List<String> data;
	HelpGuideAdapter adapter;
	
	private ImageLoader mImageLoader;
	
	@Override
	protected View addMainView(ViewGroup root) {
		LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.activity_help, root, false);
		return v;
	}
	
	@Override
	protected void initLogics() {
		super.initLogics();
		otherLogic=(IOtherLogic) getLogicByInterfaceClass(IOtherLogic.class);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		setActionBarTitle("操作指南");
		listView_helpGuide = (ListView)findViewById(R.id.listView_helpGuide);
		// The request carries an empty type string, and the answer comes back later as a state
		// message, not as a return value.
		otherLogic.help("");
		showProgressDialog();
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// The dialog is closed before the switch, so any message, even one with an unhandled code,
		// ends the wait.
		closeProgressDialog();
		switch (msg.what) {
		case 335544324:
			// The cast is unchecked, so this only works if the logic layer posts a List<String>
			// under this code.
			data=(List<String>) msg.obj;
			adapter=new HelpGuideAdapter(this, data, mImageLoader);
			listView_helpGuide.setAdapter(adapter);
			showToast("获取成功");
			break;

		case 335544325:
			showToast(msg.obj.toString());
			break;
			
		default:
			break;
		}
	}

}
