/*
 * Loads a list of cities through IOtherLogic and shows it in a ListView backed by a
 * SelectProviceAdapter. initViews opens a progress dialog and requests the cities with an empty
 * string argument. handleStateMessage closes the dialog in every case. On success it builds the
 * adapter from the returned list, and on failure it shows a toast.
 */
package org.welvelio.chargingpile.ui.main;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.CityInfo;
import org.welvelio.chargingpile.ui.adapter.SelectProviceAdapter;
import org.welvelio.chargingpile.ui.other.IOtherLogic;

public class SelectCityActivity extends ActionBarActivity{
	private ListView listView_selectcity;
	private SelectProviceAdapter adapter;
	private List<CityInfo> datas;
	private IOtherLogic iOtherLogic;

	@Override
	protected View addMainView(ViewGroup content) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.activity_selectcity, content, false);
		setActionBarTitle(getResources().getString(R.string.SelectCityActivity));
		return view;
	}
	
	@Override
	protected void initLogics() {
		super.initLogics();
		iOtherLogic= (IOtherLogic) getLogicByInterfaceClass(IOtherLogic.class);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		listView_selectcity=(ListView) findViewById(R.id.listView_selectcity);
		showProgressDialog();
		iOtherLogic.getCitys("");
		
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeProgressDialog();
		switch (msg.what) {
		case 335544326://请求城市成功
			datas=(List<CityInfo>) msg.obj;
			// The activity is passed twice, once as the context and once as the adapter's second
			// argument. A new adapter is built for every success reply, replacing any earlier one.
			adapter=new SelectProviceAdapter(this,this,datas);
			listView_selectcity.setAdapter(adapter);
			Toast.makeText(this,"获取成功", Toast.LENGTH_LONG).show();
			break;
		case 335544327://请求城市失败
			Toast.makeText(this,"获取失败", Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}
}
