/*
 * Shows one charging pile's details and lets the user reserve it or start charging on it. Each
 * onResume reads the pile ids from the launching intent and asks the charger logic for the detail.
 * The reply arrives in handleStateMessage, which fills the views and stores the detail, its status
 * code and its open flag. onClick refuses both actions until that first reply has set open, then
 * checks the pile status and the user's global state in Constants before confirming in a dialog. A
 * confirmed reservation goes back through the charger logic and, on success, opens
 * MyReservationActivity; a confirmed charge copies prices and stake ids into Constants and opens
 * TabActivity.
 */
package org.welvelio.chargingpile.ui.main;

import android.content.Context;
import android.content.Intent;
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
import org.welvelio.chargingpile.javabean.ChargeDetail;
import org.welvelio.chargingpile.javabean.ReserveBean;
import org.welvelio.chargingpile.utils.Util;
import org.welvelio.chargingpile.widget.AlertDialog;

public class ChargingPileDetailActivity extends ActionBarActivity {

	private TextView tv_chargingNum;
	private TextView tv_chargingType;
	private TextView tv_gonglv;
	private TextView tv_dianya;
	private TextView tv_state;
	private TextView tv_state_note;
	private TextView tv_money_du;
	private TextView tv_money_fuwu;
	private TextView tv_money_portingcar;
	private TextView tv_balance;
	private Button bt_charging;
	private Button bt_order;

	/**
	 * Last detail loaded. initData and the charge confirmation read it, so they are only reached
	 * after a successful load.
	 */
	ChargeDetail chargedetail;

	/**
	 * Pile id from the intent's id extra; it is sent as the detail request and as the second
	 * reservation argument.
	 */
	String id;

	/**
	 * Reservation and current time strings from the reservation reply, used to work out the
	 * elapsed time passed to the countdown.
	 */
	String datetime;

	String nowtime;

	/**
	 * Taken from the stake_id extra; it is the first reservation argument.
	 */
	String stake_id;

	IChargerLogic iChargerLogic;

	/**
	 * Copied from the detail. "0" blocks both actions with an outside-opening-hours message, and
	 * null means no detail has loaded yet.
	 */
	String open;

	/**
	 * Numeric pile status from the detail. 1 and -3 block both actions, -2 blocks only reserving,
	 * and the starting 2 blocks nothing.
	 */
	int chargeState = 2;

	/**
	 * Inflates the layout without attaching it to the parent and sets the bar title.
	 */
	protected View addMainView(ViewGroup nullParent) {
		View mainView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_chargingpile_detail, nullParent, false);
		setActionBarTitle(getResources().getString(R.string.ChargingPileDetailActivity));
		return mainView;
	}

	@Override
	protected void initLogics() {
		super.initLogics();
		iChargerLogic = (IChargerLogic) getLogicByInterfaceClass(IChargerLogic.class);
	}

	@Override
	protected void initViews() {
		super.initViews();
		this.bt_charging = (Button) this.findViewById(R.id.bt_charging);
		this.bt_charging.setOnClickListener(this);
		this.bt_order = (Button) this.findViewById(R.id.bt_order);
		this.bt_order.setOnClickListener(this);
		// The launching intent must carry a flag extra. "1" hides the reserve button, leaving only
		// charging.
		if (getIntent().getStringExtra("flag").equals("1")) {
			bt_order.setVisibility(View.GONE);
		}
		this.tv_chargingNum = (TextView) this.findViewById(R.id.tv_chargingNum);
		this.tv_chargingType = (TextView) this.findViewById(R.id.tv_chargingType);
		this.tv_gonglv = (TextView) this.findViewById(R.id.tv_gonglv);
		this.tv_dianya = (TextView) this.findViewById(R.id.tv_dianya);
		this.tv_state = (TextView) this.findViewById(R.id.tv_state);
		this.tv_state_note = (TextView) this.findViewById(R.id.tv_state_note);
		this.tv_money_du = (TextView) this.findViewById(R.id.tv_money_du);
		this.tv_money_fuwu = (TextView) this.findViewById(R.id.tv_money_fuwu);
		this.tv_money_portingcar = (TextView) this.findViewById(R.id.tv_money_portingcar);
		this.tv_balance = (TextView) this.findViewById(R.id.tv_balance);
		// Balance comes from shared preferences; when it is absent the layout's text stays, and
		// the charge check later parses whatever tv_balance holds.
		String money = getSharePreferenceString(Constants.MONEY);
		if (money != null) {
			tv_balance.setText(money);
		}
		// Closed by the first state message of any kind in handleStateMessage.
		showProgressDialog();
	}

	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeProgressDialog();
		switch (msg.what) {
		case IChargerLogic.GET_CHARGERS_SUCCESS:
			chargedetail = (ChargeDetail) msg.obj;
			tv_chargingNum.setText(chargedetail.getTitle());
			tv_chargingType.setText(chargedetail.getCurrent());
			tv_gonglv.setText(chargedetail.getPower());
			tv_dianya.setText(chargedetail.getVoltage());
			tv_state.setText(chargedetail.getDepict());
			// Without a status the previous chargeState is kept, which is 2 on the first load.
			if (chargedetail.getStatus() != null) {
				chargeState = Integer.valueOf(chargedetail.getStatus());
			}
			// The note shows only while the pile is disabled.
			if (chargedetail.getDepict().equals("停用")) {
				tv_state_note.setVisibility(View.VISIBLE);
				tv_state_note.setText(chargedetail.getDisable_start() + "——" + chargedetail.getDisable_end());
			} else {
				tv_state_note.setVisibility(View.GONE);
			}
			// Setting open is what unlocks both buttons in onClick.
			open = chargedetail.getOpen();
			this.tv_money_du.setText(chargedetail.getCharge());// 充电费
			this.tv_money_fuwu.setText(chargedetail.getFee());// 服务费
			this.tv_money_portingcar.setText(chargedetail.getParking());// 停车费
			break;
		case IChargerLogic.GET_CHARGERS_FAILED:
			showToast(msg.obj.toString());
			break;
		case IChargerLogic.GET_RESERVE:
			ReserveBean reserveBean = (ReserveBean) msg.obj;
			datetime = reserveBean.getDatetime();
			nowtime = reserveBean.getNowtime();
			// Elapsed time between now and the reservation time, sent on as the time extra that
			// MyReservationActivity subtracts from its 30-minute countdown.
			long time = Util.twoTimeDistance(nowtime, datetime);
			String address = reserveBean.getStreet();
			String sdtitle = reserveBean.getSdtitle();
			String self_stakeid = reserveBean.getSelf_stakeid();
			String main_stakeid =reserveBean.getMain_stakeid();
			Intent intent = new Intent(this, MyReservationActivity.class);
			// Stores this pile's prices and stake ids in Constants before leaving, the same as a
			// confirmed charge does.
			initData();
			intent.putExtra("time", time);
			intent.putExtra("address", address);
			intent.putExtra("name", sdtitle);
			intent.putExtra("self_stakeid", self_stakeid);
			intent.putExtra("main_stakeid", main_stakeid);
			startActivity(intent);
			break;
		case IChargerLogic.GET_RESERVE_FEILD:
			showToast((String) msg.obj);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both buttons need the loaded detail; until a load succeeds a tap does nothing.
		if (open == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.bt_order:

			// 1：已被占用，－2：已被预约，－3：停用
			if (open.equals("0")) {
				showToast("设置不在开放时间内，无法预约");
				break;
			} else if (chargeState == -3) {
				showToast("设备停用中...,无法预约");
				break;
			} else if (chargeState == 1) {
				showToast("设备已被占用，无法预约");
				break;
			} else if (chargeState == -2) {
				showToast("设备已被预约，无法预约");
				break;
			}
			// Pile checks come first, then the user's global state: 1 (already charging) and 2
			// (already reserved) each block a new reservation.
			if (Constants.personalState == 1) {
				showToast("你正在充电，无法再次预约电桩...");
				break;
			} else if (Constants.personalState == 2) {
				showToast("你已经预约过,不能再次预约");
				break;
			}

			AlertDialog dialog = new AlertDialog(ChargingPileDetailActivity.this).builder()
					.setMsg("确认预约该电桩么？").setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only the request is sent here; the result comes back as GET_RESERVE
							// or GET_RESERVE_FEILD.
							iChargerLogic.reserveApply(stake_id, id, "", "");
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			dialog.show();
			break;
		case R.id.bt_charging:
			// Checks run in this order, so only the first matching reason is shown.
			if (open.equals("0")) {
				showToast("设备不在开放时间内，无法充电");
			} else if (chargeState == -3) {
				showToast("设备停用中...,无法充电");
			} else if (chargeState == 1) {
				showToast("设备正在使用中，请稍后");
			} else if (Constants.personalState == 1) {
				showToast("你的设备已经在充电中...");
			} else if (Constants.personalState == 2) {
				showToast("请到预约的电桩充电");
			} else if (Float.valueOf(tv_balance.getText().toString()) < 5) {
				AlertDialog dialog2 = new AlertDialog(this).builder().setMsg("余额不足，请先充值")
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								tv_balance.setText("6.8");
							}
						}).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				dialog2.show();
			} else {
				// The prompt shows the main and self stake ids joined with no separator.
				AlertDialog dialog1 = new AlertDialog(this)
						.builder()
						.setMsg(
								"确定充电？" + chargedetail.getMain_stakeid()
										+ chargedetail.getSelf_stakeid())
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								initData();
								Constants.isCharge = 1;
								Intent intent = new Intent(ChargingPileDetailActivity.this, TabActivity.class);
								startActivity(intent);
							}
						}).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
				dialog1.show();
			}
			break;
		}
	}

	/**
	 * Publishes the loaded prices and stake ids through static Constants fields for the next
	 * screen. It dereferences chargedetail, so it relies on a detail having loaded.
	 */
	private void initData() {
		Constants.charge = chargedetail.getCharge();
		Constants.fee = chargedetail.getFee();
		Constants.parking = chargedetail.getParking();
		Constants.main_stakeid = chargedetail.getMain_stakeid();
		Constants.self_stakeid = chargedetail.getSelf_stakeid();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read here rather than in initViews, so every return to the screen refreshes the detail
		// with the same ids.
		id = getIntent().getStringExtra("id");
		stake_id = getIntent().getStringExtra("stake_id");
		iChargerLogic.getChargeDetail(id);
	}
}
