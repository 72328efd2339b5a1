/*
 * Settings screen: three rows open the help guide, problem feedback and about screens through
 * onClick, and cancel(View) sends a logout through userLogic.cancelUser. The logout reply arrives
 * in handleStateMessage. On success it clears the user id and token held in Constants and four
 * stored preference keys, then finishes the screen; on failure it only shows the message.
 * userLogic is set in initLogics and is used by cancel.
 */
package org.welvelio.chargingpile.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.ui.other.HelpGuideActivity;
import org.welvelio.chargingpile.ui.other.ProblemFeedbackActivity;
import org.welvelio.chargingpile.ui.user.IUserLogic;

public class SettingActivity extends ActionBarActivity {
	private RelativeLayout Rel_guide, Rel_problem, Rel_about,Rel_award;
	private Button bt_logout;

	IUserLogic userLogic;

	@Override
	protected View addMainView(ViewGroup content) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_setting, content, false);
		setActionBarTitle(this.getResources().getString(
				R.string.SettingActivity));
		return view;
	}

	@Override
	protected void initViews() {
		super.initViews();
		Rel_guide = (RelativeLayout) findViewById(R.id.Rel_guide);
		Rel_problem = (RelativeLayout) findViewById(R.id.Rel_problem);
		Rel_about = (RelativeLayout) findViewById(R.id.Rel_about);
		bt_logout = (Button) findViewById(R.id.bt_logout);

		// The activity itself is the click listener, so these rows are dispatched in onClick by
		// view id.
		Rel_guide.setOnClickListener(this);
		Rel_problem.setOnClickListener(this);
		Rel_about.setOnClickListener(this);
	}

	@Override
	protected void initLogics() {
		super.initLogics();
		userLogic = (IUserLogic) this.getLogicByInterfaceClass(IUserLogic.class);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		this.closeProgressDialog();
		switch (msg.what) {
		// 注销成功
			case 352321539: {
				showToast(msg.obj.toString());
				// Both the in-memory copies in Constants and the stored values are cleared before
				// the screen closes.
				Constants.USERMID = "";
				Constants.USERTOKEN = "";
				this.putSharePreference("token", null);
				this.putSharePreference("mid", null);
				this.putSharePreference("mobile", null);// 清除用户手机信息
				this.putSharePreference("money", null);// 清除用户余额信息
				finish();
			}

			break;
		// 注销失败
			case 352321540: {
				showToast(msg.obj.toString());
			}

			break;
		}

	}

	/**
	 * The View argument is not read; the progress dialog is closed in handleStateMessage whichever
	 * logout reply arrives.
	 */
	public void cancel(View v) {
		userLogic.cancelUser();
		this.showProgressDialog("正在注销");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		Intent intent;
		// Ids other than the three rows do nothing beyond the base onClick.
		switch (v.getId()) {
		case R.id.Rel_guide:
			 intent = new Intent(this, HelpGuideActivity.class);
			 startActivity(intent);
			break;
		case R.id.Rel_problem:
			intent = new Intent(this, ProblemFeedbackActivity.class);
			this.startActivity(intent);
			break;

		case R.id.Rel_about:
			intent = new Intent(this, AboutUsActivity.class);
			this.startActivity(intent);
			break;
		}
	}
}
