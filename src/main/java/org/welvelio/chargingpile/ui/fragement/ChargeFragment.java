/*
 * Shows a prompt page that starts the QR capture screen when tapped. onCreateView inflates the
 * layout and registers the fragment itself as the click handler of the whole root view. onClick
 * launches CaptureActivity through the hosting activity, using request code TabActivity.SAOYISAO.
 */
package org.welvelio.chargingpile.ui.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.activity.CaptureActivity;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.BaseFragment;
import org.welvelio.chargingpile.ui.main.TabActivity;

/**
 * 充电：选中此标签时TabActivity已打开扫码；本页只提示扫码，点一下再次扫码。
 * 扫码结果交给TabActivity(请求码SAOYISAO)，由它打开电桩详情。
 */
public class ChargeFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_charge, container, false);
		// The listener sits on the root view, so a tap anywhere on the page starts a new scan.
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Started from the activity so that TabActivity.onActivityResult gets the plain code.
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		getActivity().startActivityForResult(intent, TabActivity.SAOYISAO);
	}
}
