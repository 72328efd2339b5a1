/*
 * Base class for the app's fragments. It caches the fragment manager in onCreate, and
 * replaceFragment then uses it to swap fragments. onCreateView calls the initLogic hook before the
 * default view creation. The class also forwards touch events to a fragment or activity found by
 * tag, and checks the network state through the connection receiver. The nested WebAppInterface
 * stores a string and passes it to a registered OnJsParse callback along with a type code.
 */
package org.welvelio.chargingpile.framework.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.welvelio.chargingpile.component.brocast.ConnectionChangedReceiver;

public abstract class BaseFragment extends Fragment {

	protected FragmentManager fragmentManager;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// replaceFragment and slipLeftMenuOnTouch depend on this field, so they work only after
		// onCreate has run.
		fragmentManager = getFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initLogic runs before the view is created. The default Fragment.onCreateView returns
		// null, so subclasses must build their own view.
		initLogic();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * @param container
	 *            容器的id
	 * @param fragment
	 *            替换当前的fragment.
	 * @param tag
	 *            找到当前的fragment。
	 */
	protected void replaceFragment(int container, Fragment fragment, String tag) {
		this.setMainCurrentFragment(tag);
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(container, fragment, tag);
		// Commits even after the activity has saved its state, instead of throwing
		// IllegalStateException. In that case the replacement can be lost if the state is
		// restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void setMainCurrentFragment(String tag) {

	}



	public void initLogic() {

	}

	public void showToast(String content) {
		Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();

	}

	
	
	

	protected void slipLeftMenuOnTouch(View view, MotionEvent event,
			String tag) {
		// The tag must match a fragment that is already added. For the two named tags that
		// fragment must implement OnTouchListener; for any other tag its activity must.
		Fragment frg = fragmentManager.findFragmentByTag(tag);
		OnTouchListener listener = null;
		if("InfoFragment".equals(tag) || "MessageCenterFragment".equals(tag)){
			listener = (OnTouchListener)frg;
		}else{
			listener = (OnTouchListener)frg.getActivity();
		}
		if (listener != null){
			listener.onTouch(view, event);
		}
			
	}
	
	@Override
	@JavascriptInterface
	public String toString() {
		// Returns the fixed string "app". Because of the JavascriptInterface mark, page script can
		// call it if this object is registered with a WebView.
		return "app";
	}

	
	public static class WebAppInterface {
		private Context mContext;
		public String json;
		OnJsParse onJsParse;

		/**
		 * Instantiate the interface and set the context
		 */
		public WebAppInterface(Context c) {
			mContext = c;
		}

		public void setOnJsParse(OnJsParse onJsParse) {
			this.onJsParse = onJsParse;
		}

		/**
		 * Store the data and pass it on as type 1
		 */
		public void showToast(String data) {
			json = data;
			onJsParse.jsParse(1, data);
		}

		/**
		 * Store the data and pass it on as type 2
		 */
		public void showToast2(String data) {
			json = data;
			onJsParse.jsParse(2, data);
		}
	}

	public interface OnJsParse {
		public void jsParse(int jstype, String json);
	}

	
	
	/**
	 * 判断网络
	 */
	protected int checkNet() {
		return ConnectionChangedReceiver.checkNet(getActivity());
	}

}
