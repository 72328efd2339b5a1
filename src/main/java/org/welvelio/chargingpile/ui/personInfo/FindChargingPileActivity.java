/*
 * Reports a found charging pile through mainLogic.findChargePile with its name, address, remarks
 * and at most one photo. The chosen photo is uploaded at once through otherLogic.upImg under a
 * fixed flag. uploading stays true until handleStateMessage gets a reply. While it is true, submit
 * refuses to send. A missing photo address is sent as an empty string.
 */
package org.welvelio.chargingpile.ui.personInfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.ImageInfo;
import org.welvelio.chargingpile.ui.main.IMainLogic;
import org.welvelio.chargingpile.ui.other.IOtherLogic;
import org.welvelio.chargingpile.utils.FileUtils;

/**
 * 找桩：上报一个发现的充电桩(名称、地址、说明、照片)。照片选好即上传，提交时带上图片地址。
 */
public class FindChargingPileActivity extends ActionBarActivity {
	/**
	 * Request code that onActivityResult matches to recognise the image picker's result.
	 */
	private static final int FILE_SELECT_CODE = 1004;
	/**
	 * Sent with each upload and compared on the reply, so an upload reply carrying any other flag
	 * is ignored.
	 */
	private static final String IMG_FLAG = "find";

	private EditText et_charge_name, et_address, et_remarks;
	private ImageView im_build_pic;

	IMainLogic mainLogic;
	IOtherLogic otherLogic;

	/** 已上传照片的地址；上传中为null且uploading为true */
	private String imgUrl;
	private boolean uploading;

	@Override
	protected View addMainView(ViewGroup content) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_findchargingpile, content, false);
		setActionBarTitle(getResources().getString(R.string.FindChargingPileActivity));
		return view;
	}

	@Override
	protected void initLogics() {
		super.initLogics();
		mainLogic = (IMainLogic) getLogicByInterfaceClass(IMainLogic.class);
		otherLogic = (IOtherLogic) getLogicByInterfaceClass(IOtherLogic.class);
	}

	@Override
	protected void initViews() {
		super.initViews();
		et_charge_name = (EditText) findViewById(R.id.et_charge_name);
		et_address = (EditText) findViewById(R.id.et_address);
		et_remarks = (EditText) findViewById(R.id.et_remarks);
		im_build_pic = (ImageView) findViewById(R.id.im_build_pic);
		im_build_pic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the photo view opens the picker; every click is also passed to the base class
		// first.
		if (v.getId() == R.id.im_build_pic) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				startActivityForResult(Intent.createChooser(intent, "选择图片"), FILE_SELECT_CODE);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "手机没有图片选择功能", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void submit(View view) {
		// Sending now would report an empty photo address while the upload is still running.
		if (uploading) {
			showToast("正在上传图片，请稍后");
		} else if (isNoLen(et_charge_name, et_address)) {
			showToast("请填写完整");
		} else {
			showProgressDialog("正在提交");
			// A null imgUrl means no photo was uploaded, and it is sent as an empty string.
			mainLogic.findChargePile(imgUrl == null ? "" : imgUrl, getContentText(et_address),
					getContentText(et_remarks), getContentText(et_charge_name));
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Closes the upload or submit dialog on every state message, including ones this screen
		// ignores.
		closeProgressDialog();
		switch (msg.what) {
		case 335544328:// 照片上传成功
			ImageInfo image = (ImageInfo) msg.obj;
			// A reply with another flag leaves uploading set, so submission stays blocked.
			if (IMG_FLAG.equals(image.getFlag())) {
				uploading = false;
				imgUrl = image.getInfo();
				ImageLoader.getInstance().displayImage(imgUrl.startsWith("http") ? imgUrl
						: Constants.MOBILE_SERVERS_URL + imgUrl, im_build_pic);
			}
			break;
		case 335544329:
			// Clears the pending state so the report can still go out without the photo, since
			// imgUrl was reset to null when the upload began.
			uploading = false;
			showToast(msg.obj.toString());
			break;
		case 411041815:// 提交成功
			showToast(msg.obj.toString());
			// Leaves the screen once the report has been accepted.
			finish();
			break;
		case 411041816:
			showToast(msg.obj.toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK) {
			String filePath = FileUtils.getImageAbsolutePath(this, data.getData());
			String fName = FileUtils.getFileName(filePath);
			// The extension follows the last dot, so "pile.png" gives "png"; a name without a dot
			// gives the marker "null", and the file is rejected.
			String type = fName.indexOf(".") < 0 ? "null" : fName.substring(fName.lastIndexOf(".") + 1);
			if (type.equals("null")) {
				showToast("图片文件格式错误...");
			} else {
				uploading = true;
				// Drops the old address so a failed re-upload does not submit the previous photo.
				imgUrl = null;
				showProgressDialog("正在上传图片");
				otherLogic.upImg(filePath, type, IMG_FLAG);
			}
		}
	}
}
