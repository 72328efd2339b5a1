/*
 * Binds MessageInfo entries to rows with three text fields. The list reference from the
 * constructor is read on every getCount and getView, and there is no setter, so a different list
 * object is never picked up. Only changes made to the original list show up, after
 * notifyDataSetChanged. Rows are recycled through a holder kept in the view's tag.
 */
package org.welvelio.chargingpile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.javabean.MessageInfo;

/**
 * 消息通知与站内公告共用的列表，每行显示标题、时间和内容。
 * 调用方向同一个列表追加数据后调用notifyDataSetChanged。
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<MessageInfo> data;

	public MessageAdapter(Context context, List<MessageInfo> data) {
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
		// Ids are just positions, so an item's id changes when entries are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its three TextViews. A recycled row
		// returns its holder from the tag, and all three fields are overwritten, so no old text
		// remains.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_message, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageInfo info = data.get(position);
		holder.tv_title.setText(info.getTitle());
		holder.tv_date.setText(info.getDatetime());
		holder.tv_content.setText(info.getContent());
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_title, tv_date, tv_content;
	}
}
