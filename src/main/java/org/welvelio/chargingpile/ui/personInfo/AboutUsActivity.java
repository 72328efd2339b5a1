/*
 * Shows the about screen and offers to call the number shown in tv_phone. Clicking that number
 * opens a confirm dialog. Its confirm button reads the text again, trims it and, if anything is
 * left, starts a direct call with a tel: Uri.
 */
package org.welvelio.chargingpile.ui.personInfo;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.widget.AlertDialog;

/**
 * @Description:关于我们
 */
public class AboutUsActivity extends ActionBarActivity {
	private RelativeLayout Rel_tianrun,Rel_kefuTel,Rel_weixin;
	private TextView tv_phone,tv_account;
	@Override
	protected View addMainView(ViewGroup root) {
		View view;
		LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		view=inflater.inflate(R.layout.activity_aboutus, root,false);
		setActionBarTitle(getResources().getString(R.string.AboutUsActivity));
		return view;
	}
	@Override
	protected void initViews() {
		super.initViews();
		Rel_tianrun=(RelativeLayout) findViewById(R.id.Rel_tianrun);
		Rel_kefuTel=(RelativeLayout) findViewById(R.id.Rel_kefuTel);
		Rel_weixin=(RelativeLayout) findViewById(R.id.Rel_weixin);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		// The activity itself is the listener, so clicks arrive in onClick below, which first
		// passes them to the base class.
		tv_phone.setOnClickListener(this);
		tv_account=(TextView) findViewById(R.id.tv_account);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_phone:
			new AlertDialog(this).builder().setMsg("是否呼叫客户电话？")
			.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number is read when confirm is pressed, not when the dialog was built,
					// so the label's current text is used.
					String phone_number=tv_phone.getText().toString().trim();
					if(phone_number!=null&&!phone_number.equals("")){
						// ACTION_CALL dials with no further step from the user and needs the
						// CALL_PHONE permission. An empty number skips it.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone_number));
						startActivity(intent);
					}
				}
			})
			.setNegativeButton("取消", new View.OnClickListener() {
				// Has no body, so cancel makes no call.
				@Override
				public void onClick(View v) {
					
				}
			})
			.show();
			break;
		default:
			break;
		}
	}
}
