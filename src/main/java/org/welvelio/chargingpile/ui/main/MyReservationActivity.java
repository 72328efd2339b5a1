/*
 * Shows an active reservation with a countdown and lets the user start charging or cancel.
 * initViews reads the pile name, ids, address and elapsed time from the intent, binds the views,
 * fills them and starts a timer counting down what is left of 30 minutes. Starting a charge checks
 * the stored balance and, once confirmed, opens TabActivity and closes this screen. Cancelling
 * sends a request whose success reply stops the timer and closes the screen.
 */
package org.welvelio.chargingpile.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.widget.AlertDialog;

public class MyReservationActivity extends ActionBarActivity {

	private TextView tv_timer;
	private CountDownTimer countDownTimer;
	private Button btn_charging;
	private Button btn_cancle;
	private TextView tv_name;
	private TextView tv_id;
	private TextView tv_address;
	private String self_stakeid;
	private String main_stakeid;
	private String address;
	private String name;
	IChargerLogic chargerLogic;
	/**
	 * Elapsed time from the intent, treated as milliseconds by the timer; it is 0 when missing.
	 */
	private long time;

	protected View addMainView(ViewGroup nullParent) {
		View mainView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_myreservation, nullParent, false);
		setActionBarTitle(getResources().getString(R.string.MyReservationActivity));
		return mainView;
	}
	
	@Override
	protected void initLogics() {
		super.initLogics();
		chargerLogic = (IChargerLogic) getLogicByInterfaceClass(IChargerLogic.class);
	}

	/**
	 * Only non-null extras overwrite the layout's text, and the views must already be bound.
	 */
	private void initData() {
		if (name != null) {
			tv_name.setText(name);
		}
		if (self_stakeid != null) {
			tv_id.setText(self_stakeid);
		}
		if (address != null) {
			tv_address.setText(address);
		}
	}

	@Override
	protected void initViews() {
		// The extras are read before the timer is built, because its length depends on time.
		time = getIntent().getLongExtra("time", 0);
		self_stakeid = getIntent().getStringExtra("self_stakeid");
		main_stakeid = getIntent().getStringExtra("main_stakeid");
		address = getIntent().getStringExtra("address");
		name = getIntent().getStringExtra("name");
		super.initViews();
		tv_timer = (TextView) findViewById(R.id.tv_timer);
		btn_charging = (Button) findViewById(R.id.btn_charging);
		btn_charging.setOnClickListener(this);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_address = (TextView) findViewById(R.id.tv_address);
		initData();
		// Must run before start and before onDestroy, which cancels this timer.
		initCountDownTimer();
		countDownTimer.start();
	}

	private void initCountDownTimer() {
		// Counts down 1,800,000 ms (30 minutes) minus time, ticking each second. With time
		// 600,000, the first tick shows about 20:00.
		countDownTimer = new CountDownTimer(1800000 - time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_timer.setText(FormaTime(millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_charging:
			// Balance is parsed from shared preferences here, not from a view. Below 5, only the
			// top-up prompt opens.
			if (Float.valueOf(getSharePreferenceString(Constants.MONEY)) < 5) {
				AlertDialog dialog = new AlertDialog(this).builder().setMsg("余额不足，请先充值")
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				dialog.show();
			} else {
				AlertDialog dialog1 = new AlertDialog(this).builder().setMsg("确定充电？")
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Refills the views from fields that are already set; then the
								// charge flag is raised and TabActivity opens.
								initData();
								Constants.isCharge = 1;
								Intent intent = new Intent(MyReservationActivity.this, TabActivity.class);
								startActivity(intent);
								finish();
							}
						}).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
				dialog1.show();
			}
			break;
		case R.id.btn_cancle:
			AlertDialog dialog = new AlertDialog(this).builder().setMsg("确定取消预约？")
					.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							chargerLogic.reserveCancel();
							// The user's state is cleared as soon as the cancel is confirmed,
							// before the reply arrives.
							Constants.personalState = 0;
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							
						}
					});
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case IChargerLogic.CANCEL_RESERVE:
			showToast((String) msg.obj);
			// Stops the countdown before the screen closes.
			countDownTimer.cancel();
			finish();
			break;
		case IChargerLogic.CANCEL_RESERVE_FEILD:
			showToast((String) msg.obj);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown ends with the screen, however it is left.
		countDownTimer.cancel();
	}

	// 将秒数转化为“分:秒”格式
	public String FormaTime(long time) {
		String min;
		String sec;
		// Shows minutes within the hour and seconds, each padded to two digits: 125 gives 02:05.
		// Whole hours are dropped, so 3,725 also gives 02:05.
		if ((time % 3600 / 60) > 9) {
			min = time % 3600 / 60 + "";
		} else {
			min = "0" + time % 3600 / 60;
		}
		if ((time % 3600 % 60) > 9) {
			sec = time % 3600 % 60 + "";
		} else {
			sec = "0" + time % 3600 % 60;
		}
		return min + ":" + sec;
	}
}
