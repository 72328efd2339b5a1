/*
 * Lets the user pick an image with the system content chooser and uploads it through
 * IOtherLogic.upImg with type "2". up() starts the chooser under FILE_SELECT_CODE, and
 * onActivityResult turns the returned Uri into a file path and an extension. handleStateMessage
 * shows the upload outcome text for codes 335544328 and 335544329. upproxy and getcity call the
 * main and other logic layers directly with fixed arguments.
 */
package org.welvelio.chargingpile.ui.other;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.ui.main.IMainLogic;
import org.welvelio.chargingpile.utils.FileUtils;

/**
 * @Description:更换头像
 */
public class UpImageActivity extends ActionBarActivity {
	IOtherLogic otherLogic;
	IMainLogic mainLogic;

	@Override
	protected View addMainView(ViewGroup root) {
		LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.activity_upimg, root, false);
		return v;
	}
	
	@Override
	protected void initLogics() {
		super.initLogics();
		otherLogic=(IOtherLogic) getLogicByInterfaceClass(IOtherLogic.class);
		mainLogic=(IMainLogic) getLogicByInterfaceClass(IMainLogic.class);
	}
	
	@Override
	protected void initViews() {
		super.initViews();

	}
	/**
	 * Takes a View so it fits the signature of a layout click handler; the View itself is not
	 * used.
	 */
	public void upproxy(View view){
		mainLogic.upProxy("demo", "000000000000", "0", "我是备注");
	}
	public void getcity(View view){
		otherLogic.getCitys(null);
	}
	public void up(View view) {
		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
		  intent.setType("image/*");  
		intent.addCategory(Intent.CATEGORY_OPENABLE);        
		//调用系统方法，参数1为常量自己定义（requestcode）
		try {
		    // The request code must match the case in onActivityResult, or the picked image is
		    // ignored.
		    startActivityForResult(Intent.createChooser(intent, "选择头像"), FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
		    //如果手机里没有图片选择器，使用此Toast提示
		    Toast.makeText(this, "手机没有图片选择功能", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Links up() to onActivityResult. Being static final, it can be used above its declaration.
	 */
	private static final int FILE_SELECT_CODE = 1000;

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeProgressDialog();
		switch (msg.what) {
		case 335544328:
			//上传头像成功
			showToast(msg.obj.toString());
			
			break;
		case 335544329:
			//上传头像失败
			showToast(msg.obj.toString());
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {  
		    case FILE_SELECT_CODE:  
		        // A cancelled pick leaves resultCode different from RESULT_OK, falls through to
		        // default and does nothing.
		        if (resultCode == RESULT_OK) {  
		        	Uri uri = data.getData();
					// FileUtils resolves the content Uri to a path on disk, and the file name and
					// then its extension are taken from that path.
					String filePath = FileUtils.getImageAbsolutePath(this, uri);
					String fName = FileUtils.getFileName(filePath);
					// The extension is everything after the last dot, so "a.b.jpg" gives "jpg".
					// With no dot, the string "null" marks a rejected name, which also rejects an
					// extension that is literally "null".
					String type = fName.indexOf(".") < 0 ? "null" : fName
							.substring(fName.lastIndexOf(".") + 1);
					if (type.equals("null")) {
						showToast("图片文件格式错误...");
					} else {
						// Passing the path rather than bytes selects the overload of upImg that
						// takes a String path.
						otherLogic.upImg(filePath, type, "2");
					}
					break;
		        }  
		    default:
		        break;
		}
	}
}
