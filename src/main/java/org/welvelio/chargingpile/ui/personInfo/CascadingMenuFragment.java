/*
 * Shows province, city and district in three lists. A tap at one level loads the level below from
 * DBhelper by the tapped item's code and clears the levels beneath it. The listener receives the
 * names joined by single spaces as soon as a tapped level has no children. setMenuItems must
 * supply the provinces before the view is created.
 */
package org.welvelio.chargingpile.ui.personInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.framework.ui.BaseFragment;
import org.welvelio.chargingpile.javabean.Area;
import org.welvelio.chargingpile.ui.personInfo.myinterface.CascadingMenuViewOnSelectListener;
import org.welvelio.chargingpile.utils.DBhelper;

/**
 * 省、市、区三级菜单：点省列出其市，点市列出其区，点区(或没有下级时点市/省)把
 * "省 市 区"交给监听者。
 */
public class CascadingMenuFragment extends BaseFragment {

	/**
	 * Shown as given in onCreateView, so it must be set before the view is created.
	 */
	private ArrayList<Area> provinces;
	private ArrayList<Area> cities = new ArrayList<Area>();
	private ArrayList<Area> districts = new ArrayList<Area>();
	private CascadingMenuViewOnSelectListener listener;
	private DBhelper dBhelper;
	private ListView listView, listView2, listView3;
	/**
	 * The current province and city, kept so that a tap lower down can build the full "province
	 * city district" text.
	 */
	private Area province, city;

	public static CascadingMenuFragment getInstance() {
		return new CascadingMenuFragment();
	}

	public void setMenuItems(ArrayList<Area> provinces) {
		this.provinces = provinces;
	}

	public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.view_region, container, false);
		dBhelper = new DBhelper(getActivity());
		listView = (ListView) view.findViewById(R.id.listView);
		listView2 = (ListView) view.findViewById(R.id.listView2);
		listView3 = (ListView) view.findViewById(R.id.listView3);
		show(listView, provinces);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				province = provinces.get(position);
				city = null;
				cities = dBhelper.getCity(province.getCode());
				// Resetting districts and redrawing the third list keeps a district from the
				// previous province off the screen.
				districts = new ArrayList<Area>();
				show(listView2, cities);
				show(listView3, districts);
				// A province with no cities is a final choice, so its name alone is reported.
				if (cities.isEmpty()) {
					select(province.getName());
				}
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				city = cities.get(position);
				districts = dBhelper.getDistrict(city.getCode());
				show(listView3, districts);
				if (districts.isEmpty()) {
					select(province.getName() + " " + city.getName());
				}
			}
		});
		listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// province and city are always set here, because districts only fills after taps
				// on the first two lists.
				select(province.getName() + " " + city.getName() + " "
						+ districts.get(position).getName());
			}
		});
		return view;
	}

	/**
	 * Rebuilds the adapter from the names only; list positions equal the indexes in areas, which
	 * the click handlers rely on when they call get(position).
	 */
	private void show(ListView list, ArrayList<Area> areas) {
		ArrayList<String> names = new ArrayList<String>();
		for (Area area : areas) {
			names.add(area.getName());
		}
		list.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, names));
	}

	/**
	 * A selection made while no listener is set is dropped.
	 */
	private void select(String value) {
		if (listener != null) {
			listener.getValue(value);
		}
	}
}
