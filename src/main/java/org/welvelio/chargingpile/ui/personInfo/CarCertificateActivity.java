/*
 * Edits and submits a vehicle certification: the model, a number, an engine number, a licence
 * photo, and a plate split into a one-character region prefix and the rest. initViews asks
 * IMainLogic.CertifiedCar for saved data, which arrives as 411041813 and fills the form. A picked
 * photo is uploaded at once through IOtherLogic.upImg, and the text of tv_approve_img then tracks
 * that upload and gates the submit. The model comes back from CarTypeActivity under request code
 * carType, and the prefix is picked from a panel that three click methods show and hide.
 */
package org.welvelio.chargingpile.ui.personInfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.javabean.CarCertifiedInfo;
import org.welvelio.chargingpile.ui.main.IMainLogic;
import org.welvelio.chargingpile.ui.other.IOtherLogic;
import org.welvelio.chargingpile.utils.FileUtils;

/**
 * 车辆认证
 */
public class CarCertificateActivity extends ActionBarActivity{
	private EditText et_carNum;
	private RelativeLayout Rel_cartype,Rel_picture;
	private LinearLayout ll_select_addre;
	private Button bt_submit;
	
	IOtherLogic otherLogic;
	IMainLogic iMainLogic;
	TextView tv_approve_img,tv_approve_addr,tv_carType;//  tv_carType 车辆型号
	private EditText ed_carNum,engineNum;//ed_carNum 车辆许可证   engineNum 发动机号
	@Override
	protected View addMainView(ViewGroup root) {
		View view;
		LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		view=inflater.inflate(R.layout.activity_carcertificate, root,false);
		setActionBarTitle(getResources().getString(R.string.CarCertificateActivity));
		return view;
	}
	
	@Override
	protected void initLogics() {
		super.initLogics();
		otherLogic=(IOtherLogic) getLogicByInterfaceClass(IOtherLogic.class);
		iMainLogic=(IMainLogic) getLogicByInterfaceClass(IMainLogic.class);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		et_carNum=(EditText) findViewById(R.id.et_carNum);
		Rel_cartype=(RelativeLayout) this.findViewById(R.id.Rel_cartype);
		Rel_picture=(RelativeLayout) this.findViewById(R.id.Rel_picture);
		ll_select_addre=(LinearLayout) this.findViewById(R.id.ll_select_addre);
		tv_approve_img=(TextView) this.findViewById(R.id.tv_approve_img);
		tv_approve_addr=(TextView) this.findViewById(R.id.tv_approve_addr);
		tv_carType=(TextView) this.findViewById(R.id.tv_carType);
		ed_carNum=(EditText) this.findViewById(R.id.ed_carNum);
		engineNum=(EditText) this.findViewById(R.id.engineNum);
		bt_submit=(Button) this.findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		Rel_picture.setOnClickListener(this);
		Rel_cartype.setOnClickListener(this);
		//获取车辆认证信息
		iMainLogic.CertifiedCar();	
	}
	/**
	 * Request code for the photo chooser. It differs from carType so onActivityResult can tell the
	 * two results apart.
	 */
	private static final int FILE_SELECT_CODE = 1001;
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeProgressDialog();
		switch (msg.what) {
		case 335544328:
			//上传车辆认证图片成功
			img_url=msg.obj.toString();
			// Submit checks for "已选择"; without it the form counts as incomplete.
			tv_approve_img.setText("已选择");
			break;
		case 335544329:
			showToast(msg.obj.toString());
			// After a failed upload the label no longer reads "已选择", so submit is refused until
			// another photo uploads.
			tv_approve_img.setText("请重新提交");
			break;
		case 411041799:
			showToast(msg.obj.toString());
			break;
		case 411041813://获取车辆认证信息成功
			CarCertifiedInfo result = (CarCertifiedInfo) msg.obj;
			tv_carType.setText(result.getModel());//车辆型号
			ed_carNum.setText(result.getNumber());
			engineNum.setText(result.getOnset());
			// The saved mark is split, with its first character going to the prefix label and the
			// rest to the plate field, so "AB123" shows "A" and "B123". The mark must have at
			// least one character.
			et_carNum.setText(result.getMark().substring(1));
			tv_approve_addr.setText(result.getMark().substring(0,1));
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.Rel_cartype://车辆型号
			Intent intent =new Intent(this,CarTypeActivity.class);
			startActivityForResult(intent, carType);
			break;
		case R.id.Rel_picture:
			UpImage();
			break;
		case R.id.bt_submit://提交车辆认证
			// While the label reads "正在提交" an upload is still running and img_url is not yet set,
			// so submission stops here.
			if(tv_approve_img.getText().equals("正在提交")){
				showToast("正在提交行驶证照片，请稍后");
				return;
			}
			// Every text field must be non-empty and the photo must have uploaded; otherwise a
			// toast asks for the full form.
			if(!tv_carType.getText().toString().equals("")&&!tv_carType.getText().toString().equals("")&&!ed_carNum.getText().toString().equals("")&&
					!engineNum.getText().toString().equals("")&&!et_carNum.getText().toString().equals("")&&tv_approve_img.getText().equals("已选择")){//车辆型号不等于空并且许可证不等于空并且行驶证图片不等于空
				showProgressDialog("正在提交");
				// The plate is rebuilt by putting the prefix label before the number, the reverse
				// of the split done when saved data arrives. The second argument is always an
				// empty string.
				iMainLogic.approveCar(tv_carType.getText().toString(),"",ed_carNum.getText().toString(), engineNum.getText().toString(), img_url,tv_approve_addr.getText().toString()+
			et_carNum.getText().toString());
			}else{
				Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	private void UpImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
		intent.setType("image/*");  
		intent.addCategory(Intent.CATEGORY_OPENABLE);        
		//调用系统方法，参数1为常量自己定义（requestcode）
		try {
			startActivityForResult(Intent.createChooser(intent, "选择头像"), FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
			//如果手机里没有图片选择器，使用此Toast提示
			Toast.makeText(this, "手机没有图片选择功能", Toast.LENGTH_SHORT).show();
		}		
	}
	/**
	 * Shows the prefix panel; setProvince and goneView hide it again.
	 */
	public void updataAddre(View v){
		ll_select_addre.setVisibility(View.VISIBLE);
	}
	public void setProvince(View v){
		// The clicked view must be a Button, since its text becomes the prefix, and any other view
		// type fails the cast.
		tv_approve_addr.setText(((Button)v).getText());
		ll_select_addre.setVisibility(View.GONE);
	}
	public void goneView(View v){
		ll_select_addre.setVisibility(View.GONE);
	}
	public static final int carType = 1123; 
	/**
	 * Null until an upload succeeds; each later success replaces it.
	 */
	String img_url;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FILE_SELECT_CODE://选照片
			if (resultCode == RESULT_OK) {  
				Uri uri = data.getData();
				String filePath = FileUtils.getImageAbsolutePath(this, uri);
				String fName = FileUtils.getFileName(filePath);
				// Same extension rule as the avatar upload: the text after the last dot, with
				// "null" marking a name that has no dot.
				String type = fName.indexOf(".") < 0 ? "null" : fName
						.substring(fName.lastIndexOf(".") + 1);
				if (type.equals("null")) {
					showToast("图片文件格式错误...");
				} else {
					// Set before the call so that a submit pressed during the upload is blocked.
					tv_approve_img.setText("正在提交");
					otherLogic.upImg(filePath, type, "2");
				}
			}
			break;
		case carType://选择车辆型号
			if(resultCode ==RESULT_OK){
				// CarTypeActivity must return the model name in the "title" extra. A cancelled
				// pick leaves the label unchanged.
				tv_carType.setText(data.getStringExtra("title"));
			}
			break;
		default:
			break;
		}
	}
}
