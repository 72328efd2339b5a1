/*
 * Base activity that gives its subclasses a shared loading dialog, message dialogs, preference
 * helpers, session restore and small text and toast utilities. The loading dialog lives in
 * mProDialog: the showProgressDialog overloads create it lazily and closeProgressDialog dismisses
 * and clears it, and handleStateMessage calls that close after the superclass handles each state
 * message. initSystemParams reads the default preferences file and passes the stored session
 * through initToken and initOtherConstants into static Constants fields. When this activity is
 * hosted in a parent activity, dialogs use the parent as their context.
 */
package org.welvelio.chargingpile.framework.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.framework.logic.BaseLogicBuilder;
import org.welvelio.chargingpile.logic.LogicBuilder;
import org.welvelio.chargingpile.utils.Util;
import org.welvelio.chargingpile.widget.BasicDialog;

/**
 * 继承基础activity
 */

public abstract  class BasisActivity extends LauncheActivity {
	/**
	 * Preferences file used by every overload that takes no preName argument.
	 */
	public static final String SHAREPRE_NAME = "filecloudreader";
	/**
	 * The one loading dialog shared by the showProgressDialog overloads and closeProgressDialog;
	 * null means no dialog is open.
	 */
	Dialog mProDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected BaseLogicBuilder createLogicBuilder(Context context) {
		return LogicBuilder.getInstance(context);
	}

	@Override
	protected void initLogics() {
	}

	@Override
	protected void initSystem(Context context) {
	}
	/**加载对话框
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		// Inflates the loading layout, starts the load animation on its image, sets the message
		// and wraps the view in a styled dialog whose content is fixed at 250 by 110 dp, converted
		// by Util.dp2Px.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画  
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(  
		context, R.anim.load_animation);  
		// 使用ImageView显示动画  
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);  
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		// Taps outside the dialog do not close it; only the back key cancels it.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				Util.dp2Px(context, 250),Util.dp2Px(context, 110)));// 设置布局
		return loadingDialog;

	}
	/**
	 * If a dialog already exists it is reused as it is, so the message given here only shows when
	 * a new dialog is built after a close.
	 */
	public void showProgressDialog(final String message) {
		if (mProDialog == null) {
			if (getParent() != null) {
				mProDialog = createLoadingDialog(getParent(),message);
			} else {
				mProDialog = createLoadingDialog(this,message);
			}
		}
		showProgressDialog(mProDialog);
	}

	/**
	 * Same as the message overload, but builds the dialog with a fixed default loading text.
	 */
	public void showProgressDialog() {
		if (mProDialog == null) {
			if (getParent() != null) {
				mProDialog = createLoadingDialog(getParent(),"正在加载");
			} else {
				mProDialog = createLoadingDialog(this,"正在加载");
			}
		}
		showProgressDialog(mProDialog);
	}

	/**
	 * Shows the given dialog without storing it, so closeProgressDialog only closes it when it is
	 * mProDialog.
	 */
	public void showProgressDialog(Dialog proDialog) {
		proDialog.show();
	}

	/**
	 * Resolves the string resource and forwards it to the String overload, so the reuse rule
	 * applies here too.
	 */
	public void showProgressDialog(final int msgResId) {
		showProgressDialog(getResources().getString(msgResId));
	}

	/**
	 * Does nothing when no dialog is open; otherwise the dialog is dismissed and the field
	 * cleared, so the next show builds a fresh dialog with its own message.
	 */
	public void closeProgressDialog() {
		if (mProDialog != null) {
			mProDialog.dismiss();
			mProDialog = null;
		}
	}
	/**
	 * 显示对话框
	 * @param titleResId 标题
	 * @param messageText 内容
	 * @param leftButtonTextResId
	 * @param leftClickListener
	 * @param rightButtonTextResId
	 * @param rightClickListener
	 */
	public BasicDialog showMessageDialog(int titleResId, String messageText,
			final int leftButtonTextResId, final DialogInterface.OnClickListener leftClickListener,
			final int rightButtonTextResId, final DialogInterface.OnClickListener rightClickListener) {
		// The title comes from titleResId and the body from messageText. The left button is the
		// positive one and the right button the negative one.
		BasicDialog dialog = getBuilder()
		.setTitle(titleResId)
		.setMessageStr(messageText)
		.setPositiveButton(leftButtonTextResId, leftClickListener)
		.setNegativeButton(rightButtonTextResId,rightClickListener)
		.create(getParantView());
		// The dialog is already visible when it is returned, and the caller can keep it to dismiss
		// it later.
		dialog.show();
		return dialog;
	}
	/**
	 * Picks the parent activity as the builder's context when there is one, the same choice the
	 * loading dialog makes.
	 */
	protected BasicDialog.Builder getBuilder(){
		BasicDialog.Builder builder = null;
		if(getParent() != null){
			builder = new BasicDialog.Builder(getParent());
		}
		else{
			builder = new BasicDialog.Builder(this);
		}
		return builder;
	}
	/**
	 * Subclasses supply the view group passed to BasicDialog.Builder.create for every message
	 * dialog.
	 */
	protected abstract ViewGroup getParantView();

	/**
	 * Returns null when the key is missing from the default file; mode 0 is Context.MODE_PRIVATE.
	 */
	public String getSharePreferenceString(String key){
		      SharedPreferences settings = getSharedPreferences(SHAREPRE_NAME, 0); 
		      String setting = settings.getString(key,null);
		      return setting;
	}
	/**
	 * Returns false when the key is missing.
	 */
	public boolean getSharePreferenceBoolean(String key){
	      SharedPreferences settings = getSharedPreferences(SHAREPRE_NAME, 0); 
	      boolean setting = settings.getBoolean(key, false);
	      return setting;
	 }
	/**
	 * commit writes synchronously, and its boolean result is ignored here.
	 */
	@Override
	public void putSharePreference(String key,String value){
	      SharedPreferences settings = getSharedPreferences(SHAREPRE_NAME, 0); 
	      SharedPreferences.Editor localEditor = settings.edit();
	      localEditor.putString(key, value);
	      localEditor.commit();
	}
	public void putSharePreference(String key,boolean value){
	      SharedPreferences settings = getSharedPreferences(SHAREPRE_NAME, 0); 
	      SharedPreferences.Editor localEditor = settings.edit();
	      localEditor.putBoolean(key, value);
	      localEditor.commit();
	}
	/**
	 * These overloads work like the ones above but on a caller-named file, with the same defaults:
	 * null for strings and false for booleans.
	 */
	public String getSharePreferenceString(String preName,String key){
	      SharedPreferences settings = getSharedPreferences(preName, 0); 
	      String setting = settings.getString(key,null);
	      return setting;
	}
	public boolean getSharePreferenceBoolean(String preName,String key){
	      SharedPreferences settings = getSharedPreferences(preName, 0); 
	      boolean setting = settings.getBoolean(key, false);
	      return setting;
	 }
	public void putSharePreference(String preName,String key,String value){
	      SharedPreferences settings = getSharedPreferences(preName, 0); 
	      SharedPreferences.Editor localEditor = settings.edit();
	      localEditor.putString(key, value);
	      localEditor.commit();
	}
	public void putSharePreference(String preName,String key,boolean value){
	      SharedPreferences settings = getSharedPreferences(preName, 0); 
	      SharedPreferences.Editor localEditor = settings.edit();
	      localEditor.putBoolean(key, value);
	      localEditor.commit();
	}
	/**
	 * Stores the token and rebuilds the token URL as MOBILE_SERVERS_URL plus TOKEN_PARAMS plus the
	 * token. With an empty token, the URL ends right after TOKEN_PARAMS.
	 */
	public void initToken(String token) {
		Constants.token = token;
		
		Constants.MOBILE_SERVERS_URL_TOKEN = Constants.MOBILE_SERVERS_URL
				+ Constants.TOKEN_PARAMS + Constants.token;
	}
	/**
	 * Writes the user name and id to static fields, so every reader of Constants sees the same
	 * values.
	 */
	public void initOtherConstants(String username,String userid) {
		Constants.USERNAME = username;
		Constants.USERID = userid;
	}
	/**
	 * The stored token, user name and id are copied into Constants only when is_logined is true;
	 * otherwise all three are reset to empty strings.
	 */
	public void initSystemParams(){
		String _token, _userName, _password, _userId;
		Boolean autoLogin, hasLogin;
		_token = this.getSharePreferenceString("token");
		_userName = this.getSharePreferenceString("username");
		_password = this.getSharePreferenceString("password");
		_userId = this.getSharePreferenceString("userid");
		autoLogin = Boolean.valueOf(this.getSharePreferenceBoolean("is_remeber_account"));
		hasLogin = this.getSharePreferenceBoolean("is_logined");
		// Missing values become empty strings, so initToken and initOtherConstants never receive
		// null.
		if (_token == null || "".equals(_token)) {
			_token = "";
		}
		if (_userName == null || "".equals(_userName)) {
			_userName = "";
		}
		if (_password == null || "".equals(_password)) {
			_password = "";
		}
		if (_userId == null || "".equals(_userId)) {
			_userId = "";
		}
		if (hasLogin) {
			this.initToken(_token);
			this.initOtherConstants(_userName, _userId);
		} else {
			this.initToken("");
			this.initOtherConstants("", "");
		}
	}
	//提示消息
	public void showToast(String content){
		// Uses the application context rather than this activity for the toast.
		Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
	}
	//是否为空
	public boolean isNoLen(EditText... e){
		// Returns true as soon as any field is empty or holds only whitespace; with no arguments
		// the loop never runs and the result is false.
		boolean b = false;
		for (EditText t : e) {
			if(t.getText().toString().trim().length() <= 0){
				b = true;
				return b;
			}
		}
		return b;
	}
	//获取控件文本信息
	public String getContentText(int id){
		// Throws ClassCastException if the id names a view that is not an EditText.
		EditText t = (EditText) findViewById(id);
		return t.getText().toString().trim();
	}
	//获取控件文本信息
	public String getContentText(EditText e){
		return e.getText().toString().trim();
	}
	/**
	 * Closes any open loading dialog once the superclass has handled the message, so a result
	 * message ends the dialog shown before its request.
	 */
	@Override
	protected void handleStateMessage(Message message){
		super.handleStateMessage(message);
		closeProgressDialog();
	}
}
