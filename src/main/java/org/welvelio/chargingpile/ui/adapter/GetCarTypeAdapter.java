/*
 * Lists car brands from GetCarTypeInfo, with each row showing a logo, a name, two arrow images and
 * a nested ListView for that brand's CarModel entries. Tapping a row swaps which arrow is visible
 * and toggles the nested list. The tap also attaches a new SmallCarTypeAdapter built from the
 * brand's models and the CarTypeActivity passed in. Every bind resets the row to its closed state,
 * so an expanded row collapses once it is rebound.
 */
package org.welvelio.chargingpile.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.welvelio.chargingpile.R;
import org.welvelio.chargingpile.javabean.CarModel;
import org.welvelio.chargingpile.javabean.GetCarTypeInfo;
import org.welvelio.chargingpile.ui.personInfo.CarTypeActivity;

public class GetCarTypeAdapter extends BaseAdapter {
	private List<GetCarTypeInfo> data;
	private Context context;
	CarTypeActivity activity;
	
	private DisplayImageOptions options;
	
	private ImageLoader mImageLoader;

	/**
	 * smallcardata and adapter are overwritten on every tap, so they hold only the most recently
	 * tapped brand's models.
	 */
	private List<CarModel> smallcardata;
	private SmallCarTypeAdapter adapter;
	
	public GetCarTypeAdapter(Context context,CarTypeActivity activity,
			List<GetCarTypeInfo> data,ImageLoader mImageLoader) {
		super();
		this.context = context;
		this.activity = activity;
		this.data = data;
		this.mImageLoader =mImageLoader;
		initOptions();
	}
	
	private void initOptions(){
		// The display loader is always the singleton; this replaces the loader the constructor
		// stored.
		mImageLoader = ImageLoader.getInstance();
        // The default face drawable is shown while loading, on an empty URI and on failure. Memory
        // and disk caching are off, so every bind fetches the logo again.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.moren_face)//加载期间显示图片
                .showImageForEmptyUri(R.drawable.moren_face)//uri为空时显示图片
                .showImageOnFail(R.drawable.moren_face)//加载失败显示图片
                .cacheInMemory(false)//是否缓存内存中
                .cacheOnDisk(false)//是否缓存sdcars
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .imageScaleType(ImageScaleType.EXACTLY)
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
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.listview_getcartype, null);
			viewHolder.im_car_logo = (ImageView) contentView.findViewById(R.id.im_car_logo);
			viewHolder.tv_car_name = (TextView) contentView.findViewById(R.id.tv_car_name);
			
			viewHolder.arrowImageView = (ImageView) contentView.findViewById(R.id.arrowImageView);
			viewHolder.arrowImageView2 = (ImageView) contentView.findViewById(R.id.arrowImageView2);
			viewHolder.listview_SmallCarType = (ListView) contentView.findViewById(R.id.listview_SmallCarType);
			
			viewHolder.position = position;
			contentView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) contentView.getTag();
		}
		viewHolder.tv_car_name.setText(data.get(position).getTitle());
		// A reused row starts closed, whatever brand it showed before.
		viewHolder.arrowImageView.setVisibility(View.VISIBLE);
		viewHolder.arrowImageView2.setVisibility(View.GONE);
		viewHolder.listview_SmallCarType.setVisibility(View.GONE);
		mImageLoader.displayImage(data.get(position).getLogo(), viewHolder.im_car_logo, options);
		// A new listener is set on each bind, so it captures this bind's position; it reads the
		// holder from the clicked view's tag rather than from the local variable.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				// The two arrows are kept mutually exclusive: whichever one is showing is hidden
				// and the other is shown.
				if (holder.arrowImageView.getVisibility()==View.VISIBLE) {
					holder.arrowImageView2.setVisibility(View.VISIBLE);
					holder.arrowImageView.setVisibility(View.GONE);
				}else {
					holder.arrowImageView.setVisibility(View.VISIBLE);
					holder.arrowImageView2.setVisibility(View.GONE);
				}
				if (holder.listview_SmallCarType.getVisibility()==View.VISIBLE) {
					holder.listview_SmallCarType.setVisibility(View.GONE);
				}else {
					holder.listview_SmallCarType.setVisibility(View.VISIBLE);
				}
				// The nested adapter is rebuilt on every tap, including the tap that collapses the
				// list.
				smallcardata = data.get(position).getModel();
				adapter =new SmallCarTypeAdapter(context,activity,smallcardata);
				holder.listview_SmallCarType.setAdapter(adapter);
				
			}
		});
		return contentView;
	}

	private static class ViewHolder {
		ImageView im_car_logo,arrowImageView,arrowImageView2;
		int position=-1;
		TextView tv_car_name;
		ListView listview_SmallCarType;
	}
}
