/*
 * Binds FavoriteBean items to item_charge rows, reusing rows through ViewHolder tags. Each row
 * shows the title and street, two counts suffixed with 个, a distance formatted by
 * Util.toRangeString, and a yellow star drawn before the favorite label.
 */
package org.welvelio.chargingpile.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.javabean.FavoriteBean;
import org.welvelio.chargingpile.utils.Util;

public class MyCollectionAdapter extends BaseAdapter {

    private Context context;
    private List<FavoriteBean> datas;
    public MyCollectionAdapter(Context context, List<FavoriteBean> datas) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it appear after
        // notifyDataSetChanged.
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            holder= new ViewHolder();
            convertView = View.inflate(context, R.layout.item_charge, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_item_addre);
            holder.tv_zhi = (TextView) convertView.findViewById(R.id.tv_item_zhi);
            holder.tv_jiao = (TextView) convertView.findViewById(R.id.tv_item_jiao);
            holder.tv_juli = (TextView) convertView.findViewById(R.id.tv_item_juli);
            holder.im_hand = (ImageView) convertView.findViewById(R.id.im_item_hand);
            holder.tv_daohang = (TextView) convertView.findViewById(R.id.tv_item_daohang);
            holder.tv_favorite= (TextView)convertView.findViewById(R.id.tv_favorite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bean is fetched once per bind and reused for every field below.
        FavoriteBean data = datas.get(position);
        holder.tv_name.setText(data.getTitle());
        holder.tv_addr.setText(data.getStreet());
        // Counts are concatenated into text; for example, a ccount of 3 displays as "3个".
        holder.tv_zhi.setText(data.getCcount()+"个");
        holder.tv_jiao.setText(data.getEcount()+"个");
        // The distance goes to toRangeString without the null check that ChargeRecordAdapter makes
        // before the same call.
        holder.tv_juli.setText(Util.toRangeString(data.getDistance()));

        Drawable image;
        // A new star drawable is loaded on every bind.
        image= context.getResources().getDrawable(R.drawable.yellow_star);

        // The bounds must be set, because setCompoundDrawables draws nothing for a drawable
        // without bounds.
        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());//第一0是距左右边距，第二0是距上下边距，第三个参数是长，第四个参数是高
        holder.tv_favorite.setCompoundDrawables(image, null, null, null);
        // A new listener replaces the previous one on each bind, so a recycled row never keeps an
        // older item's handler.
        holder.tv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }
    public  static class ViewHolder{
        TextView tv_name;
        TextView tv_addr;
        TextView tv_zhi;
        TextView tv_jiao;
        TextView tv_juli;
        ImageView im_hand;
        TextView tv_daohang;
        TextView tv_favorite;
    }
}
