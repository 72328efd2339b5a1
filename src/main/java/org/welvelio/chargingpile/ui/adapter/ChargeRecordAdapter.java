/*
 * Binds a list of ChargesInfo records to listview_item_chargingrecord rows, reusing inflated rows
 * through ViewHolder tags. Each getView call fills the time, thumbnail, status label and colour,
 * title, distance, address and stake id. In mode 1 it also wires the evaluate button to open
 * WantCommentActivity with the record's id, seid and sdid. Images load through the ImageLoader
 * singleton using options built by the three-argument constructor, which is also the only
 * constructor that sets datas.
 */
package org.welvelio.chargingpile.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;
import org.welvelio.chargingpile.javabean.ChargesInfo;
import org.welvelio.chargingpile.ui.main.WantCommentActivity;
import org.welvelio.chargingpile.utils.Util;

/**
 * Rows of charging records. mode is fixed for the whole adapter: 1 labels active rows
 * "charging" and wires the evaluate button; any other value labels them "reserved" and hides the
 * button.
 */
public class ChargeRecordAdapter extends BaseAdapter {
    /**
     * Defaults to 1, so an adapter made with the Context-only constructor behaves as the charging
     * variant.
     */
    int mode=1;
    private List<ChargesInfo> datas;
    private Context context;
    /**
     * Built once by initImageLoader and shared by every row's image request.
     */
    DisplayImageOptions options;

    public ChargeRecordAdapter(Context context) {
        super();
        this.context = context;
    }

    public ChargeRecordAdapter(List<ChargesInfo> datas, Context context, int mode) {
        // The adapter keeps the caller's list itself, so later changes to that list appear after
        // notifyDataSetChanged.
        this.datas = datas;
        this.context = context;
        this.mode = mode;
        initImageLoader();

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
        // The row position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is offered; its holder goes into the tag so
        // later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // 初始化子项
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_chargingrecord, null);

            viewHolder.iv_charge = (ImageView) convertView.findViewById(R.id.iv_charge);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);  //电桩名称
            viewHolder.tv_cancle = (TextView) convertView.findViewById(R.id.tv_cancle);
            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tv_self_stakeid = (TextView) convertView.findViewById(R.id.tv_self_stakeid);


            viewHolder.btn_evaluate = (Button) convertView.findViewById(R.id.btn_evaluate);  //评价按钮
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //获取到的电桩记录时间 在textview显示出来
        viewHolder.tv_time.setText(datas.get(position).getDatetime());

        ImageLoader imageLoader = ImageLoader.getInstance();
        String url = datas.get(position).getThumb();
        // Thumb is a path relative to the server base, so it is prefixed only when present; a
        // missing one shows the empty-uri image instead of the previous record's.
        if (url != null) {
            // For example, a thumb of "/img/a.jpg" becomes MOBILE_SERVERS_URL followed by
            // "/img/a.jpg".
            url = Constants.MOBILE_SERVERS_URL + url;
            imageLoader.displayImage(url, viewHolder.iv_charge, options);
        } else {
            imageLoader.displayImage(null, viewHolder.iv_charge, options);
        }

        // 充电记录电桩的使用状态
        String status = datas.get(position).getStatus();

        // -1.取消   -2. 预约过期  0 .结束  其他.充电中或者预约中
        if (status.equals("0")) {  //已结束
            // Status is compared as a string, so getStatus must not return null; the terminal
            // states 0, -1 and -2 all use red.
            viewHolder.tv_cancle.setText("已结束");
            viewHolder.tv_cancle.setTextColor(context.getResources().getColor(R.color.red));
        } else if (status.equals("-1")) {  //已取消
            viewHolder.tv_cancle.setText("已取消");
            viewHolder.tv_cancle.setTextColor(context.getResources().getColor(R.color.red));
        } else if (status.equals("-2")) {   //确认过期
            viewHolder.tv_cancle.setText("已过期");
            viewHolder.tv_cancle.setTextColor(context.getResources().getColor(R.color.red));

        } else {  //其他状态，按 mode 显示是充电中还是预约中
            // Any status other than 0, -1 or -2, such as "1", reaches this branch, and only mode
            // chooses between the charging and reserved text; both use greentext.
            if (mode ==  1) {
                viewHolder.tv_cancle.setText("充电中");
                viewHolder.tv_cancle.setTextColor(context.getResources().getColor(R.color.greentext));
            } else {
                viewHolder.tv_cancle.setText("预约中");

                viewHolder.tv_cancle.setTextColor(context.getResources().getColor(R.color.greentext));

            }
        }
        // Plain setText calls overwrite the title, address and stake id on every bind, so a
        // recycled row keeps none of the old record's text.
        viewHolder.tv_name.setText(datas.get(position).getTitle());

        // Distance is formatted only when present; a reused row loses the previous record's.
        if (datas.get(position).getDistance() != null) {
            viewHolder.tv_distance.setText(Util.toRangeString(datas.get(position).getDistance()));
        } else {
            viewHolder.tv_distance.setText("");
        }

        viewHolder.tv_address.setText(datas.get(position).getStreet());
        viewHolder.tv_self_stakeid.setText(datas.get(position).getSelf_stakeid());

        // These final copies are captured by the click listener, so a tap opens the comment screen
        // for the record bound at this time, even after the row is reused.
        final String id = datas.get(position).getId();
        final String seid = datas.get(position).getSeid();
        final String sdid = datas.get(position).getSdid();

        // mode never changes within one adapter, so every row takes the same branch and a
        // recycled view never needs its button visibility restored.
        if (mode ==  1) {
            // A fresh listener replaces the previous one on every bind, so the button never fires
            // for an earlier record.
            viewHolder.btn_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击跳转订单评价
                    Intent intent = new Intent(context, WantCommentActivity.class);
                    intent.putExtra("order", id);
                    intent.putExtra("seid", seid);
                    intent.putExtra("sdid", sdid);

                    context.startActivity(intent);

                }
            });
        }else {
            // GONE removes the button from the layout rather than leaving an empty gap.
            viewHolder.btn_evaluate.setVisibility(View.GONE);


        }


        return convertView;
    }

    public class ViewHolder {
        ImageView iv_charge;
        TextView tv_time, tv_name, tv_cancle, tv_distance, tv_address, tv_self_stakeid;
        Button btn_evaluate;
    }

    private void initImageLoader() {
        // resetViewBeforeLoading clears a recycled ImageView before the new load, so the old
        // thumbnail does not flash. The same drawable covers empty URIs and failures, results are
        // cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's
        // 4.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.hotel_images)
                .showImageOnFail(R.drawable.hotel_images)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

}
