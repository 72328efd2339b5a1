/*
 * Runs the password-change screen: it inflates activity_updatepassword, reads the current and new
 * password fields, and sends them through the IUserLogic fetched in initLogics. updata checks both
 * fields, then calls updataPwd and opens a progress dialog. handleStateMessage closes that dialog
 * on any message. One handled code toasts and finishes the screen; the other only toasts.
 */
package org.welvelio.chargingpile.ui.LoginModel;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.ui.user.IUserLogic;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends ActionBarActivity {

	private EditText ed_psword, ed_newPsword;
	private Button bt_updatepsw_sure;
	IUserLogic userLogic;

	@Override
	protected View addMainView(ViewGroup mainView) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_updatepassword, mainView,false);
		setActionBarTitle(getResources().getString(R.string.UpdatePasswordActivity));
		return view;
	}

	@Override
	protected void initViews() {
		super.initViews();
		ed_psword = (EditText) findViewById(R.id.ed_psword);
		ed_newPsword = (EditText) findViewById(R.id.ed_newPsword);
		bt_updatepsw_sure = (Button) findViewById(R.id.bt_updatepsw_sure);
	}


	@Override
	protected void initLogics() {
		super.initLogics();
		userLogic = (IUserLogic)getLogicByInterfaceClass(IUserLogic.class);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		// The dialog closes before the switch, so unmatched codes dismiss it as well.
		super.handleStateMessage(msg);
		closeProgressDialog();
		switch (msg.what){
			case 352321541:
				// The toast shows msg.obj's toString text, so the sender must put a non-null
				// object in obj.
				showToast(msg.obj.toString());
				// A success-style result closes the screen here; the other case leaves the user on
				// the form to retry.
				finish();
				break;
			case 352321542:
				showToast(msg.obj.toString());
				break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	public void updata(View view){
		// If isNoLen reports either field empty, no request is sent and no dialog opens.
		if (isNoLen(ed_psword,ed_newPsword)){
			showToast("输入数据不能为空");
		}else {
			// The old password goes first and the new one second, matching updataPwd's argument
			// order.
			userLogic.updataPwd(getContentText(ed_psword), getContentText(ed_newPsword));
			showProgressDialog("正在加载");
		}
	}
}
