/*
 * Fills one row per ChargeCommentInfo. getView reuses recycled rows through a ViewHolder kept in
 * the view's tag, then writes the masked mobile, a star rating, the datetime and the content into
 * that row. The adapter reads the caller's list directly on every call, so changing that list and
 * calling notifyDataSetChanged refreshes the rows.
 */
package org.welvelio.chargingpile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.javabean.ChargeCommentInfo;

/**
 * 电桩评价列表：评价人手机(中间四位隐藏)、评分、时间和内容。
 */
public class CommentAdapter extends BaseAdapter {
	private List<ChargeCommentInfo> data;
	private Context context;

	public CommentAdapter(List<ChargeCommentInfo> data, Context context) {
		this.data = data;
		this.context = context;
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// earlier in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its four child views are looked up once. A recycled row
		// returns the same holder from its tag, which avoids findViewById on every scroll. Every
		// field is overwritten below, so no text from an earlier item stays behind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			holder.tv_telphone = (TextView) convertView.findViewById(R.id.tv_telphone);
			holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChargeCommentInfo info = data.get(position);
		String mobile = info.getMobile();
		// 与个人中心一致：13812345678 显示为 138****5678
		if (mobile != null && mobile.length() >= 11) {
			mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
		}
		holder.tv_telphone.setText(mobile);
		// A null or empty star gives 0 stars. Otherwise the text is parsed as a float, so "3.5"
		// sets a rating of 3.5.
		holder.ratingbar.setRating(info.getStar() == null || info.getStar().length() == 0 ? 0
				: Float.parseFloat(info.getStar()));
		holder.tv_time.setText(info.getDatetime());
		holder.tv_comment.setText(info.getContent());
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_telphone, tv_time, tv_comment;
		RatingBar ratingbar;
	}
}
