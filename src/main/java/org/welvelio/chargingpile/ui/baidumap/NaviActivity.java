/*
 * Shows a text summary of a route's start point. addMainView inflates the layout and sets the
 * action bar title. initViews reads the BNRoutePlanNode passed as a serializable extra under
 * ChargeListFragment.ROUTE_PLAN_NODE, then writes either a no-route message or the start place and
 * its coordinates into tv_content.
 */
package org.welvelio.chargingpile.ui.baidumap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.ActionBarActivity;
import org.welvelio.chargingpile.ui.fragement.ChargeListFragment;

/**
 * 导航页：算路成功后打开，带着路线起点("routePlanNode")，显示从起点开始的导航提示。
 */
public class NaviActivity extends ActionBarActivity {
	private TextView tv_content;

	@Override
	protected View addMainView(ViewGroup content) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_navi, content, false);
		setActionBarTitle("导航");
		return view;
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_content = (TextView) findViewById(R.id.tv_content);
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(
				ChargeListFragment.ROUTE_PLAN_NODE);
		// Without the extra, a fixed message is shown and nothing else is read from the intent.
		if (node == null) {
			tv_content.setText("没有导航路线");
			return;
		}
		// The start node carries a description or a name; both may be empty for the location fix.
		String place = node.getDescription();
		if (place == null || place.length() == 0) {
			place = node.getName();
		}
		// The description wins over the name. When both are null or empty the fallback 我的位置 is
		// used, giving text such as "导航开始: 我的位置 (39.9, 116.4)".
		if (place == null || place.length() == 0) {
			place = "我的位置";
		}
		tv_content.setText("导航开始: " + place + " (" + node.getLatitude() + ", "
				+ node.getLongitude() + ")");
	}
}
