/*
 * Shows charging and reservation records in two tabs and lets the user filter the active tab by a
 * search keyword or by a date range picked in a bottom popup. Both filters call mainLogic with
 * page 1 and size 10. The results come back as state messages, and handleStateMessage routes each
 * one to the fragment for tab 0 or tab 1. The popup builds three wheels for year, month and day,
 * so the wheel and popup fields hold values only after showPopuwindow has run. The day wheel is
 * rebuilt whenever a date is read, and both date labels hold text such as 2024-3-5, which the
 * confirm button splits on '-' to compare.
 */
package org.welvelio.chargingpile.ui.personInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.BaseTabActivity;
import org.welvelio.chargingpile.javabean.ChargesInfo;
import org.welvelio.chargingpile.ui.fragement.ChargingRecordFragment;
import org.welvelio.chargingpile.ui.fragement.OrderRecordFragment;
import org.welvelio.chargingpile.ui.main.IMainLogic;
import org.welvelio.chargingpile.widget.wheelview.OnWheelScrollListener;
import org.welvelio.chargingpile.widget.wheelview.WheelView;
import org.welvelio.chargingpile.widget.wheelview.adapter.NumericWheelAdapter;

/**
 * 交易记录
 */
public class TransactionRecordActivity extends BaseTabActivity implements
		View.OnClickListener {

	ImageView transaction_back;
	ImageView img_search;
	ImageView time_select;

	EditText ed_transactionSearch;

	TextView transaction_title;

	RadioButton btn_beginTime;
	RadioButton btn_overTime;
	TextView tv_beginTime;
	TextView tv_overTime;

	/**
	 * Tab titles in tab order. getFragment also uses them as fragment tags, so index 0 must stay
	 * paired with ChargingRecordFragment and index 1 with OrderRecordFragment, as listed in
	 * setFragments.
	 */
	String titles[] = { "充电记录", "预约记录" };

	IMainLogic mainLogic;

	/**
	 * Paging values sent with every query. Neither is changed in this class, so each search or
	 * date filter asks for page 1 with 10 items.
	 */
	private int page = 1;
	private int size = 10;

	/**
	 * Last date read from the wheels in calendar terms: the year is 1950 plus the wheel index, the
	 * month runs 1 to 12 and the day starts at 1.
	 */
	int n_year;
	int n_month;
	int n_day;

	private WheelView year;
	private WheelView month;
	private WheelView day;
	private int mDay = 1;

	LayoutInflater inflate;
	RadioGroup radGroup;
	TextView tv_sureTime;
	PopupWindow popupWindow;

	@Override
	public View setCustomView() {
		inflate = LayoutInflater.from(this);
		return inflate.inflate(R.layout.actionbar_transaction, null);
	}

	@Override
	protected void initLogics() {
		super.initLogics();
		mainLogic = (IMainLogic) getLogicByInterfaceClass(IMainLogic.class);
	}

	@Override
	protected void initViews() {
		super.initViews();
		setActionBarVisible(View.GONE);

		transaction_back = (ImageView) findViewById(R.id.transaction_back);
		time_select = (ImageView) findViewById(R.id.time_select);
		img_search = (ImageView) findViewById(R.id.img_search);
		ed_transactionSearch = (EditText) findViewById(R.id.ed_transactionSearch);
		transaction_title = (TextView) findViewById(R.id.transaction_title);
		transaction_back.setOnClickListener(this);
		time_select.setOnClickListener(this);
		img_search.setOnClickListener(this);
	}

	@Override
	protected String[] setTitles() {
		return titles;
	}

	@Override
	protected Class[] setFragments() {
		Class[] classes = { ChargingRecordFragment.class,
				OrderRecordFragment.class };
		return classes;
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// The progress dialog opened before each query is closed on every state message, including
		// codes the switch below does not handle.
		closeProgressDialog();

		switch (msg.what) {
		// Lists go to the fragment whose tag is titles[1] and the paired code hands it null
		// instead. The next two codes do the same for tab 0.
		case 411041811:
			List<ChargesInfo> reserveRecords = (List<ChargesInfo>) msg.obj;
			((OrderRecordFragment) getFragment(1)).getData(reserveRecords);
			break;
		case 411041812:
			((OrderRecordFragment) getFragment(1)).getData(null);
			break;
		case 411041813:
			List<ChargesInfo> chargeRecords = (List<ChargesInfo>) msg.obj;
			((ChargingRecordFragment) getFragment(0)).getData(chargeRecords);
			break;
		case 411041814:
			((ChargingRecordFragment) getFragment(0)).getData(null);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.transaction_back:
			finish();
			break;
		case R.id.time_select:
			showPopuwindow();
			break;
		case R.id.img_search:
			// Showing the search field hides the title. Hiding the field restores the title and
			// clears its text, so the next search starts empty.
			if (ed_transactionSearch.getVisibility() == View.VISIBLE) {
				ed_transactionSearch.setVisibility(View.INVISIBLE);
				transaction_title.setVisibility(View.VISIBLE);
				ed_transactionSearch.setText("");
			} else {
				ed_transactionSearch.setVisibility(View.VISIBLE);
				transaction_title.setVisibility(View.INVISIBLE);
			}
			// The editor listener is set again on each toggle, and each call replaces the previous
			// listener, so only one is active.
			ed_transactionSearch
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Only the keyboard's search or done action runs a query. Returning
							// true consumes that action, and any other action falls through with
							// false.
							if (actionId == EditorInfo.IME_ACTION_SEARCH
									|| actionId == EditorInfo.IME_ACTION_DONE) {
								InputMethodManager imm = (InputMethodManager) v
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								if (imm.isActive()) {
									imm.hideSoftInputFromWindow(v
											.getApplicationWindowToken(), 0);
								}

								// The keyword goes to the query for whichever tab is visible: tab
								// 0 queries charging records and any other tab queries
								// reservations, with the date arguments left empty.
								int currentTab = fragmentTabHost.getCurrentTab();

								showProgressDialog();
								if (currentTab == 0) {
									mainLogic.personCharger("", "", page, size,
											ed_transactionSearch.getText()
													.toString(), "", "", "");

								} else {
									mainLogic.personReserve("", "", page, size,
											ed_transactionSearch.getText()
													.toString(), "", "", "");
								}

								return true;
							}
							return false;
						}
					});
			break;
		case R.id.btn_beginTime:
			// Wheel indices start at zero, so year index 74 is 1950 + 74 = 2024 and month index 2
			// is March.
			n_year = year.getCurrentItem() + 1950;
			n_month = month.getCurrentItem() + 1;// 初始化月份数据

			// The rebuilt day wheel keeps the day within the chosen month, e.g. 31 becomes 29 in
			// February 2024.
			initDay(n_year, n_month);
			n_day = day.getCurrentItem() + 1;// 初始化day数据
			// This button always writes the begin label, whereas the scroll listener chooses the
			// label by which radio button is checked.
			tv_beginTime.setText(n_year + "-" + n_month + "-" + n_day);
			break;
		case R.id.btn_overTime:
			n_year = year.getCurrentItem() + 1950;
			n_month = month.getCurrentItem() + 1;// 初始化月份数据

			initDay(n_year, n_month);
			n_day = day.getCurrentItem() + 1;// 初始化day数据
			tv_overTime.setText(n_year + "-" + n_month + "-" + n_day);
			break;
		case R.id.tv_sureTime:
			// Both labels are split into year, month and day. This class only ever writes them in
			// the year-month-day form, so each split yields three integer parts.
			String[] begin = tv_beginTime.getText().toString().trim()
					.split("-");
			String[] over = tv_overTime.getText().toString().trim().split("-");

			// Compares field by field and rejects a later begin year, or the same year with a
			// later month, or the same year and month with a later day; equal dates pass. For
			// example, begin 2024-3-5 against end 2024-2-28 fails on month 3 > 2.
			if (Integer.parseInt(begin[0]) > Integer.parseInt(over[0])) {
				showToast("开始时间必须小于结束时间");
			} else if (Integer.parseInt(begin[0]) == Integer.parseInt(over[0])
					&& Integer.parseInt(begin[1]) > Integer.parseInt(over[1])) {
				showToast("开始时间必须小于结束时间");
			} else if (Integer.parseInt(begin[0]) == Integer.parseInt(over[0])
					&& Integer.parseInt(begin[1]) == Integer.parseInt(over[1])
					&& Integer.parseInt(begin[2]) > Integer.parseInt(over[2])) {
				showToast("开始时间必须小于结束时间");
			} else {
				showProgressDialog();
				int currentTab = fragmentTabHost.getCurrentTab();
				if (currentTab == 0) {
					// Sends the label strings unchanged as the begin and end dates, without zero
					// padding (for example "2024-3-5"), with an empty keyword.
					mainLogic.personCharger("", "", page, size, "",
							tv_beginTime.getText().toString(), tv_overTime
									.getText().toString(), "");

				} else {
					mainLogic.personReserve("", "", page, size, "",
							tv_beginTime.getText().toString(), tv_overTime
									.getText().toString(), "");
				}
				// The popup closes only when the range is accepted, so a rejected range stays open
				// for correction.
				popupWindow.dismiss();
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showPopuwindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popuwindow_transaction, null);
		// A new focusable, full-width popup is inflated on each call. The radio buttons, labels
		// and wheels are looked up again each time, so the fields always refer to the latest
		// popup.
		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		// Dims the activity window to 80% opacity while the popup shows. The dismiss listener sets
		// it back to 1.
		LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.alpha = 0.8f;
		getWindow().setAttributes(layoutParams);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				LayoutParams lParams = getWindow().getAttributes();
				lParams.alpha = 1f;
				getWindow().setAttributes(lParams);
				popupWindow.dismiss();
			}
		});

		popupWindow.setBackgroundDrawable(getResources()
				.getDrawable(R.color.tran));

		btn_beginTime = (RadioButton) contentView
				.findViewById(R.id.btn_beginTime);
		btn_overTime = (RadioButton) contentView.findViewById(R.id.btn_overTime);

		tv_sureTime = (TextView) contentView.findViewById(R.id.tv_sureTime);
		tv_sureTime.setOnClickListener(this);

		btn_beginTime.setOnClickListener(this);
		btn_overTime.setOnClickListener(this);
		tv_beginTime = (TextView) contentView.findViewById(R.id.tv_beginTime);
		tv_overTime = (TextView) contentView.findViewById(R.id.tv_overTime);
		LinearLayout lin_select_time = (LinearLayout) contentView
				.findViewById(R.id.lin_select_time);

		// getDataPick writes today's date into both labels, so it must run after tv_beginTime and
		// tv_overTime are found.
		lin_select_time.addView(getDataPick());

		popupWindow.showAtLocation(baseView, Gravity.BOTTOM, 0, 0);
	}

	View view = null;

	/**
	 * 日期选择控件
	 */
	private View getDataPick() {
		// Calendar.MONTH counts from 0 for January, so curMonth adds 1 to get the 1 to 12 value
		// used by the labels and by getDay.
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int norMonth = c.get(Calendar.MONTH);
		int norDay = c.get(Calendar.DAY_OF_MONTH);

		int curYear = norYear;
		int curMonth = norMonth + 1;// 通过Calendar算出的月数要+1
		int curDate = norDay;

		tv_beginTime.setText(curYear + "-" + curMonth + "-" + curDate);
		tv_overTime.setText(curYear + "-" + curMonth + "-" + curDate);

		inflate = LayoutInflater.from(this);
		view = inflate.inflate(R.layout.wheel_date_picker, null);

		year = (WheelView) view.findViewById(R.id.year);
		// The year wheel spans 1950 to the current year inclusive, which is why every year index
		// in this class is offset by 1950.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				this, 1950, norYear);
		numericWheelAdapter1.setLabel("年");
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(false);// 是否可循环滑动
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				this, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(false);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		// The day adapter is built for the current month before setCurrentItem, so day index
		// curDate - 1 falls inside its range.
		initDay(curYear, curMonth);
		day.setCyclic(false);
		day.addScrollingListener(scrollListener);

		year.setVisibleItems(5);// 设置显示行数
		month.setVisibleItems(5);
		day.setVisibleItems(5);

		// Selects today on each wheel. For 2024-3-5 this gives indices 74, 2 and 4.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		return view;
	}



	/**
	 * Runs when any of the three wheels stops. It re-reads all three wheels and rebuilds the day
	 * wheel for the chosen month. It then writes the date into the begin label if btn_beginTime is
	 * checked, and into the end label otherwise.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			n_year = year.getCurrentItem() + 1950;// 初始化year
			n_month = month.getCurrentItem() + 1;// 初始化月份数据

			initDay(n_year, n_month);
			n_day = day.getCurrentItem() + 1;// 初始化day数据
			if (btn_beginTime.isChecked()) {
				tv_beginTime.setText(n_year + "-" + n_month + "-" + n_day);
			} else {
				tv_overTime.setText(n_year + "-" + n_month + "-" + n_day);
			}

		}
	};

	/**
	 * Gives the day wheel a new adapter covering 1 to getDay(year, month), shown as two digits.
	 */
	private void initDay(int year, int month) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(year, month), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Month length is 31 for months 1, 3, 5, 7, 8, 10 and 12, and 30 for the other months except
	 * February. February has 29 days when year % 4 is 0 and 28 otherwise, so 2024 gives 29 and
	 * 2023 gives 28.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean leapYear = false;
		switch (year % 4) {
		case 0:
			leapYear = true;
			break;
		default:
			leapYear = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = leapYear ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * Finds the fragment whose tag equals the tab's title and returns null if none is found. The
	 * casts in handleStateMessage depend on this lookup.
	 */
	private Fragment getFragment(int tabId) {
		return getSupportFragmentManager().findFragmentByTag(titles[tabId]);
	}

}
