/*
 * Lists CityAndQuInfo names and turns a tap into the activity's result. getView inflates a row
 * only when none is recycled, sets the name, and attaches a new click listener on each bind. That
 * listener replaces whatever listener the recycled row carried before. On click, the chosen
 * entry's fields go into an Intent and the activity finishes with RESULT_OK.
 */
package org.welvelio.chargingpile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.javabean.CityAndQuInfo;
import org.welvelio.chargingpile.ui.main.SelectCityActivity;

/**
 * 某省下的城市(第一项是省本身)；点选后把"city"、"id"、"lat"、"lng"(均为字符串)返回并关闭SelectCityActivity。
 */
public class SelectCityAdapter extends BaseAdapter {
	private Context context;
	private SelectCityActivity activity;
	private List<CityAndQuInfo> data;

	public SelectCityAdapter(Context context, SelectCityActivity activity, List<CityAndQuInfo> data) {
		this.context = context;
		this.activity = activity;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No holder is used, so findViewById runs on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listviewitem_item_city, null);
		}
		TextView tv_city = (TextView) convertView.findViewById(R.id.tv_city);
		tv_city.setText(data.get(position).getName());
		// Each new listener captures this call's position. Because setOnClickListener replaces the
		// previous listener, a recycled row always answers for the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CityAndQuInfo info = data.get(position);
				// TabActivity reads all four extras with getString.
				Intent intent = new Intent();
				intent.putExtra("city", info.getName());
				// String.valueOf turns each value into text, so a latitude of 39.9 arrives as
				// "39.9". A getInt or getDouble on the receiving side would not find these extras.
				intent.putExtra("id", String.valueOf(info.getId()));
				intent.putExtra("lat", String.valueOf(info.getLat()));
				intent.putExtra("lng", String.valueOf(info.getLng()));
				// The result must be set before finish so that it is delivered when the activity
				// closes.
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		});
		return convertView;
	}
}
