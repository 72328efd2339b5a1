/*
 * Shows one row per guide image address: a step title plus an image that Universal Image Loader
 * loads asynchronously. The constructor fixes the display options once. getView reuses rows
 * through a ViewHolder, turns a relative address into a full one and hands it to the loader, which
 * fills the ImageView later.
 */
package org.welvelio.chargingpile.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.common.Constants;

/**
 * 操作指南：每一项是一张指南图片的地址(相对地址接在服务器地址后)，按顺序标为第N步。
 */
public class HelpGuideAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public HelpGuideAdapter(Context context, List<String> data, ImageLoader mImageLoader) {
		this.context = context;
		this.data = data;
		// HelpGuideActivity passes null, so the shared loader is used then.
		this.mImageLoader = mImageLoader != null ? mImageLoader : ImageLoader.getInstance();
		// Built once and shared by every row. Missing or failed images fall back to the
		// hotel_images drawable, and decoded bitmaps are kept in memory. RGB_565 uses two bytes
		// per pixel instead of four, which halves bitmap memory but gives up the alpha channel.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.hotel_images)
				.showImageOnFail(R.drawable.hotel_images)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_helpguide, null);
			holder.img_helpguide = (ImageView) convertView.findViewById(R.id.img_helpguide);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Step numbers start at 1, so the row at position 0 is titled 第1步.
		holder.tv_title.setText("第" + (position + 1) + "步");
		String url = data.get(position);
		// Addresses that already start with http, which covers https too, are used as they are;
		// anything else gets MOBILE_SERVERS_URL prefixed. Null or empty addresses reach the loader
		// unchanged, and the loader then shows the showImageForEmptyUri fallback.
		if (url != null && url.length() > 0 && !url.startsWith("http")) {
			url = Constants.MOBILE_SERVERS_URL + url;
		}
		// The loader ties each request to this ImageView and replaces any earlier request for the
		// same view. A recycled row therefore ends up with its current item's image.
		mImageLoader.displayImage(url, holder.img_helpguide, options);
		return convertView;
	}

	private static class ViewHolder {
		ImageView img_helpguide;
		TextView tv_title;
	}
}
