/*
 * Collects an agent application made of a name, a phone number, a city and a remark, and sends it
 * through mainLogic.upProxy. The city is picked from a cascading menu of provinces loaded from a
 * local database. Tapping the city row hides the keyboard and toggles the menu fragment; picking a
 * value closes the menu and writes the address into the city label. The reply arrives as a state
 * message whose text is shown as a toast, and the screen closes only for code 411041793.
 */
package org.welvelio.chargingpile.ui.personInfo;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.Area;
import org.welvelio.chargingpile.ui.main.IMainLogic;
import org.welvelio.chargingpile.ui.personInfo.myinterface.CascadingMenuViewOnSelectListener;
import org.welvelio.chargingpile.utils.DBhelper;

/**
 * 我要代理
 */
public class WantAgentActivity extends ActionBarActivity {

	private EditText ed_name;
	private EditText ed_tel;
	private Button bt_submit;
	private EditText ed_remark;

	RelativeLayout Rel_award;
	TextView tv_agent_city;

	IMainLogic mainLogic;

	private DBhelper dBhelper;
	ArrayList<Area> provinceList;
	/**
	 * Non-null exactly while the menu fragment is added; showFragmentMenu uses it to decide
	 * whether to show or remove the menu.
	 */
	private CascadingMenuFragment cascadingMenuFragment = null;

	@Override
	protected View addMainView(ViewGroup content) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.activity_wantagent,
				content, false);
		setActionBarTitle(getResources().getString(R.string.WantAgentActivity));
		return view;
	}

	@Override
	protected void initLogics() {
		super.initLogics();
		mainLogic = (IMainLogic) getLogicByInterfaceClass(IMainLogic.class);
	}

	@Override
	protected void initViews() {
		super.initViews();

		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_tel = (EditText) findViewById(R.id.ed_tel);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		Rel_award = (RelativeLayout) findViewById(R.id.Rel_award);
		tv_agent_city = (TextView) findViewById(R.id.tv_agent_city);
		ed_remark = (EditText) findViewById(R.id.et_mark);

		Rel_award.setOnClickListener(this);

		iniCitys();

	}

	private void iniCitys() {
		dBhelper = new DBhelper(this);
		// The provinces are read once, when the views are built, and passed to each new menu
		// fragment.
		provinceList = dBhelper.getProvince();
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Closes the dialog that sumbit opens before calling upProxy, for any message code.
		closeProgressDialog();
		switch (msg.what) {
		// Both codes carry a text in msg.obj for the toast; only this code also finishes the
		// activity.
		case 411041793:
			showToast(msg.obj.toString());
			finish();
			break;
		case 411041794:
			showToast(msg.obj.toString());
			break;
		}
	}

	public void showFragmentMenu() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);
		// The first call creates the menu with the province list and places it in R.id.liner. The
		// next call removes it and clears the field, so successive calls alternate between showing
		// and hiding.
		if (cascadingMenuFragment == null) {
			cascadingMenuFragment = CascadingMenuFragment.getInstance();
			cascadingMenuFragment.setMenuItems(provinceList);
			cascadingMenuFragment
					.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
			fragmentTransaction
					.replace(R.id.liner, cascadingMenuFragment);
		} else {
			fragmentTransaction
					.remove(cascadingMenuFragment);
			cascadingMenuFragment = null;
		}
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.Rel_award:
			// peekDecorView can return null, so the keyboard is hidden only when a window view
			// exists.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			showFragmentMenu();
			break;
		}

	}

	/**
	 * 提交
	 * 
	 * @param view
	 */
	public void sumbit(View view) {
		if (isNoLen(ed_name, ed_tel)) {
			showToast("数据不能为空");
		} else if (tv_agent_city.getText().toString().trim().length() > 0
				&& !tv_agent_city.getText().toString().trim()
						.equals("选择城市")) {
			showProgressDialog();
			mainLogic.upProxy(getContentText(ed_name), getContentText(ed_tel),
					tv_agent_city.getText().toString(), ed_remark.getText()
							.toString().trim());
		} else {
			showToast("请先选择城市");
		}
	}

	class NMCascadingMenuViewOnSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(String address) {
			showFragmentMenu();
			// The showFragmentMenu call above has already removed the menu and cleared this field,
			// since the field was non-null on entry.
			cascadingMenuFragment=null;
			tv_agent_city.setText(address);
		}
	}
}
