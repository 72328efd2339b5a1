/*
 * Shows the user's profile, with the middle of the phone number masked and the binding state of
 * WeChat, QQ and Weibo. Every reply from userLogic.getUserInfo goes through showInfo into info,
 * which the phone and binding taps need before they act. The profile is fetched on start and again
 * after a phone change, a bind or an unbind. WeChat binding first asks the SDK for authorisation,
 * then binds the unionid that arrives as a state message. Each confirmed change sets RESULT_OK for
 * the calling screen.
 */
package org.welvelio.chargingpile.ui.personInfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.ImageInfo;
import org.welvelio.chargingpile.javabean.UserInfo;
import org.welvelio.chargingpile.logic.pay.IPayLogic;
import org.welvelio.chargingpile.ui.LoginModel.ChangePhoneActivity;
import org.welvelio.chargingpile.ui.LoginModel.UpdatePasswordActivity;
import org.welvelio.chargingpile.ui.other.IOtherLogic;
import org.welvelio.chargingpile.ui.user.IUserLogic;
import org.welvelio.chargingpile.utils.FileUtils;

/**
 * 个人信息：显示用户资料，更换手机、修改密码、上传头像，绑定/解绑第三方账号。
 * 头像先经uploadimg上传(标记"1")，成功后再以图片地址调用upFace设为头像。
 */
public class PersonInfoActivity extends ActionBarActivity {
	/**
	 * Request codes that tell the avatar picker's result apart from the phone-change screen's
	 * result in onActivityResult.
	 */
	private static final int FILE_SELECT_CODE = 1002;
	private static final int CHANGE_PHONE_CODE = 1003;
	/** upImg的标记，用来认出自己的头像上传 */
	private static final String FACE_FLAG = "1";

	private RelativeLayout Rel_updataFace, Rel_tel, Rel_psw, Rel_wechat, Rel_qq, Rel_sina;
	private ImageView iv_logo;
	private TextView tv_person_name, tv_person_mobile, tv_person_wx, tv_person_qq, tv_person_wb;

	IUserLogic userLogic;
	IOtherLogic otherLogic;
	/** 只为收到微信授权的结果(342097923) */
	IPayLogic payLogic;

	/**
	 * Last profile received; it is null until the first getUserInfo reply, and while it is null
	 * the phone and binding taps do nothing.
	 */
	UserInfo info;
	/** 所选图片的宽高，随头像地址一起提交 */
	private String faceW, faceH;
	/**
	 * Full avatar address from the upload reply, kept until upFace confirms so it can then be
	 * saved and shown.
	 */
	private String faceUrl;

	private DisplayImageOptions options;

	@Override
	protected View addMainView(ViewGroup content) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_personinfo, content, false);
		setActionBarTitle(getResources().getString(R.string.PersonInfoActivity));
		return view;
	}

	@Override
	protected void initLogics() {
		super.initLogics();
		userLogic = (IUserLogic) getLogicByInterfaceClass(IUserLogic.class);
		otherLogic = (IOtherLogic) getLogicByInterfaceClass(IOtherLogic.class);
		payLogic = (IPayLogic) getLogicByInterfaceClass(IPayLogic.class);
	}

	@Override
	protected void initViews() {
		super.initViews();
		Rel_updataFace = (RelativeLayout) findViewById(R.id.Rel_updataFace);
		Rel_tel = (RelativeLayout) findViewById(R.id.Rel_tel);
		Rel_psw = (RelativeLayout) findViewById(R.id.Rel_psw);
		Rel_wechat = (RelativeLayout) findViewById(R.id.Rel_wechat);
		Rel_qq = (RelativeLayout) findViewById(R.id.Rel_qq);
		Rel_sina = (RelativeLayout) findViewById(R.id.Rel_sina);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_person_name = (TextView) findViewById(R.id.tv_person_name);
		tv_person_mobile = (TextView) findViewById(R.id.tv_person_mobile);
		tv_person_wx = (TextView) findViewById(R.id.tv_person_wx);
		tv_person_qq = (TextView) findViewById(R.id.tv_person_qq);
		tv_person_wb = (TextView) findViewById(R.id.tv_person_wb);

		Rel_updataFace.setOnClickListener(this);
		Rel_tel.setOnClickListener(this);
		Rel_psw.setOnClickListener(this);
		Rel_wechat.setOnClickListener(this);
		Rel_qq.setOnClickListener(this);
		Rel_sina.setOnClickListener(this);

		// A null, empty or failing avatar address shows the default drawable. Memory and disk
		// caching are off, so each display loads the image anew.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.moren_face)
				.showImageOnFail(R.drawable.moren_face)
				.cacheInMemory(false).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// handleStateMessage closes this dialog when the profile, or any other state message,
		// arrives.
		showProgressDialog();
		userLogic.getUserInfo();
	}

	private void showInfo(UserInfo info) {
		this.info = info;
		tv_person_name.setText(info.getUsername());
		String mobile = info.getMobile();
		// Numbers of at least 11 characters keep the first three characters and everything from
		// the eighth on, so "12345678901" shows as "123****8901"; shorter or null numbers show as
		// not bound.
		tv_person_mobile.setText(mobile != null && mobile.length() >= 11
				? mobile.substring(0, 3) + "****" + mobile.substring(7) : "未绑定");
		tv_person_wx.setText(isBound(info.getWeixin()) ? "已绑定" : "未绑定");
		tv_person_qq.setText(isBound(info.getQq()) ? "已绑定" : "未绑定");
		tv_person_wb.setText(isBound(info.getWeibo()) ? "已绑定" : "未绑定");
		ImageLoader.getInstance().displayImage(fullUrl(info.getAvatar()), iv_logo, options);
	}

	private static boolean isBound(String account) {
		// An account counts as bound when it is non-null and non-empty.
		return account != null && account.length() > 0;
	}

	private static String fullUrl(String path) {
		// Null, empty and http-prefixed paths are returned unchanged; a relative path such as
		// "upload/a.jpg" gets the server base prefixed.
		if (path == null || path.length() == 0 || path.startsWith("http")) {
			return path;
		}
		return Constants.MOBILE_SERVERS_URL + path;
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeProgressDialog();
		switch (msg.what) {
		case 352321537:// 用户信息
			showInfo((UserInfo) msg.obj);
			break;
		case 352321538:
			showToast(msg.obj.toString());
			break;
		case 335544328:// 图片上传成功，设为头像
			ImageInfo image = (ImageInfo) msg.obj;
			// Only the upload tagged with the avatar flag goes on to upFace, together with the
			// size read when the file was picked.
			if (FACE_FLAG.equals(image.getFlag())) {
				faceUrl = fullUrl(image.getInfo());
				showProgressDialog("正在保存头像");
				otherLogic.upFace(faceUrl, faceH, faceW);
			}
			break;
		case 335544329:
			showToast(msg.obj.toString());
			break;
		case 335544330:// 头像已保存
			showToast(msg.obj.toString());
			// touxiang_path is written only after the server confirms the avatar, so a failed save
			// leaves the stored value unchanged.
			putSharePreference("touxiang_path", faceUrl);
			ImageLoader.getInstance().displayImage(faceUrl, iv_logo, options);
			setResult(RESULT_OK);
			break;
		case 335544331:
			showToast(msg.obj.toString());
			break;
		case 342097923:// 微信授权得到的unionid
			// Binding needs the mobile number from info, so an authorisation result that arrives
			// before the profile is dropped.
			if (info != null) {
				userLogic.RelateThirdAccount(msg.obj.toString(), "weixin", "", info.getMobile());
			}
			break;
		case 342097924:
			showToast(msg.obj.toString());
			break;
		case 352321549:// 绑定成功
		// Bind and unbind success both refresh the profile so the binding labels update, and both
		// mark the result as changed.
		case 352321551:// 解绑成功
			showToast(msg.obj.toString());
			setResult(RESULT_OK);
			userLogic.getUserInfo();
			break;
		case 352321550:
		case 352321552:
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
		case R.id.Rel_updataFace:
			pickImage();
			break;
		case R.id.Rel_tel:
			// ChangePhoneActivity receives the current profile, so the tap is ignored until the
			// profile has loaded.
			if (info != null) {
				Intent intent = new Intent(this, ChangePhoneActivity.class);
				intent.putExtra("info", info);
				startActivityForResult(intent, CHANGE_PHONE_CODE);
			}
			break;
		case R.id.Rel_psw:
			startActivity(new Intent(this, UpdatePasswordActivity.class));
			break;
		case R.id.Rel_wechat:
			if (info == null) {
				break;
			}
			// A bound WeChat account is unbound; an unbound one starts authorisation for binding.
			if (isBound(info.getWeixin())) {
				showProgressDialog();
				userLogic.AntiUnionAccount(info.getWeixin(), "weixin");
			} else {
				bindWeixin();
			}
			break;
		case R.id.Rel_qq:
			// While info is null the account passed is null and info is checked again inside, so
			// the tap does nothing.
			unbindOnly(info == null ? null : info.getQq(), "qq", "QQ");
			break;
		case R.id.Rel_sina:
			unbindOnly(info == null ? null : info.getWeibo(), "weibo", "微博");
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定要先经微信授权；授权结果(unionid)以342097923到达后再提交绑定。
	 */
	private void bindWeixin() {
		// The app id is registered before the request is sent; a false return from sendReq means
		// the request was not sent, and the user is told.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(this, Constants.APPWX_ID, true);
		wxApi.registerApp(Constants.APPWX_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat returns this state value with the authorisation response.
		req.state = "wechat_bind";
		if (!wxApi.sendReq(req)) {
			showToast("微信未登录，无法绑定");
		}
	}

	/** QQ与微博在本应用内只能解绑 */
	private void unbindOnly(String account, String type, String label) {
		if (isBound(account)) {
			showProgressDialog();
			userLogic.AntiUnionAccount(account, type);
		} else if (info != null) {
			showToast("暂不支持绑定" + label);
		}
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, "选择头像"), FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "手机没有图片选择功能", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a phone screen closed without RESULT_OK, changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case FILE_SELECT_CODE:
			String filePath = FileUtils.getImageAbsolutePath(this, data.getData());
			String fName = FileUtils.getFileName(filePath);
			String type = fName.indexOf(".") < 0 ? "null" : fName.substring(fName.lastIndexOf(".") + 1);
			if (type.equals("null")) {
				showToast("图片文件格式错误...");
				break;
			}
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// Decoding only the bounds reads the width and height without loading the pixels.
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, bounds);
			faceW = String.valueOf(bounds.outWidth);
			faceH = String.valueOf(bounds.outHeight);
			showProgressDialog("正在上传头像");
			// The reply arrives in handleStateMessage, which then saves the avatar through upFace.
			otherLogic.upImg(filePath, type, FACE_FLAG);
			break;
		case CHANGE_PHONE_CODE:
			// A completed phone change marks the result and reloads the profile to show the new
			// number.
			setResult(RESULT_OK);
			showProgressDialog();
			userLogic.getUserInfo();
			break;
		default:
			break;
		}
	}
}
