/*
 * Shows a live charging session driven by a WebSocket to the charging server. When Constants flags
 * a new or running charge, onCreateView opens the socket, and server messages then drive the
 * screen. A "Code" reply after connecting sends either start command 01 or status query 04, "Cmd"
 * 11 starts the timer, blinking and stop button, 14 refreshes current, voltage and temperature,
 * and 03 shows final amounts and ends the session. The chronometer tick keeps its own seconds
 * count and polls with 04 every 20 ticks. The stop button sends 02 after a confirmation. The
 * static reconnectCount, read in onClose, chooses between retrying, giving up and showing the
 * end-of-charge dialog.
 */
package org.welvelio.chargingpile.ui.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.de.tavendo.autobahn.WebSocket;
import com.de.tavendo.autobahn.WebSocketConnection;
import com.de.tavendo.autobahn.WebSocketConnectionHandler;
import com.de.tavendo.autobahn.WebSocketException;

import org.json.JSONException;
import org.json.JSONObject;
import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.framework.ui.BaseFragment;
import org.welvelio.chargingpile.widget.AlertDialog;

public class ChargeStateFragment extends BaseFragment {
	private TextView tv_state, tv_consumption_amount, tv_residual_amount,
			tv_electric, tv_voltage, tv_temperature;
	private ImageView iv_fresh;
	private Chronometer chronometer;
	/**
	 * Seconds shown on the timer, counted by the tick listener rather than taken from the
	 * chronometer base; a resumed session overwrites it with the server's elapsed time.
	 */
	private int startTime = 0;
	private Button bt_logout;
	private String TAG = "ChargeStateFragment_webSocket";
	/**
	 * One connection object per fragment; reconnects go through the same object.
	 */
	private final WebSocket mConnection = new WebSocketConnection();

	/**
	 * Set when the connect reply is not the success message, i.e. a running session is being
	 * resumed, so the following command 14 restarts the timer and blinking.
	 */
	boolean isAgain = false;
	Animation alphaAnimation;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chargestate, null);
		tv_state = (TextView) view.findViewById(R.id.tv_state);
		iv_fresh = (ImageView) view.findViewById(R.id.iv_fresh);
		tv_consumption_amount = (TextView) view
				.findViewById(R.id.tv_consumption_amount);
		tv_residual_amount = (TextView) view
				.findViewById(R.id.tv_residual_amount);
		tv_electric = (TextView) view.findViewById(R.id.tv_electric);
		tv_voltage = (TextView) view.findViewById(R.id.tv_voltage);
		tv_temperature = (TextView) view.findViewById(R.id.tv_temperature);
		initAnimation();

		chronometer = (Chronometer) view.findViewById(R.id.timer);
		// With startTime 0 this shows 00:00:00.
		chronometer.setText(FormatTime(startTime));
		// 初始化logout button
		bt_logout = (Button) view.findViewById(R.id.bt_logout);
		bt_logout.setEnabled(false);

		// isCharge is cleared so a recreated view does not open another session for the same
		// request, while personalState 1 keeps resuming until command 03 clears it.
		if (Constants.isCharge == 1 || Constants.personalState == 1) {
			tv_state.setVisibility(View.VISIBLE);
			bt_logout.setVisibility(View.VISIBLE);
			Constants.isCharge = 0;
			// A new session starts with its reconnect count at 0
			reconnectCount = 0;
			start();
		}
		if (Constants.personalState == 1) {
			iv_fresh.setVisibility(View.VISIBLE);
		} else {
			iv_fresh.setVisibility(View.GONE);
		}

		chronometer
				.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
					@Override
					public void onChronometerTick(Chronometer ch) {
						startTime++;
						ch.setText(FormatTime(startTime));
						// Polls on every twentieth second (20, 40, ...) with
						// {"Cmd":"04","Openter":{"Z_ID":<self stake id>}}.
						if ((startTime % 20) == 0) {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("Cmd", "04");
								JSONObject jsonObject2 = new JSONObject();
								jsonObject2.put("Z_ID", Constants.self_stakeid);
								jsonObject.put("Openter", jsonObject2);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mConnection.sendTextMessage(jsonObject.toString());
						}
					}
				});

		// set Logout button
		bt_logout = (Button) view.findViewById(R.id.bt_logout);
		bt_logout.setEnabled(false);
		// Only the positive button sends stop command 02; the timer, blinking and button stay as
		// they are until the server answers with 03.
		bt_logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog(getActivity())
						.builder()
						.setMsg("正在充电中，确定停止充电？")
						.setPositiveButton("确定",
								new View.OnClickListener() {
									public void onClick(View v) {
										JSONObject jsonObject = new JSONObject();
										try {
											jsonObject.put("Cmd", "02");
											JSONObject jsonObject2 = new JSONObject();
											jsonObject2.put("Z_ID",
													Constants.self_stakeid);
											jsonObject.put("Openter",
													jsonObject2);
										} catch (JSONException e) {
											e.printStackTrace();
										}

										// 停止充电
										mConnection.sendTextMessage(jsonObject
												.toString());
									}
								})
						.setNegativeButton("取消", new View.OnClickListener() {
							// Cancelling only closes the dialog; nothing is sent.
							@Override
							public void onClick(View v) {
							}
						}).show();

			}
		});
		return view;
	}

	/**
	 * Fades from opaque to clear over 500 ms and back, forever, so tv_state blinks about once a
	 * second until clearAnimation is called.
	 */
	private void initAnimation() {
		alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(500);
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);

	}

	/**
	 * Returns the readings to zeros once the end-of-charge dialog is confirmed; the timer text is
	 * left as it is.
	 */
	private void resetData() {
		tv_consumption_amount.setText("00.00");
		tv_electric.setText("00.00");
		tv_residual_amount.setText("00.00");
		tv_temperature.setText("00.00");
		tv_voltage.setText("00.00");
	}

	private void start() {

		// The query appends the main stake id, self stake id, user id, token and a literal 2,
		// joined by '&'.
		final String wsuri = Constants.CHARGE_WS_URL
				+ Constants.main_stakeid + "&" + Constants.self_stakeid + "&"
				+ Constants.USERMID + "&" + Constants.USERTOKEN + "&2";
		try {
			mConnection.connect(wsuri, new WebSocketConnectionHandler() {
				@Override
				public void onOpen() {
					showToast("已建立链接");
				}

				@Override
				public void onTextMessage(String payload) {

					Log.e("webSocket-----------------------", payload);
					try {
						JSONObject jsonObject = null;
						// A payload containing "success_" is cut to the text from index 9 up to
						// two characters before its end, which assumes the marker starts the
						// payload.
						if (payload.contains("success_")) {
							payload = payload.substring(9,
									payload.length() - 2);
						}
						JSONObject jObject = null;
						// "Cmd" is checked first, so a payload holding both keys is handled as a
						// command and at most one of the two objects is set.
						if (payload.contains("Cmd")) {
							jsonObject = new JSONObject(payload);
						} else if (payload.contains("Code")) {
							jObject = new JSONObject(payload);
						}
						if (jObject != null) {
							// 连接基座
							if (jObject.get("Code").equals("0000")) {
								showToast(jObject.getString("Msg"));
								// The connect-success message means a new session, so command 01
								// is sent with fixed fee fields; any other message is treated as a
								// running session and is answered with query 04.
								if (jObject.getString("Msg")
										.equals("连接设备成功")) {

									// 已成功连接基座 开始充电 指令01
									JSONObject object1 = new JSONObject();
									try {
										object1.put("Cmd", "01");
										JSONObject jsonObject2 = new JSONObject();
										jsonObject2.put("Z_ID",
												Constants.self_stakeid);
										jsonObject2.put("TotalFree", "0020");// 总金额
										jsonObject2.put("BatteryFree", "0003");// 电池费用
										jsonObject2.put("Z_Service_free",
												"0000");// 服务费
										jsonObject2.put("Z_Other_free", "0000");// 其他费用
										object1.put("Openter", jsonObject2);
									} catch (JSONException e) {
										e.printStackTrace();
									}

									// 开始充电指令发送
									mConnection.sendTextMessage(object1
											.toString());
								} else {
									JSONObject jObject2 = new JSONObject();
									try {
										jObject2.put("Cmd", "04");
										JSONObject jsonObject3 = new JSONObject();
										jsonObject3.put("Z_ID",
												Constants.self_stakeid);
										jObject2.put("Openter", jsonObject3);
									} catch (JSONException e) {
										e.printStackTrace();
									}

									isAgain = true;
									mConnection.sendTextMessage(jObject2
											.toString());
								}

							} else if (jObject.get("Code").equals("0001")) {
								showToast(jObject.getString("Msg"));
								// 禁用logout button
								chronometer.stop();
								tv_state.clearAnimation();
								bt_logout.setEnabled(false);
							} else if (jObject.get("Code").equals("0003")) {
								showToast(jObject.getString("Msg"));
							}
						}

						if (jsonObject != null) {
							// Command 11 acknowledges the start, so only then is the stop button
							// enabled.
							if (jsonObject.get("Cmd").equals("11")) {

								// 启动charge time计时器
								chronometer.start();
								// 启动充电中的闪烁状态
								tv_state.startAnimation(alphaAnimation);

								// 开启disconnect button
								bt_logout.setEnabled(true);
							} else if (jsonObject.get("Cmd").equals("03")) {// 停止充电
								tv_consumption_amount.setText(jsonObject
										.getString("Z_Free"));
								tv_residual_amount.setText(jsonObject
										.getString("Z_Other_free"));
								// 关闭charge time计时器
								chronometer.stop();
								// 停止充电中的闪烁状态
								tv_state.clearAnimation();
								// 禁用disconnect button
								bt_logout.setEnabled(false);
								// Setting reconnectCount to 5 makes the coming onClose show the
								// end dialog instead of retrying, and personalState 0 stops the
								// next view from resuming.
								Constants.personalState = 0;
								reconnectCount = 5;
							} else if (jsonObject.get("Cmd").equals("14")) {// 充电时收到的返回信息
								if (isAgain) {
									chronometer.start();

									tv_state.startAnimation(alphaAnimation);

									bt_logout.setEnabled(true);

									// A resumed session continues from the server's seconds, e.g.
									// "125" shows 00:02:06 on the next tick.
									startTime = Integer.valueOf(jsonObject
											.getString("Z_Battery_Time"));
								}
								tv_electric.setText(jsonObject
										.getString("Z_Current"));
								tv_voltage.setText(jsonObject
										.getString("Z_Voltage"));
								tv_temperature.setText(jsonObject
										.getString("Z_Temperature"));
							}
						}
					} catch (JSONException e) {
						// A message that fails to parse is only logged; the screen is not changed.
						Log.d(TAG, e.toString());
					}

				}

				@Override
				public void onClose(int code, String reason) {
					// 断开后最多重连4次，之后提示网络异常；充电已结束(reconnectCount为5)时弹框提示；
					// 页面已销毁(onDestroy断开)时不再处理
					if (!mConnection.isConnected() && getActivity() != null) {
						// Counts 0 through 3 each schedule a retry 10 s later, giving four
						// retries; at 4 the user is told the network failed and the socket is
						// disconnected.
						if (reconnectCount <= 3) {
							showToast("正在重新连接");
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									// The fragment may have been destroyed during the 10 s wait,
									// so the activity is checked again before reconnecting.
									if (getActivity() != null) {
										start();
									}
								}
							}, 10000);
							reconnectCount++;
						} else if (reconnectCount == 4) {
							showToast("网络异常，请检查网络连接");
							mConnection.disconnect();
						} else {
							new AlertDialog(getActivity())
									.builder()
									.setMsg(
											"本次充电结束，消费"
											+ tv_consumption_amount.getText())
									.setPositiveButton("确定",
											new View.OnClickListener() {
												public void onClick(View v) {
													resetData();

												}
											}).show();

						}
					}
				}
			});
		} catch (WebSocketException e) {
			// A failed connect attempt is only logged; no retry is scheduled from here.
			Log.d(TAG, e.toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The socket closes with the screen; a later screen connects anew.
		mConnection.disconnect();
	}

	/**
	 * Formats seconds as zero-padded hh:mm:ss, e.g. 3725 gives 01:02:05; from 100 hours on, the
	 * hour field simply grows longer.
	 */
	public String FormatTime(int startTime) {
		String hh, mm, ss;
		if ((startTime / 3600) > 9) {
			hh = "" + (startTime / 3600);
		} else {
			hh = "0" + (startTime / 3600);
		}

		if (((startTime % 3600) / 60) > 9) {
			mm = "" + ((startTime % 3600) / 60);
		} else {
			mm = "0" + ((startTime % 3600) / 60);
		}

		if (((startTime % 3600) % 60) > 9) {
			ss = "" + ((startTime % 3600) % 60);
		} else {
			ss = "0" + ((startTime % 3600) % 60);
		}

		return hh + ":" + mm + ":" + ss;
	}

	/**
	 * Static, so the count outlives a single fragment and is shared by all instances; onCreateView
	 * resets it to 0 for a new session, and command 03 sets it to 5.
	 */
	public static int reconnectCount = 0;

}
