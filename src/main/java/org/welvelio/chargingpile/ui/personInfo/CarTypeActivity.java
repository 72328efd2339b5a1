/*
 * Loads the vehicle model list through IMainLogic.getCarType and shows it in a ListView. initViews
 * starts the request and opens a progress dialog. handleStateMessage closes the dialog for any
 * message, then on 411041811 wraps the returned list in a GetCarTypeAdapter and on 411041812 shows
 * a fixed failure text.
 */
package org.welvelio.chargingpile.ui.personInfo;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.GetCarTypeInfo;
import org.welvelio.chargingpile.ui.adapter.GetCarTypeAdapter;
import org.welvelio.chargingpile.ui.main.IMainLogic;

/**
 * 车辆型号
 */
public class CarTypeActivity extends ActionBarActivity{
	IMainLogic iMainLogic;
	private ListView listview_cartype;
	private List<GetCarTypeInfo> data;
	private GetCarTypeAdapter adapter;
	private ImageLoader mImageLoader;
	@Override
	protected View addMainView(ViewGroup root) {
		View view;
		LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		view=inflater.inflate(R.layout.activity_cartype, root,false);
		setActionBarTitle(getResources().getString(R.string.CarTypeActivity));
		return view;
	}
	
	@Override
	protected void initLogics() {
		super.initLogics();
		iMainLogic=(IMainLogic) getLogicByInterfaceClass(IMainLogic.class);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		listview_cartype=(ListView) findViewById(R.id.listview_cartype);
		// The list arrives later as a state message, and nothing is shown until then.
		iMainLogic.getCarType();
		showProgressDialog();
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeProgressDialog();
		switch (msg.what) {
		case 411041811:
			// The cast is unchecked, so the logic layer must post a List<GetCarTypeInfo> under
			// this code.
			data=(List<GetCarTypeInfo>) msg.obj;
			// The activity fills both of the adapter's first two parameters.
			adapter=new GetCarTypeAdapter(this, this, data, mImageLoader);
			listview_cartype.setAdapter(adapter);
			showToast("获取成功");
			break;
			
		case 411041812:
			// A failure is shown with a fixed text, not with the message object.
			showToast("获取失败");
			break;

		default:
			break;
		}
	}
}
