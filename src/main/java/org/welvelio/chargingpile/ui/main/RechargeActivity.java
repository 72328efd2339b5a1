/*
 * Lets the user pick a top-up amount and a payment channel, asks the pay logic to create an order,
 * and hands the reply to the matching payment flow. Tapping the account-money row shows an amount
 * panel. Picking one of its five amounts writes that amount into the label and hides the panel
 * again. The recharge button strips the yuan suffix from the label and passes the bare number,
 * with channel code 1 or 2, to payLogic.createOrder after opening a progress dialog. The reply
 * arrives in handleStateMessage, which closes the dialog and either starts the Alipay screen or
 * sends a WeChat pay request.
 */
package org.welvelio.chargingpile.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.pay.PayActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.payInfo.OrderInfo;
import org.welvelio.chargingpile.javabean.payInfo.WXinfo;
import org.welvelio.chargingpile.logic.pay.IPayLogic;

public class RechargeActivity extends ActionBarActivity{
	View view;
	private Button bt_popuwindow_cancle;
	private Button bt_InstantRecharge;
	private RadioGroup radiogroup_rachangeType;
	
	private TextView AccountMoney;
	private TextView rechangeMoney;
	
	/**
	 * Looked up in initLogics, and it must be set before any recharge click reaches payUp.
	 */
	IPayLogic payLogic;
	
	private TextView tv_50;
	private TextView tv_100;
	private TextView tv_200;
	private TextView tv_500;
	private TextView tv_1000;
	
	/**
	 * Rel_recharge is the amount-choosing panel whose visibility the clicks toggle, and
	 * Rel_AccountMoney is the row that opens it.
	 */
	RelativeLayout Rel_recharge,Rel_AccountMoney;

	
	@Override
	protected View addMainView(ViewGroup content) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view=inflater.inflate(R.layout.activity_recharge, content, false);
		setActionBarTitle(getResources().getString(R.string.RechargeActivity));
		return view;
	}
	
	@Override
	protected void initLogics() {
		super.initLogics();
		payLogic= (IPayLogic) getLogicByInterfaceClass(IPayLogic.class);
		
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		AccountMoney=(TextView) findViewById(R.id.AccountMoney);
		rechangeMoney=(TextView) findViewById(R.id.rechangeMoney);
		radiogroup_rachangeType=(RadioGroup) findViewById(R.id.radiogroup_rachangeType);
		bt_InstantRecharge=(Button) findViewById(R.id.bt_InstantRecharge);
		bt_InstantRecharge.setOnClickListener(this);
		Rel_recharge=(RelativeLayout) findViewById(R.id.Rel_recharge);
		Rel_AccountMoney=(RelativeLayout) findViewById(R.id.Rel_AccountMoney);
		// The cancel button and the five amount views are found inside Rel_recharge rather than
		// the whole window, so the layout must place them in that panel.
		bt_popuwindow_cancle=(Button) Rel_recharge.findViewById(R.id.bt_popuwindow_cancle);
		tv_50=(TextView) Rel_recharge.findViewById(R.id.tv_50);
		tv_100=(TextView) Rel_recharge.findViewById(R.id.tv_100);
		tv_200=(TextView) Rel_recharge.findViewById(R.id.tv_200);
		tv_500=(TextView) Rel_recharge.findViewById(R.id.tv_500);
		tv_1000=(TextView) Rel_recharge.findViewById(R.id.tv_1000);
		
		// All these clicks go to this activity's onClick, which switches on the view id.
		tv_50.setOnClickListener(this);
		tv_100.setOnClickListener(this);
		tv_200.setOnClickListener(this);
		tv_500.setOnClickListener(this);
		tv_1000.setOnClickListener(this);
		bt_popuwindow_cancle.setOnClickListener(this);
		
		Rel_AccountMoney.setOnClickListener(this);
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Closed for every message, so the dialog opened in payUp goes away whether order creation
		// succeeds or fails.
		closeProgressDialog();
		switch (msg.what) {
		case 342097921://创建订单成功
			// arg1 carries the same channel code that payUp sent: 1 passes an OrderInfo to the
			// Alipay screen, 2 passes a WXinfo to startWXpay, and any other value does nothing.
			switch (msg.arg1) {
			case 1://支付宝支付信息
				OrderInfo info=(OrderInfo) msg.obj;
				Intent intent=new Intent(this, PayActivity.class);
				Bundle bundle=new Bundle();
				// The OrderInfo travels as a Serializable extra under the key info, and
				// PayActivity must read it back by that key.
				bundle.putSerializable("info", info);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case 2://微信支付信息
				WXinfo infowx=(WXinfo) msg.obj;
				startWXpay(infowx);
				break;
			default:
				break;
			}
			break;

		case 342097922://创建订单失败
			// On failure, msg.obj is expected to hold the error text.
			showToast(msg.obj.toString());
			break;
		default:
			break;
		}

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_InstantRecharge://立即充值
			// The label holds text such as 100元, and removing 元 leaves 100, which is the string
			// sent to createOrder.
			String money = rechangeMoney.getText().toString().replace("元", "");
			// Only Alipay and WeChat place an order. UnionPay and an empty selection just show a
			// toast and open no dialog.
			switch (radiogroup_rachangeType.getCheckedRadioButtonId()) {
			case R.id.RaBtn_zhifubao:
				payUp(money,1);
				break;
			case R.id.RaBtn_weixin://微信
				payUp(money,2);
				break;
			case R.id.RaBtn_yinlian://银联
				showToast("暂不支持银联支付");
				break;
			default:
				showToast("请选择支付方式！");
				break;
			}
			
			break;
			case R.id.tv_50:
			// Each amount tile sets the label to its own amount and closes the panel.
			rechangeMoney.setText("50元");
			Rel_recharge.setVisibility(View.GONE);
			break;
			case R.id.tv_100:
			rechangeMoney.setText("100元");
			Rel_recharge.setVisibility(View.GONE);
			break;
			case R.id.tv_200:
			rechangeMoney.setText("200元");
			Rel_recharge.setVisibility(View.GONE);
			break;
			case R.id.tv_500:
			rechangeMoney.setText("500元");
			Rel_recharge.setVisibility(View.GONE);
			break;
			case R.id.tv_1000:
			rechangeMoney.setText("1000元");
			Rel_recharge.setVisibility(View.GONE);
			break;
		case R.id.Rel_AccountMoney:
			Rel_recharge.setVisibility(View.VISIBLE);
			break;
		case  R.id.bt_popuwindow_cancle:
			Rel_recharge.setVisibility(View.GONE);
			break;
		default:
			
			break;
		}
	}
	
	/**
	 * The dialog opens before the request so that handleStateMessage can close it when the reply
	 * comes back. pay_type is 1 for Alipay and 2 for WeChat.
	 */
	public void payUp(String money,int pay_type) {
		showProgressDialog();
			payLogic.createOrder(money,pay_type);
	}
	
	private void startWXpay(WXinfo info) {
		// The API object is created with the app's own WeChat id but registered with the appid
		// from the server reply, and that same appid goes into the request.
		IWXAPI msgApi=WXAPIFactory.createWXAPI(this, Constants.APPWX_ID);
		msgApi.registerApp(info.getAppid());
		PayReq request = new PayReq();
		request.appId = info.getAppid();
		request.partnerId = info.getMch_id();
		request.prepayId= info.getPrepay_id();
		request.nonceStr = info.getNonce_str();
		request.timeStamp=info.getTimestamp();
		// Sign=WXPay is the fixed package value of the WeChat app-pay request. Every other field,
		// including the signature, is copied from the server's prepay reply, so nothing is signed
		// here.
		request.packageValue = "Sign=WXPay";
		request.sign=info.getSign();
		msgApi.sendReq(request);
	}
	
}
