/*
 * Collects the details of a charging station to build, plus photos for up to four slots, and sends
 * them through mainLogic.newCharge. A tap on a slot stores its index in picking and opens a
 * picker. onActivityResult starts the upload and raises the pending count. handleStateMessage
 * lowers the count, stores the returned address and shows the photo. submit refuses to send while
 * any upload is pending, and it joins the addresses of the filled slots with commas.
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
import android.widget.RadioGroup;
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
 * 建桩：填写充电站信息并附最多四张照片后申请建桩(building)。
 * 每张照片选好即上传，上传标记是照片的序号，回复按序号填回对应位置。
 */
public class BuildChargingPileActivity extends ActionBarActivity {
	/**
	 * Request code that onActivityResult matches to recognise the image picker's result.
	 */
	private static final int FILE_SELECT_CODE = 1005;

	private EditText et_charge_name, et_owner_name, et_contact_phone, et_address, et_zl_num, et_jl_num,
			et_remarks;
	private RadioGroup rg_mode, rg_charge;
	/**
	 * Slots in screen order; a slot's index is also its position in imgUrls and its upload flag,
	 * so both arrays must stay the same length.
	 */
	private ImageView[] pics = new ImageView[4];
	/** 各位置已上传照片的地址 */
	private String[] imgUrls = new String[4];
	/** 正在上传的照片数 */
	private int uploading;
	/** 当前在为哪个位置选照片 */
	private int picking;

	IMainLogic mainLogic;
	IOtherLogic otherLogic;

	@Override
	protected View addMainView(ViewGroup content) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_buildchargingpile, content, false);
		setActionBarTitle(getResources().getString(R.string.BuildChargingPileActivity));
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
		et_owner_name = (EditText) findViewById(R.id.et_owner_name);
		et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		et_zl_num = (EditText) findViewById(R.id.et_zl_num);
		et_jl_num = (EditText) findViewById(R.id.et_jl_num);
		et_remarks = (EditText) findViewById(R.id.et_remarks);
		rg_mode = (RadioGroup) findViewById(R.id.rg_mode);
		rg_charge = (RadioGroup) findViewById(R.id.rg_charge);
		pics[0] = (ImageView) findViewById(R.id.im_build_pic);
		pics[1] = (ImageView) findViewById(R.id.im_build_pic2);
		pics[2] = (ImageView) findViewById(R.id.im_build_pic3);
		pics[3] = (ImageView) findViewById(R.id.im_build_pic4);
		for (ImageView pic : pics) {
			pic.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The picker result arrives later in onActivityResult and carries no slot index, so
		// picking records which slot was tapped.
		for (int i = 0; i < pics.length; i++) {
			if (v == pics[i]) {
				picking = i;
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
	}

	public void submit(View view) {
		// A pending upload would leave its slot out of the images list, so submission waits until
		// every reply has arrived.
		if (uploading > 0) {
			showToast("正在上传图片，请稍后");
			return;
		}
		// Remarks are optional and so are left out of the required-field check.
		if (isNoLen(et_charge_name, et_owner_name, et_contact_phone, et_address, et_zl_num, et_jl_num)) {
			showToast("请填写完整");
			return;
		}
		// Empty slots are skipped and commas go only between entries: slots 0 and 2 filled with a
		// and c give "a,c", and no photos give an empty string.
		StringBuilder images = new StringBuilder();
		for (String url : imgUrls) {
			if (url != null) {
				images.append(images.length() > 0 ? "," : "").append(url);
			}
		}
		// dispark: 1 对外开放, 0 不开放; toll: 1 收费, 0 免费
		String dispark = rg_mode.getCheckedRadioButtonId() == R.id.rbtn_open ? "1" : "0";
		String toll = rg_charge.getCheckedRadioButtonId() == R.id.rbtn_charge ? "1" : "0";
		// handleStateMessage closes this dialog when any state message arrives.
		showProgressDialog("正在提交");
		mainLogic.newCharge(getContentText(et_owner_name), getContentText(et_contact_phone),
				getContentText(et_address), getContentText(et_charge_name),
				Integer.parseInt(getContentText(et_zl_num)), Integer.parseInt(getContentText(et_jl_num)),
				dispark, toll, getContentText(et_remarks), images.toString());
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeProgressDialog();
		switch (msg.what) {
		// Flag "2" matches i == 2, so the address goes to imgUrls[2] and the image to pics[2]; a
		// reply with any flag other than "0" to "3" changes nothing.
		case 335544328:// 照片上传成功
			ImageInfo image = (ImageInfo) msg.obj;
			for (int i = 0; i < pics.length; i++) {
				if (String.valueOf(i).equals(image.getFlag())) {
					uploading--;
					imgUrls[i] = image.getInfo();
					// Relative addresses get the server base prefixed; addresses starting with
					// http are used as returned.
					ImageLoader.getInstance().displayImage(imgUrls[i].startsWith("http") ? imgUrls[i]
							: Constants.MOBILE_SERVERS_URL + imgUrls[i], pics[i]);
				}
			}
			break;
		// Only the pending count is lowered, because the failure does not say which slot it
		// belongs to; that slot keeps the null set when its upload began.
		case 335544329:
			uploading--;
			showToast(msg.obj.toString());
			break;
		case 411041797:// 申请成功
			showToast(msg.obj.toString());
			// Closes the form once the request has been accepted.
			finish();
			break;
		case 411041798:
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
			// The extension is what follows the last dot, so "a.b.jpg" gives "jpg"; a name without
			// a dot yields the marker "null", and nothing is uploaded.
			String type = fName.indexOf(".") < 0 ? "null" : fName.substring(fName.lastIndexOf(".") + 1);
			if (type.equals("null")) {
				showToast("图片文件格式错误...");
			} else {
				uploading++;
				// Clears the slot's old address so a replaced photo is not submitted if its new
				// upload fails.
				imgUrls[picking] = null;
				otherLogic.upImg(filePath, type, String.valueOf(picking));
			}
		}
	}
}
