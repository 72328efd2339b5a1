/*
 * Shows one CarModel title per row and returns the tapped title as the activity's result. Rows are
 * inflated only when none is recycled. Each bind sets the title and a new click listener tied to
 * that position, and a click puts the title in an Intent, sets RESULT_OK and finishes the
 * activity.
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
import org.welvelio.chargingpile.javabean.CarModel;
import org.welvelio.chargingpile.ui.personInfo.CarTypeActivity;

/**
 * 某一品牌下的车型；点选后把车型名称作为"title"返回给车辆认证页并关闭CarTypeActivity。
 */
public class SmallCarTypeAdapter extends BaseAdapter {
	private Context context;
	private CarTypeActivity activity;
	private List<CarModel> data;

	public SmallCarTypeAdapter(Context context, CarTypeActivity activity, List<CarModel> data) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_cartype, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(data.get(position).getTitle());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// data.get(position) is read at click time, not at bind time, so if the list
				// changed in between, the title sent is whatever now sits at that position.
				Intent intent = new Intent();
				intent.putExtra("title", data.get(position).getTitle());
				// The result is set before finishing, so the caller's onActivityResult receives
				// RESULT_OK together with the title.
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		});
		return convertView;
	}
}
