/*
 * Fills a list view with recharge records, one row per record, turning the pay-type and status
 * codes into Chinese labels. A row layout is inflated only when the list offers no view to reuse.
 * Its four text views are cached in a ViewHolder kept in the view's tag, so a recycled row is
 * simply refilled from the record at its position.
 */
package org.welvelio.chargingpile.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.javabean.RechargeRecordInfo;

public class ReChargingRecordAdapter extends BaseAdapter{
	private List<RechargeRecordInfo> datas;
	private Context context;
	public ReChargingRecordAdapter(Context context,List<RechargeRecordInfo> datas){
		this.context=context;
		this.datas=datas;
	}
	
	/**
	 * Only replaces the list reference; count, items and rows are read from whichever list is held
	 * at the time the list view next asks.
	 */
	public void setDatas(List<RechargeRecordInfo> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		RechargeRecordInfo info = datas.get(position);
		if(convertView == null){
			holder= new ViewHolder();
			convertView=View.inflate(
					context, R.layout.listview_item_rechargingrecord, null);
			holder.whatType = (TextView) convertView.findViewById(R.id.whatType);
			holder.whatTime = (TextView) convertView.findViewById(R.id.whatTime);
			holder.whatMoney = (TextView) convertView.findViewById(R.id.whatMoney);
			holder.whatState =(TextView) convertView.findViewById(R.id.whatState);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Pay type "1" shows the Alipay label and "2" the WeChat label; any other code sets no
		// text, so the view keeps whatever it held before.
		if(info.getPay_type().equals("1")){
			holder.whatType.setText("支付宝支付");
		}else if(info.getPay_type().equals("2")){
			holder.whatType.setText("微信支付");
		}
		holder.whatTime.setText(info.getPay_time());
		// The amount is shown as a spend by prefixing a minus sign, e.g. money "50" is shown as
		// "-50".
		holder.whatMoney.setText("-"+info.getMoney());
		// Status codes 0 to 4 map to pending, success, cancelled, recycled and deleted; other
		// codes set no text.
		if(info.getStatus().equals("0")){
			holder.whatState.setText("待支付");
		}else if(info.getStatus().equals("1")){
			holder.whatState.setText("成功");
		}
		else if(info.getStatus().equals("2")){
			holder.whatState.setText("取消");
		}
		else if(info.getStatus().equals("3")){
			holder.whatState.setText("回收");
		}
		else if(info.getStatus().equals("4")){
			holder.whatState.setText("删除");
		}
		return convertView;
	}

	/**
	 * Caches the row's text views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	private class ViewHolder {
		TextView whatType;
		TextView whatTime;
		TextView whatMoney;
		TextView whatState;
	}

}
