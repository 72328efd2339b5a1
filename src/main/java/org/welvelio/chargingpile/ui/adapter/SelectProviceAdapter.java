/*
 * Lists provinces, each row holding a nested list of its cities that stays hidden until the row is
 * tapped. Binding a row fills in the province name and resets it to its closed state. A tap swaps
 * the two arrow images, toggles the nested list, and builds a fresh city list: the province's
 * children, with an entry made from the province itself at index 0. That list is then shown
 * through a SelectCityAdapter that is given the activity. The last list and adapter built by any
 * row's tap are kept in fields shared by all rows.
 */
package org.welvelio.chargingpile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.javabean.CityAndQuInfo;
import org.welvelio.chargingpile.javabean.CityInfo;
import org.welvelio.chargingpile.ui.main.SelectCityActivity;

public class SelectProviceAdapter extends BaseAdapter {
	private List<CityInfo> data;
	/**
	 * Holds the city list built by the most recent tap on any row, not one per province.
	 */
	private List<CityAndQuInfo> citydataInfos;
	private ListView listview_selectcity_item;
	private Context context;
	/**
	 * Replaced on every tap, whether that tap opens or closes the row.
	 */
	private SelectCityAdapter adapter;
	SelectCityActivity activity;

	public SelectProviceAdapter(Context context, SelectCityActivity activity,
			List<CityInfo> data) {
		this.activity = activity;
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's views; it is stored in the row's tag so the click handler can reach it from
	 * the clicked view.
	 */
	private static class ViewHolder {
		TextView tv_provice;
		ImageView arrowImageView, arrowImageView2;
		ListView lv_item;

		int position = -1;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.listview_selectcity_item, null);
			viewHolder.tv_provice = (TextView) contentView
					.findViewById(R.id.tv_provice);
			viewHolder.arrowImageView = (ImageView) contentView
					.findViewById(R.id.arrowImageView);
			viewHolder.arrowImageView2 = (ImageView) contentView
					.findViewById(R.id.arrowImageView2);
			viewHolder.lv_item = (ListView) contentView
					.findViewById(R.id.listview_selectcity_item);
			viewHolder.position = position;
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		viewHolder.tv_provice.setText(data.get(position).getName());
		// A reused row starts closed, whatever province it showed before.
		viewHolder.arrowImageView.setVisibility(View.VISIBLE);
		viewHolder.arrowImageView2.setVisibility(View.GONE);
		viewHolder.lv_item.setVisibility(View.GONE);
		// A new listener is set on every bind and captures the current position, so a recycled row
		// acts on the province it now shows.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view is the row itself, so its tag is the holder created or reused
				// for it.
				ViewHolder holder = (ViewHolder) v.getTag();
				if (holder.arrowImageView.getVisibility() == View.VISIBLE) {
					holder.arrowImageView2.setVisibility(View.VISIBLE);
					holder.arrowImageView.setVisibility(View.GONE);
				} else {
					holder.arrowImageView.setVisibility(View.VISIBLE);
					holder.arrowImageView2.setVisibility(View.GONE);
				}
				if (holder.lv_item.getVisibility() == View.VISIBLE) {
					holder.lv_item.setVisibility(View.GONE);
				} else {
					holder.lv_item.setVisibility(View.VISIBLE);
				}
				// Copies the province's children into a new list so the insert below does not
				// change the province's own list.
				citydataInfos = new ArrayList<CityAndQuInfo>(data.get(position).getChildren());
				// The province goes first, e.g. children [A, B] become [province, A, B].
				citydataInfos.add(0, new CityAndQuInfo(data.get(position)));
				 adapter = new SelectCityAdapter(context, activity, citydataInfos);
				holder.lv_item.setAdapter(adapter);
			}
		});
		return contentView;
	}
}
