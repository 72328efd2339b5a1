/*
 * Tab screen built on the action bar activity. Subclasses supply the tab titles, one fragment
 * class per tab, and an optional custom header view. initViews runs the parent setup, which
 * inflates the tabhost layout through addMainView, then builds one tab per title. Each tab uses
 * its title as its id, so switching tabs sets the action bar title. The "goto" intent extra
 * chooses which tab is selected first.
 */
package org.welvelio.chargingpile.framework.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.widget.FragmentTabHost;

public abstract class BaseTabActivity extends ActionBarActivity {

	/**
	 * Must return the same number of entries as setFragments, and at least one, because initViews
	 * reads texts[0].
	 */
	protected abstract String[] setTitles();

	protected abstract Class<? extends BaseFragment>[] setFragments();

	public abstract View setCustomView();

	public FragmentTabHost fragmentTabHost;


	public View baseView;
	int position;
	LinearLayout baseLayout, customLayout;

	/**
	 * Empty arrays until initViews fills them, so these fields are never null.
	 */
	String[] texts = new String[0];
	Class<? extends BaseFragment>[] fragmentArray = new Class[0];

	@Override
	protected View addMainView(ViewGroup content) {
		LayoutInflater flater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		baseView = flater.inflate(R.layout.activity_base_tabhost, content,
				false);
		// Reads the starting tab index, which defaults to 0 when the intent has no "goto" extra.
		position = getIntent().getIntExtra("goto", 0);
		return baseView;
	}

	@Override
	protected void initViews() {
		// The parent setup calls addMainView, which inflates the tab layout and reads position.
		// The findViewById calls below depend on that view being in place.
		super.initViews();

		texts = setTitles();
		fragmentArray = setFragments();
		setActionBarTitle(texts[0]);

		showBackBtn(true);
		baseLayout = (LinearLayout) findViewById(R.id.ll_tabbase);
		customLayout = (LinearLayout) findViewById(R.id.ll_tabbase_view);
		View v = setCustomView();
		if (v != null) {
			customLayout.addView(v);
		}
		fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		fragmentTabHost.setup(this, getSupportFragmentManager(),
				R.id.fg_maincontent);
		for (int i = 0; i < texts.length; i++) {
			// The title is also the tab id, and the change listener gets it back as tabId.
			TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(texts[i])
					.setIndicator(getTabView(i));
			fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);

			fragmentTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.color.white);
		}
		fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				setActionBarTitle(tabId);
			}
		});
		// The listener is registered before this call, so switching tabs here also updates the
		// title. Example: goto=2 selects the third tab and shows texts[2]. Tab 0 is already
		// current, so index 0 needs no switch.
		if (position != 0) {
			fragmentTabHost.setCurrentTab(position);
		}
	}

	/**
	 * 设置自定义View添加到自定义layout 中
	 * 
	 * @param view
	 */
	protected void setCustomView(View view) {
		// customLayout is set in initViews, so this overload works only after that has run.
		if (view != null) {
			customLayout.addView(view);
		}
	}

	/**
	 * 返回tab上每一个menu的内容
	 * 
	 * @param i
	 * @return
	 */
	private View getTabView(int i) {
		View view = View.inflate(this, R.layout.tab_item_baseview, null);
		TextView tabTitle = (TextView) view.findViewById(R.id.tv_basetab);
		tabTitle.setText(texts[i]);
		return view;
	}

	/**
	 * 设置整个base的内边距
	 */
	public void setPanding(int padding) {
		// Applies the same pixel padding to all four sides. Example: 16 gives 16 px on the left,
		// top, right and bottom.
		baseLayout.setPadding(padding, padding, padding, padding);
	}
}
