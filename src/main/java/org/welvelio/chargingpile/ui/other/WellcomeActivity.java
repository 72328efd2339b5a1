/*
 * Restores a saved login into Constants and moves on to TabActivity. onCreate reads token and mid
 * from the "filecloudreader" preferences and copies them only when both are present, so a
 * half-saved login leaves Constants as they were. The JPush calls are paired with onResume and
 * onPause.
 */
package org.welvelio.chargingpile.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.ui.main.TabActivity;

/**
 * 欢迎界面
 */
public class WellcomeActivity extends Activity {
	SharedPreferences sp;
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wellcome);
		sp = getSharedPreferences("filecloudreader", 0);
		String token = sp.getString("token", null);
		String mid = sp.getString("mid", null);
		if(token!=null&&mid!=null){
			Constants.USERMID=mid;
			Constants.USERTOKEN=token;
		}
		// TabActivity is started whether or not a login was found.
		Intent intent = new Intent(this, TabActivity.class);
		startActivity(intent);
	}
 	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}
 	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}
}
