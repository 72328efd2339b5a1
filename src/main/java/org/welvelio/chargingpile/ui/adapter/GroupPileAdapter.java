/*
 * Shows a numbered list of ChargeDetail piles in item_detail_listitem rows, reusing rows through
 * ViewHolder tags. Each row shows a 1-based index and the title with a current-type icon drawn to
 * its left. It also shows the power text and a status text whose colour depends on the status
 * value. Only the list constructor sets datas, and getCount and getView both read it.
 */
package org.welvelio.chargingpile.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.javabean.ChargeDetail;

public class GroupPileAdapter extends BaseAdapter {
	private List<ChargeDetail> datas;
	private Context context;
	DisplayImageOptions options;
	
	public GroupPileAdapter(List<ChargeDetail> datas, Context context) {
		super();
		this.datas = datas;
		this.context = context;
	}

	public GroupPileAdapter(Context context) {
		super();
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // 初始化子项
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_detail_listitem, null);
            viewHolder.num = (TextView) convertView
                    .findViewById(R.id.num);
            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.tv_describe = (TextView) convertView
                    .findViewById(R.id.tv_describe);
            viewHolder.tv_status = (TextView) convertView
                    .findViewById(R.id.tv_status);
            
            convertView.setTag(viewHolder);
            
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The index is 1-based: position 0 displays "1". The empty-string concatenation turns the
        // int into text.
        viewHolder.num.setText((position+1)+"");
        viewHolder.tv_name.setText(datas.get(position).getTitle());
        
        Drawable image;
        // getCurrent is parsed as an int: 1 selects the zhiliu drawable and any other number
        // selects jiaoliu. Non-numeric or null text throws NumberFormatException.
        if (Integer.parseInt(datas.get(position).getCurrent()) == 1) {
            image= context.getResources().getDrawable(R.drawable.zhiliu);
		} else{
			image= context.getResources().getDrawable(R.drawable.jiaoliu);
		}
			
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
        // to its minimum size.
        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());//第一0是距左右边距，第二0是距上下边距，第三个参数是长，第四个参数是高 
		viewHolder.tv_name.setCompoundDrawables(image, null, null, null);
        
        viewHolder.tv_describe.setText(datas.get(position).getPower());
        // getDepict must be non-null, because the comparisons below call equals on it.
        viewHolder.tv_status.setText(datas.get(position).getDepict());
        // Only "空闲" gets greentext; "占用" and every other value get red, so the last two branches
        // give the same colour.
        if(datas.get(position).getDepict().equals("空闲")){
        	 viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.greentext));
		}else if(datas.get(position).getDepict().equals("占用")){
			viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
		}else{
			viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
		}
		
        
		
        // Every displayed field and colour is set on each bind, so a recycled row shows nothing
        // from its previous item.
        return convertView;
	}

	private static class ViewHolder {
        TextView num,tv_name, tv_describe,tv_status;
    }

	

	
}
